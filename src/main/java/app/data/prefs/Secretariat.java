/*
 * Payment record that crosses screens as a Parcelable. All fifteen fields travel as one string
 * array: writeToParcel packs them in a fixed order and the Parcel constructor unpacks them by
 * index. The two lists must keep the same order and length.
 */
package app.data.prefs;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A secretariat (payment) record of a case as WebService.parseSecretariats fills it; handed to
 * Secretariat_Activity as a Parcelable. error holds the service's NotLogin text when the session
 * failed.
 */
public class Secretariat implements Parcelable {
    public String secretariatId;
    public String payCourtSheetDate;
    public String partyName;
    public String amount;
    public String currName;
    public String requestForPay;
    public String payCourtSheet;
    public String caseNo;
    public String retBankSheet;
    public String proposedDate;
    public String isPaid;
    public String attrId;
    public String statusId;
    public String caseId;
    public String error;

    public Secretariat() {
    }

    /**
     * Index example: f[3] is amount because amount is fourth in writeToParcel's array. A field
     * inserted or removed on only one side shifts every later value, or, with a shorter array,
     * throws ArrayIndexOutOfBoundsException at the last index read.
     */
    protected Secretariat(Parcel in) {
        String[] f = in.createStringArray();
        secretariatId = f[0];
        payCourtSheetDate = f[1];
        partyName = f[2];
        amount = f[3];
        currName = f[4];
        requestForPay = f[5];
        payCourtSheet = f[6];
        caseNo = f[7];
        retBankSheet = f[8];
        proposedDate = f[9];
        isPaid = f[10];
        attrId = f[11];
        statusId = f[12];
        caseId = f[13];
        error = f[14];
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Null fields are kept as null slots in the array and read back as null.
        out.writeStringArray(new String[]{secretariatId, payCourtSheetDate, partyName, amount, currName,
                requestForPay, payCourtSheet, caseNo, retBankSheet, proposedDate, isPaid, attrId, statusId,
                caseId, error});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Secretariat> CREATOR = new Creator<Secretariat>() {
        @Override
        public Secretariat createFromParcel(Parcel in) {
            return new Secretariat(in);
        }

        @Override
        public Secretariat[] newArray(int size) {
            return new Secretariat[size];
        }
    };
}
