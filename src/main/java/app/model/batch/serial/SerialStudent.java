/*
 * One student row in a SerialResult, holding status, user id, phone, image URL, board, name and
 * class from JSON. It is Serializable for Java streams and Parcelable for Android. Its seven
 * parcel values are read in exactly the order they are written.
 */
package app.model.batch.serial;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class SerialStudent implements Serializable, Parcelable
{

    @SerializedName("status")
    public String status;
    /**
     * The JSON key here is userid with no underscore, unlike the user_id keys elsewhere in this
     * model.
     */
    @SerializedName("userid")
    public Integer userId;
    @SerializedName("phone_no")
    public String phoneNo;
    @SerializedName("image_url")
    public String imageUrl;
    @SerializedName("board")
    public String board;
    @SerializedName("student_name")
    public String studentName;
    /**
     * The key class is a Java keyword, so the field takes another name and SerializedName maps it.
     */
    @SerializedName("class")
    public String studentClass;
    /**
     * Version id used by Java serialization. Changing it makes students serialized earlier
     * unreadable.
     */
    public final static long serialVersionUID = -7041271079919252097L;
    public final static Parcelable.Creator<SerialStudent> CREATOR = new Creator<SerialStudent>() {
        public SerialStudent createFromParcel(Parcel in) {
            return new SerialStudent(in);
        }

        public SerialStudent[] newArray(int size) {
            return new SerialStudent[size];
        }
    };

    /**
     * Seven sequential reads. Six are strings, so a reorder on one side would silently move values
     * between fields, while misplacing userId would fail the Integer cast.
     */
    public SerialStudent(Parcel in) {
        status = (String) in.readValue(String.class.getClassLoader());
        userId = (Integer) in.readValue(Integer.class.getClassLoader());
        phoneNo = (String) in.readValue(String.class.getClassLoader());
        imageUrl = (String) in.readValue(String.class.getClassLoader());
        board = (String) in.readValue(String.class.getClassLoader());
        studentName = (String) in.readValue(String.class.getClassLoader());
        studentClass = (String) in.readValue(String.class.getClassLoader());
    }

    public SerialStudent() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(status);
        dest.writeValue(userId);
        dest.writeValue(phoneNo);
        dest.writeValue(imageUrl);
        dest.writeValue(board);
        dest.writeValue(studentName);
        dest.writeValue(studentClass);
    }

    public int describeContents() {
        return 0;
    }

}
