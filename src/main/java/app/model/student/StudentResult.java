/*
 * Child list response: StudentInfo entries under responseList and a StudentStatus under
 * attributes. Parcelling writes the status, then the list, and reading follows the same order.
 */
package app.model.student;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class StudentResult implements Parcelable
{

    /**
     * Null until Gson fills it or the Parcel constructor replaces it. Instances built from JSON
     * without this key keep it null.
     */
    @SerializedName("responseList")
    public List<StudentInfo> responseList = null;
    @SerializedName("attributes")
    public StudentStatus attributes;
    public final static Parcelable.Creator<StudentResult> CREATOR = new Creator<StudentResult>() {
        public StudentResult createFromParcel(Parcel in) {
            return new StudentResult(in);
        }

        public StudentResult[] newArray(int size) {
            return new StudentResult[size];
        }
    };

    public StudentResult(Parcel in) {
        attributes = (StudentStatus) in.readValue(StudentStatus.class.getClassLoader());
        responseList = new ArrayList<>();
        // readList appends into the new list, using StudentInfo's loader to find its CREATOR. A
        // null list written by writeList comes back empty.
        in.readList(responseList, StudentInfo.class.getClassLoader());
    }

    public StudentResult() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(attributes);
        dest.writeList(responseList);
    }

    public int describeContents() {
        return 0;
    }

}
