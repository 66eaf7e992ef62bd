/*
 * Wraps one assignments API reply: a status block and a single StudentAssignments payload, both
 * parsed by Gson and both Parcelable. Parceling nests the two children through writeValue, which
 * records each child's class so that readValue can find its CREATOR with the given class loader.
 * The read order in the constructor mirrors writeToParcel.
 */
package app.teacher.assignment.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * ##################This helps in assignments request response###################
 */

public class AssignmentResponse implements Parcelable {

    @SerializedName("attributes")
    public RequestStatus attributes;
    /**
     * Holds a single StudentAssignments object, not a list.
     */
    @SerializedName("responseList")
    public StudentAssignments responseList;

    /**
     * A child written as null by writeValue comes back as null here, so callers still have to
     * check both fields.
     */
    public AssignmentResponse(Parcel in) {
        this.attributes = ((RequestStatus) in.readValue((RequestStatus.class.getClassLoader())));
        this.responseList = ((StudentAssignments) in.readValue((StudentAssignments.class.getClassLoader())));
    }

    public AssignmentResponse() {
    }

    public static final Parcelable.Creator<AssignmentResponse> CREATOR = new Parcelable.Creator<AssignmentResponse>() {


        @Override
        public AssignmentResponse createFromParcel(Parcel in) {
            return new AssignmentResponse(in);
        }

        @Override
        public AssignmentResponse[] newArray(int size) {
            return (new AssignmentResponse[size]);
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(attributes);
        dest.writeValue(responseList);
    }

}
