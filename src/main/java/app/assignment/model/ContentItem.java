/*
 * Describes one piece of content by file type and path, with an assignment title, as mapped from
 * JSON by Gson. It is Serializable and Parcelable, and its parcel carries contentFiletype followed
 * by contentPath.
 */
package app.assignment.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContentItem implements Serializable, Parcelable {

    public static final long serialVersionUID = -1339126718901301494L;

    @SerializedName("content_filetype")
    public String contentFiletype;
    @SerializedName("content_path")
    public String contentPath;
    @SerializedName("assignmentTitle")
    public String assignmentTitle;

    public ContentItem() {
    }

    public ContentItem(Parcel in) {
        // The file type is read before the path, matching writeToParcel. Changing the order on
        // only one side would swap the two strings.
        contentFiletype = (String) in.readValue(String.class.getClassLoader());
        contentPath = (String) in.readValue(String.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(contentFiletype);
        dest.writeValue(contentPath);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<ContentItem> CREATOR = new Parcelable.Creator<ContentItem>() {
        @Override
        public ContentItem createFromParcel(Parcel in) {
            return new ContentItem(in);
        }

        @Override
        public ContentItem[] newArray(int size) {
            return new ContentItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
