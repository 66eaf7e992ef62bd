/*
 * Holds a status code, its description and an attached FileDetails; Gson fills it from JSON, and
 * it is passed as a Parcelable. writeToParcel writes the three fields in order, and the Parcel
 * constructor reads them back the same way.
 */
package app.model.assessment.answer;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AnswerStatus implements Serializable,Parcelable
{

    @SerializedName("status")
    public String status;
    @SerializedName("status_desc")
    public String statusDesc;
    @SerializedName("fileDtls")
    public FileDetails fileDtls;
    public final static long serialVersionUID = 4302377753105245801L;

    public AnswerStatus(Parcel in) {
        status = (String)in.readValue(String.class.getClassLoader());
        statusDesc = (String)in.readValue(String.class.getClassLoader());
        // readValue uses FileDetails' class loader to find that class and its CREATOR. A null
        // fileDtls written by writeValue comes back as null.
        fileDtls = (FileDetails)in.readValue(FileDetails.class.getClassLoader());
    }

    public AnswerStatus(){

    }


    public static final Creator<AnswerStatus> CREATOR = new Creator<AnswerStatus>()
    {
        @SuppressWarnings({
                "unchecked"
        })
        public AnswerStatus createFromParcel(Parcel in) {
            return new AnswerStatus(in);
        }

        public AnswerStatus[] newArray(int size) {
            return (new AnswerStatus[size]);
        }

    }
            ;
    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeValue(status);
        dest.writeValue(statusDesc);
        dest.writeValue(fileDtls);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
