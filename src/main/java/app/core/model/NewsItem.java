/*
 * Carries one news entry between screens through Android's Parcel mechanism. writeToParcel writes
 * the four strings in field order, and the Parcel constructor reads them back through the main
 * constructor. CREATOR is the static hook the platform calls to rebuild instances and arrays.
 */
package app.core.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One news record of getNews (a_title, a_catid, a_thumbpic, a_body), handed from a slide to the
 * details screen.
 */
public class NewsItem implements Parcelable {
    public String title;
    public String catId;
    public String thumbnail;
    public String body;

    public NewsItem(String title, String catId, String thumbnail, String body) {
        this.title = title;
        this.catId = catId;
        this.thumbnail = thumbnail;
        this.body = body;
    }

    /**
     * Java evaluates arguments left to right, so the reads happen in the order title, catId,
     * thumbnail, body, which matches writeToParcel. A new field has to be added on both sides at
     * the same position.
     */
    public NewsItem(Parcel parcel) {
        this(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(title);
        parcel.writeString(catId);
        parcel.writeString(thumbnail);
        parcel.writeString(body);
    }

    public static final Parcelable.Creator<NewsItem> CREATOR = new Parcelable.Creator<NewsItem>() {
        @Override
        public NewsItem createFromParcel(Parcel parcel) {
            return new NewsItem(parcel);
        }

        @Override
        public NewsItem[] newArray(int size) {
            return new NewsItem[size];
        }
    };
}
