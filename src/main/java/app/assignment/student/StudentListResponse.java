/*
 * Wraps a StudentStatus and a list of StudentInfo entries decoded by Gson from the "attributes"
 * and "responseList" keys. In the parcel the status is written first and the list second, and each
 * element is rebuilt through StudentInfo's CREATOR.
 */
package app.assignment.student;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StudentListResponse implements Serializable, Parcelable {

    public final static long serialVersionUID = 2744010260098377249L;
    @SerializedName("attributes")
    public StudentStatus attributes;
    @SerializedName("responseList")
    public List<StudentInfo> responseList = null;


    public StudentListResponse() {
    }


    public StudentListResponse(Parcel in) {
        attributes = (StudentStatus) in.readValue(StudentStatus.class.getClassLoader());
        // readList fills the given list, so it must not be null
        responseList = new ArrayList<>();
        // Passing StudentInfo's class loader lets readList find the creator for each element it
        // appends.
        in.readList(responseList, StudentInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(attributes);
        // writeList writes the element count and then each element with its type tag, which
        // readList needs to rebuild every StudentInfo.
        dest.writeList(responseList);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<StudentListResponse> CREATOR = new Parcelable.Creator<StudentListResponse>() {
        @Override
        public StudentListResponse createFromParcel(Parcel in) {
            return new StudentListResponse(in);
        }

        @Override
        public StudentListResponse[] newArray(int size) {
            return new StudentListResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
