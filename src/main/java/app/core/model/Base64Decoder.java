/*
 * Decodes standard Base64 text into bytes by hand: each group of four characters is looked up in
 * the alphabet string and packed into up to three bytes, and '=' (index 64) ends a group early.
 */
package app.core.model;

public class Base64Decoder {

    public byte[] decodeBase64(String inp) {

        if (inp.length() % 4 == 0) {
            int padding = 0;
            // Padding counts everything from the first '=' to the end: for "TWE=" the '=' sits at
            // 3, so padding is 1 and the array holds 4*3/4-1 = 2 bytes.
            if (inp.indexOf('=') > 0)
                padding = inp.length() - inp.indexOf('=');

            byte[] vecOut = new byte[inp.length() * 3 / 4 - padding];
            char[] ar = inp.toCharArray();
            int data[] = new int[4];
            int i = 0, n = 0;
            while (i < ar.length) {
                data[0] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".indexOf(ar[i++]);
                data[1] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".indexOf(ar[i++]);
                data[2] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".indexOf(ar[i++]);
                data[3] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".indexOf(ar[i++]);

                // For values 19, 22, 4 the bytes are (19<<2)|(22>>4) = 77 and (22<<4)|(4>>2) =
                // 353, which the byte cast cuts to its low 8 bits, 97.
                vecOut[n++] = (byte) ((data[0] << 2) | (data[1] >> 4));
                if (data[2] < 64) {
                    vecOut[n++] = (byte) ((data[1] << 4) | (data[2] >> 2));
                    if (data[3] < 64) {
                        vecOut[n++] = (byte) ((data[2] << 6) | (data[3]));
                    }
                }
            }

            return vecOut;
        } else {
            // A length that is not a multiple of four gives an empty array; an empty input also
            // ends with an empty array, through the other branch.
            return new byte[0];
        }

    }

}
