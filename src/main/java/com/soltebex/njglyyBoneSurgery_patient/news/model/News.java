/*
 * News model that is built from the response and passed between screens as a Parcelable. List rows
 * fill only id, title, summary and time, so author, content and img can be null there. Parceling
 * writes the seven fields in a fixed order and reads them back in that same order, so the two
 * methods have to change together.
 */
package com.soltebex.njglyyBoneSurgery_patient.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One news item: a row of the "news" array of the list response, or the "news" object of the
 * article response (which also carries author and content). Each image's ref is the placeholder
 * in content that the detail screen replaces with the image.
 */
public class News implements Parcelable {

    private String news_id;
    private String title;
    private String summary;
    private String time;
    private String author;
    private String content;
    private List<NewsImage> img;

    /**
     * No-argument constructor for code that builds the object from the response rather than from a
     * parcel.
     */
    public News() {
    }

    public String getNews_id() {
        return news_id;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getTime() {
        return time;
    }

    public String getAuthor() {
        return author;
    }

    public String getContent() {
        return content;
    }

    public List<NewsImage> getImg() {
        return img;
    }

    /**
     * Fields are read in the same order writeToParcel writes them.
     */
    protected News(Parcel in) {
        news_id = in.readString();
        title = in.readString();
        summary = in.readString();
        time = in.readString();
        author = in.readString();
        content = in.readString();
        // A list written as null by writeTypedList comes back as null here, so the detail screen
        // must still check img.
        img = in.createTypedArrayList(NewsImage.CREATOR);
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(news_id);
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeString(time);
        dest.writeString(author);
        dest.writeString(content);
        // Last field, matching the read in the Parcel constructor; adding a field means adding it
        // at the same place in both methods.
        dest.writeTypedList(img);
    }

    /**
     * Android finds this field by the name CREATOR when it unparcels a News, for example from an
     * Intent extra.
     */
    public static final Creator<News> CREATOR = new Creator<News>() {
        @Override
        public News createFromParcel(Parcel in) {
            return new News(in);
        }

        @Override
        public News[] newArray(int size) {
            return new News[size];
        }
    };
}
