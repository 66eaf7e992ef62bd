package app.model.student;

import android.os.Parcel;
import android.os.Parcelable;

import d.n.d.v.b;

public class StudentInfo implements Parcelable
{

    @b("child_board")
    public String childBoard;
    @b("child_class")
    public String childClass;
    @b("child_name")
    public String childName;
    @b("child_userid")
    public Integer childUserId;
    @b("image_url")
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
        childBoard = (String) in.readValue(Object.class.getClassLoader());
        childClass = (String) in.readValue(String.class.getClassLoader());
        childName = (String) in.readValue(String.class.getClassLoader());
        childUserId = (Integer) in.readValue(Integer.class.getClassLoader());
        imageUrl = (String) in.readValue(Object.class.getClassLoader());
    }

    public StudentInfo() {
    }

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
