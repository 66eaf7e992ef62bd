/*
 * Status block of an assignment listing response with three string fields, mapped by Gson from
 * status, status_desc and video_msg. The fields are parcelled in declaration order, and the Parcel
 * constructor must read exactly the order writeToParcel writes.
 */
package app.assignment.data.details;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AssignmentStatus implements Parcelable
{

    @SerializedName("status")
    public String status;
    @SerializedName("status_desc")
    public String statusDesc;
    @SerializedName("video_msg")
    public String videoMsg;
    /**
     * Static creator Android finds by name when unparcelling; newArray returns a null-filled array
     * of the requested size.
     */
    public final static Parcelable.Creator<AssignmentStatus> CREATOR = new Creator<AssignmentStatus>() {


        @SuppressWarnings({
                "unchecked"
        })
        public AssignmentStatus createFromParcel(Parcel in) {
            return new AssignmentStatus(in);
        }

        public AssignmentStatus[] newArray(int size) {
            return (new AssignmentStatus[size]);
        }

    }
            ;

    public AssignmentStatus(Parcel in) {
        this.status = ((String) in.readValue((String.class.getClassLoader())));
        this.statusDesc = ((String) in.readValue((String.class.getClassLoader())));
        this.videoMsg = ((String) in.readValue((String.class.getClassLoader())));
    }

    public AssignmentStatus() {
    }

    @Override
    public int describeContents() {
        // Zero means the parcelled data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(status);
        dest.writeValue(statusDesc);
        dest.writeValue(videoMsg);
    }

}
