/*
 * Holds the signed-in user and moves between screens either as a Parcelable or through Java
 * serialization. Only the seven instance fields are parceled. The static password is written by
 * neither mechanism, so a rebuilt instance sees whatever password the process currently holds.
 */
package app.data.prefs;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The signed-in portal user: what the Login reply gives (WebService.parseUser) and what the login
 * screen adds. Every portal call sends userName, the static password, userTypeId and deviceInfo in
 * its AuthUser header.
 */
public class UserInfo implements Parcelable, Serializable {
    /** Shared by every instance: the password of the signed-in user. */
    public static String password;

    public String userName;
    public String userTypeId;
    public String userId;
    public String refId;
    public String lastLogin;
    public String deviceInfo;
    public String appVersion;

    public UserInfo() {
    }

    /**
     * Reads must follow writeToParcel's exact order: userName, userTypeId, userId, refId,
     * lastLogin, deviceInfo, appVersion.
     */
    protected UserInfo(Parcel in) {
        userName = in.readString();
        userTypeId = in.readString();
        userId = in.readString();
        refId = in.readString();
        lastLogin = in.readString();
        deviceInfo = in.readString();
        appVersion = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(userName);
        out.writeString(userTypeId);
        out.writeString(userId);
        out.writeString(refId);
        out.writeString(lastLogin);
        out.writeString(deviceInfo);
        out.writeString(appVersion);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
