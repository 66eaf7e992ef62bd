/*
 * Response wrapper holding a status block and a list of AssignmentItem, built by Gson from JSON
 * and carried through Parcels. The Parcel constructor reads attributes and then the list,
 * mirroring writeToParcel.
 */
package app.assignment.data.details;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AssignmentListResponse  implements Parcelable{

    @SerializedName("attributes")
    public AssignmentStatus attributes;
    @SerializedName("responseList")
    public List<AssignmentItem> responseList = null;

    public final static Parcelable.Creator<AssignmentListResponse> CREATOR = new Creator<AssignmentListResponse>() {


        @SuppressWarnings({
                "unchecked"
        })
        public AssignmentListResponse createFromParcel(Parcel in) {
            return new AssignmentListResponse(in);
        }

        public AssignmentListResponse[] newArray(int size) {
            return (new AssignmentListResponse[size]);
        }

    };

    public AssignmentListResponse(Parcel in) {
        this.attributes = ((AssignmentStatus) in.readValue((AssignmentStatus.class.getClassLoader())));
        // readList appends into the list it is given, and the field starts null, so a fresh list
        // must exist before the call.
        this.responseList = new ArrayList<>();
        in.readList(this.responseList, (AssignmentItem.class.getClassLoader()));
    }

    public AssignmentListResponse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue on a nested Parcelable records its class name, so readValue with that class's
        // loader can rebuild it through its CREATOR.
        dest.writeValue(attributes);
        dest.writeList(responseList);
    }

}
