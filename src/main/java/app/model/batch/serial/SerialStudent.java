package app.model.batch.serial;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import d.n.d.v.b;

public class SerialStudent implements Serializable, Parcelable
{

    @b("status")
    public String status;
    @b("userid")
    public Integer userId;
    @b("phone_no")
    public String phoneNo;
    @b("image_url")
    public String imageUrl;
    @b("board")
    public String board;
    @b("student_name")
    public String studentName;
    @b("class")
    public String studentClass;
    public final static long serialVersionUID = -7041271079919252097L;
    public final static Parcelable.Creator<SerialStudent> CREATOR = new Creator<SerialStudent>() {
        public SerialStudent createFromParcel(Parcel in) {
            return new SerialStudent(in);
        }

        public SerialStudent[] newArray(int size) {
            return new SerialStudent[size];
        }
    };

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
