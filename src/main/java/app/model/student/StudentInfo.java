/*
 * One child's profile (board, class, name, user id, image URL), read from child_ and image_url
 * JSON keys and parcelled as five sequential values. StudentResult carries a list of these.
 */
package app.model.student;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StudentInfo implements Parcelable
{

    @SerializedName("child_board")
    public String childBoard;
    @SerializedName("child_class")
    public String childClass;
    @SerializedName("child_name")
    public String childName;
    /**
     * Boxed, so a missing child_userid stays null. Unboxing it into an int without a check would
     * throw.
     */
    @SerializedName("child_userid")
    public Integer childUserId;
    @SerializedName("image_url")
    public String imageUrl;
    public final static Parcelable.Creator<StudentInfo> CREATOR = new Creator<StudentInfo>() {
        public StudentInfo createFromParcel(Parcel in) {
            return new StudentInfo(in);
        }

        public StudentInfo[] newArray(int size) {
            return new StudentInfo[size];
        }
    };

    public StudentInfo(Parcel in) {
        // The loader argument is not used for String values, so Object's loader here and String's
        // loader below read the same way.
        childBoard = (String) in.readValue(Object.class.getClassLoader());
        childClass = (String) in.readValue(String.class.getClassLoader());
        childName = (String) in.readValue(String.class.getClassLoader());
        childUserId = (Integer) in.readValue(Integer.class.getClassLoader());
        imageUrl = (String) in.readValue(Object.class.getClassLoader());
    }

    public StudentInfo() {
    }

    /**
     * Write order must equal the read order in the Parcel constructor: board, class, name, user
     * id, image URL.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(childBoard);
        dest.writeValue(childClass);
        dest.writeValue(childName);
        dest.writeValue(childUserId);
        dest.writeValue(imageUrl);
    }

    public int describeContents() {
        return 0;
    }

}
