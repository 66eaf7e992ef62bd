/*
 * Wraps a contacts reply as Gson reads it: the attributes key carries the ContactsResponse and
 * responseDataTO maps to an EmptyResponse. Both nested objects are Parcelable and are written with
 * writeValue, which records their class so readValue can rebuild them.
 */
package app.contacts.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ContactsEnvelope implements Parcelable {

    @SerializedName("attributes")
    public ContactsResponse attributes;

    @SerializedName("responseDataTO")
    public EmptyResponse responseData;

    public final static Parcelable.Creator<ContactsEnvelope> CREATOR = new Creator<ContactsEnvelope>() {


        @SuppressWarnings({
                "unchecked"
        })
        public ContactsEnvelope createFromParcel(Parcel in) {
            return new ContactsEnvelope(in);
        }

        public ContactsEnvelope[] newArray(int size) {
            return (new ContactsEnvelope[size]);
        }

    }
            ;

    public ContactsEnvelope(Parcel in) {
        // Reads attributes before responseData, the order writeToParcel uses. Each read is given
        // the nested class's loader so its CREATOR can be found.
        this.attributes = ((ContactsResponse) in.readValue((ContactsResponse.class.getClassLoader())));
        this.responseData = ((EmptyResponse) in.readValue((EmptyResponse.class.getClassLoader())));
    }

    public ContactsEnvelope() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(attributes);
        dest.writeValue(responseData);
    }
}
