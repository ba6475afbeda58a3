/*
 * Keeps session values in static fields, so every part of the process reads the same values
 * without passing an instance around. The Parcelable methods write and read no fields, so a
 * parcelled SessionData carries nothing; the values live only as long as the process does.
 */
package app.core.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Session data model class.
 */
public class SessionData implements Parcelable {
    public static String picture;
    public static String lastLogin;
    public static boolean judge;
    public static boolean president;
    public static boolean manager;
    public static boolean admin;

    public static String role;
    public static String idCard;

    public static String name;
    public static String empId;




    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }

    public static final Parcelable.Creator<SessionData> CREATOR = new Parcelable.Creator<SessionData>() {
        @Override
        public SessionData createFromParcel(Parcel parcel) {
            return new SessionData(parcel);
        }

        @Override
        public SessionData[] newArray(int size) {
            return new SessionData[size];
        }
    };

    public SessionData(Parcel parcel) {
    }

    public SessionData(){
    }
}
