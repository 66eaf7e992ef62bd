/*
 * Pairs a status block with a list of ContactEntry items from one JSON reply and passes them
 * together through a Parcel. The status is written first and the list second. The Parcel
 * constructor reads them back in that order and rebuilds each entry through ContactEntry's
 * CREATOR.
 */
package app.model.contact;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ContactListResponse implements Parcelable
{

    @SerializedName("responseList")
    public List<ContactEntry> contacts = null;
    @SerializedName("attributes")
    public ResultStatus attributes;


    public final static Parcelable.Creator<ContactListResponse> CREATOR = new Creator<ContactListResponse>()
    {
        @Override
        public ContactListResponse createFromParcel(Parcel parcel)
        {
            return new ContactListResponse(parcel);
        }

        @Override
        public ContactListResponse[] newArray(int i)
        {
            return new ContactListResponse[i];
        }
    };

    public ContactListResponse(Parcel in)
    {
        attributes = (ResultStatus) in.readValue(ResultStatus.class.getClassLoader());
        // readList fills the given list, so it has to exist first
        contacts = new ArrayList<>();
        // writeList writes a null list as a negative count, which readList turns into no elements.
        // After a round trip, contacts is therefore an empty list rather than null.
        in.readList(contacts, ContactEntry.class.getClassLoader());
    }

    public ContactListResponse()
    {
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeValue(attributes);
        dest.writeList(contacts);
    }
}
