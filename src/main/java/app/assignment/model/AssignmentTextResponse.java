/*
 * Pairs a nested AssignmentStatus with a response string, both mapped from JSON by Gson. In the
 * parcel the nested status is written first and the string second. The nested object is rebuilt
 * through its own CREATOR.
 */
package app.assignment.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AssignmentTextResponse implements Serializable,Parcelable {
    public final static long serialVersionUID = 8040224342724866742L;

    @SerializedName("attributes")
    public AssignmentStatus attributes;
    @SerializedName("responseList")
    public String responseList;


    public AssignmentTextResponse() {
    }


    public AssignmentTextResponse(Parcel in) {
        // readValue finds the nested object's Parcelable creator through this class loader, so the
        // loader must be able to see AssignmentStatus.
        attributes = (AssignmentStatus) in.readValue(AssignmentStatus.class.getClassLoader());
        responseList = (String) in.readValue(String.class.getClassLoader());

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag along with the nested Parcelable so that readValue knows
        // how to rebuild it. A null status is written as a null tag and reads back as null.
        dest.writeValue(attributes);
        dest.writeValue(responseList);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<AssignmentTextResponse> CREATOR = new Parcelable.Creator<AssignmentTextResponse>() {
        @Override
        public AssignmentTextResponse createFromParcel(Parcel in) {
            return new AssignmentTextResponse(in);
        }

        @Override
        public AssignmentTextResponse[] newArray(int size) {
            return new AssignmentTextResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
