/*
 * Holds a status code and its description for a submission. Gson fills it from status and
 * status_desc, and it is parcelled as the attributes of ResponseWrapper.
 */
package app.model.assessment.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SubmissionStatus implements Serializable,Parcelable
{

    @SerializedName("status")
    public String status;
    @SerializedName("status_desc")
    public String statusDesc;
    public final static long serialVersionUID = 6215416646980664422L;

    public SubmissionStatus(Parcel in) {
        // Both entries are Strings, so the read order must match writeToParcel exactly. Swapping
        // the two would exchange code and description without any error.
        status = (String)in.readValue(String.class.getClassLoader());
        statusDesc = (String)in.readValue(String.class.getClassLoader());
    }

    public SubmissionStatus(){

    }


    public static final Creator<SubmissionStatus> CREATOR = new Creator<SubmissionStatus>()
    {
        @SuppressWarnings({
                "unchecked"
        })
        public SubmissionStatus createFromParcel(Parcel in) {
            return new SubmissionStatus(in);
        }

        public SubmissionStatus[] newArray(int size) {
            return (new SubmissionStatus[size]);
        }

    }
            ;
    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeValue(status);
        dest.writeValue(statusDesc);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
