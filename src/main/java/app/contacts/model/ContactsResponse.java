/*
 * Holds the class data in a contacts reply: a status, its description, an institution id and the
 * list of StudentDetails, mapped by Gson from the upper-case keys shown. It parcels the three
 * scalars with writeValue and the list with writeList, and the Parcel constructor reads them back
 * in the same order.
 */
package app.contacts.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the pojo for holding the data of the class
 *
 * This is a mapping POJO for gson parsing of the original response
 */

public class ContactsResponse implements Parcelable {

    @SerializedName("Status")
    public String status;

    @SerializedName("StatusDesc")
    public String statusDesc;

    /**
     * This is an Integer rather than an int, so an absent Institution_ID stays null after Gson
     * parsing and after parceling.
     */
    @SerializedName("Institution_ID")
    public Integer institutionId;

    @SerializedName("CLASS_DATA")
    public List<StudentDetails> classData = null;

    public final static Parcelable.Creator<ContactsResponse> CREATOR = new Creator<ContactsResponse>() {


        @SuppressWarnings({
                "unchecked"
        })
        public ContactsResponse createFromParcel(Parcel in) {
            return new ContactsResponse(in);
        }

        public ContactsResponse[] newArray(int size) {
            return (new ContactsResponse[size]);
        }

    }
            ;

    public ContactsResponse(Parcel in) {
        this.status = ((String) in.readValue((String.class.getClassLoader())));
        this.statusDesc = ((String) in.readValue((String.class.getClassLoader())));
        this.institutionId = ((Integer) in.readValue((Integer.class.getClassLoader())));
        // readList fills the list it is handed, so an empty list is made first. The StudentDetails
        // loader lets each element be rebuilt.
        this.classData = new ArrayList<>();
        in.readList(this.classData, (StudentDetails.class.getClassLoader()));
    }

    public ContactsResponse() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(status);
        dest.writeValue(statusDesc);
        dest.writeValue(institutionId);
        dest.writeList(classData);
    }
}
