/*
 * Checks Base64Decoder against Java's own encoder, and checks that an input whose length is not a
 * multiple of four decodes to an empty array.
 */
package app.core.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Base64;

import org.junit.Test;

public class Base64DecoderTest {

    @Test
    public void decodesWithAndWithoutPadding() {
        byte[] photo = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, (byte) 0xff};
        // Lengths 8, 9 and 10 leave remainders 2, 0 and 1 when divided by three, so the encoded
        // text ends in one '=', none and two.
        for (int n = photo.length - 2; n <= photo.length; n++) {
            byte[] part = java.util.Arrays.copyOf(photo, n);
            assertArrayEquals(part, new Base64Decoder().decodeBase64(Base64.getEncoder().encodeToString(part)));
        }
    }

    @Test
    public void inputOfABadLengthGivesNothing() {
        assertEquals(0, new Base64Decoder().decodeBase64("TWF").length);
    }
}
