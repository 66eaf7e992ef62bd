/*
 * Holds a teacher's id and name from a result reply as Gson fills them, and parcels them as the id
 * followed by the name.
 */
package app.teacher.result.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TeacherInfo implements Serializable, Parcelable {

    public final static long serialVersionUID = 2717896625707730825L;
    @SerializedName("teacher_id")
    public int teacherId;
    @SerializedName("teacher_name")
    public String teacherName;

    public TeacherInfo(Parcel in) {
        // writeValue boxes the int into an Integer, so this slot holds a non-null Integer that
        // unboxes back. int.class has no class loader, and readValue does not need one for a boxed
        // Integer.
        this.teacherId = ((Integer) in.readValue((int.class.getClassLoader())));
        this.teacherName = ((String) in.readValue((String.class.getClassLoader())));
    }

    public TeacherInfo() {
    }

    public static final Parcelable.Creator<TeacherInfo> CREATOR = new Parcelable.Creator<TeacherInfo>() {


        @Override
        public TeacherInfo createFromParcel(Parcel in) {
            return new TeacherInfo(in);
        }

        @Override
        public TeacherInfo[] newArray(int size) {
            return (new TeacherInfo[size]);
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(teacherId);
        dest.writeValue(teacherName);
    }

}
