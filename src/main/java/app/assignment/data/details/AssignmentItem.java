/*
 * Model for one entry of a listing, filled by Gson from the JSON keys in its annotations and
 * passed between Android components as a Parcelable. The Parcel constructor reads the six fields
 * in the same order writeToParcel writes them. That order is the only link between the two, so
 * adding or moving a field means changing both.
 */
package app.assignment.data.details;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AssignmentItem implements Parcelable {

    @SerializedName("Status")
    public String status;
    @SerializedName("content_master_id")
    public Integer contentMasterId;
    @SerializedName("Assessment_Id")
    public Integer assessmentId;
    @SerializedName("Marks")
    public String marks;
    @SerializedName("Assessment_Type_ID")
    public Integer assessmentTypeId;
    @SerializedName("Assessment_Type_Desc")
    public String assessmentTypeDesc;
    /**
     * Android looks up this static CREATOR field by name to rebuild instances; newArray returns an
     * array of nulls of the requested size.
     */
    public final static Parcelable.Creator<AssignmentItem> CREATOR = new Creator<AssignmentItem>() {


        @SuppressWarnings({
                "unchecked"
        })
        public AssignmentItem createFromParcel(Parcel in) {
            return new AssignmentItem(in);
        }

        public AssignmentItem[] newArray(int size) {
            return (new AssignmentItem[size]);
        }

    };

    public AssignmentItem(Parcel in) {
        this.status = ((String) in.readValue((String.class.getClassLoader())));
        this.contentMasterId = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.assessmentId = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.marks = ((String) in.readValue((String.class.getClassLoader())));
        this.assessmentTypeId = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.assessmentTypeDesc = ((String) in.readValue((String.class.getClassLoader())));
    }

    public AssignmentItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its type, so a null Integer or String survives the round
        // trip and readValue returns it as null.
        dest.writeValue(status);
        dest.writeValue(contentMasterId);
        dest.writeValue(assessmentId);
        dest.writeValue(marks);
        dest.writeValue(assessmentTypeId);
        dest.writeValue(assessmentTypeDesc);
    }

}
