/*
 * Describes one content item: ids for the teacher, subject, topic and the item itself, plus names,
 * the file name, file type and file path, and prePostFlag, all mapped by Gson from the annotated
 * keys. writeToParcel writes the eleven fields in declaration order and the Parcel constructor
 * reads them back in exactly that order, so each read takes the value written at the same
 * position.
 */
package app.model.meeting.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContentItem implements Serializable, Parcelable {
    public final static long serialVersionUID = -2894363177325042300L;
    @SerializedName("teacher_id")
    public int teacherId;
    @SerializedName("content_name")
    public String contentName;
    @SerializedName("content_filename")
    public String contentFilename;
    @SerializedName("subject_id")
    public int subjectId;
    @SerializedName("topic_name")
    public String topicName;
    @SerializedName("subject_name")
    public String subjectName;
    @SerializedName("content_filetype")
    public String contentFiletype;
    @SerializedName("pre_post_flag")
    public String prePostFlag;
    @SerializedName("content_filepath")
    public String contentFilepath;
    @SerializedName("topic_id")
    public int topicId;
    @SerializedName("content_id")
    public int contentId;

    public final static Parcelable.Creator<ContentItem> CREATOR = new Parcelable.Creator<ContentItem>() {


        @SuppressWarnings({"unchecked"})
        public ContentItem createFromParcel(Parcel in) {
            return new ContentItem(in);
        }

        public ContentItem[] newArray(int size) {
            return (new ContentItem[size]);
        }

    };

    public ContentItem(Parcel in) {
        // The four int fields, teacherId, subjectId, topicId and contentId, were written boxed as
        // Integer, and each cast here unboxes the Integer that readValue returns.
        this.teacherId = ((int) in.readValue((int.class.getClassLoader())));
        this.contentName = ((String) in.readValue((String.class.getClassLoader())));
        this.contentFilename = ((String) in.readValue((String.class.getClassLoader())));
        // The value read at this position is the boxed subjectId, the fourth value written.
        this.subjectId = ((int) in.readValue((Object.class.getClassLoader())));
        this.topicName = ((String) in.readValue((String.class.getClassLoader())));
        this.subjectName = ((String) in.readValue((Object.class.getClassLoader())));
        this.contentFiletype = ((String) in.readValue((String.class.getClassLoader())));
        this.prePostFlag = ((String) in.readValue((String.class.getClassLoader())));
        this.contentFilepath = ((String) in.readValue((String.class.getClassLoader())));
        this.topicId = ((int) in.readValue((int.class.getClassLoader())));
        // contentId comes last, matching its place at the end of writeToParcel; a field added to
        // either method must go at the same position in both.
        this.contentId = ((int) in.readValue((int.class.getClassLoader())));
    }

    public ContentItem() {
    }


    /**
     * Zero means no file descriptors are among the parcelled values.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(teacherId);
        dest.writeValue(contentName);
        dest.writeValue(contentFilename);
        dest.writeValue(subjectId);
        dest.writeValue(topicName);
        dest.writeValue(subjectName);
        dest.writeValue(contentFiletype);
        dest.writeValue(prePostFlag);
        dest.writeValue(contentFilepath);
        dest.writeValue(topicId);
        dest.writeValue(contentId);
    }

}
