/*
 * Wraps the student list reply as a status block plus a list of StudentResponse entries. Gson
 * fills it from the "attributes" and "responseList" keys, and it can be parceled or serialized as
 * a whole.
 */
package app.exam.response.student;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class StudentResponseBody implements java.io.Serializable, Parcelable
{

    @SerializedName("attributes")
    public ResponseStatus attributes;
    @SerializedName("responseList")
    public List<StudentResponse> responseList = null;
    public final static long serialVersionUID = 5849750474323474049L;

    public static final Creator<StudentResponseBody> CREATOR = new Creator<StudentResponseBody>() {

        @SuppressWarnings({
                "unchecked"
        })
        public StudentResponseBody createFromParcel(Parcel in) {
            return new StudentResponseBody(in);
        }

        public StudentResponseBody[] newArray(int size) {
            return (new StudentResponseBody[size]);
        }

    };

    /**
     * attributes is rebuilt through this package's ResponseStatus CREATOR, found from the stored
     * class name. The list is created before readList because readList only fills an existing
     * list. A null responseList written by writeToParcel therefore comes back as an empty list.
     */
    public StudentResponseBody(Parcel in) {
        this.attributes = ((ResponseStatus) in.readValue((ResponseStatus.class.getClassLoader())));
        this.responseList = new ArrayList<>();
        in.readList(this.responseList, (StudentResponse.class.getClassLoader()));
    }

    public StudentResponseBody() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(attributes);
        dest.writeList(responseList);
    }

}
