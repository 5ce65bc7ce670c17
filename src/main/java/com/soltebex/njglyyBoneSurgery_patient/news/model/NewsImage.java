/*
 * Parcelable holder for an image's ref and src strings, so a NewsImage can travel inside an Intent
 * or Bundle. writeToParcel and the Parcel constructor must handle the fields in the same order,
 * ref then src, because a Parcel is read back sequentially. CREATOR is what Android uses to
 * rebuild single instances and arrays.
 */
package com.soltebex.njglyyBoneSurgery_patient.news.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsImage implements Parcelable {

    private String ref;
    private String src;

    public NewsImage() {
    }

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    protected NewsImage(Parcel in) {
        ref = in.readString();
        src = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ref);
        dest.writeString(src);
    }

    public static final Creator<NewsImage> CREATOR = new Creator<NewsImage>() {
        @Override
        public NewsImage createFromParcel(Parcel in) {
            return new NewsImage(in);
        }

        @Override
        public NewsImage[] newArray(int size) {
            return new NewsImage[size];
        }
    };
}
