/*
 * Holds one contact's phone number and name, taken from the JSON keys "PHONE_NUMBER" and "Name",
 * and copies both strings through a Parcel. ContactListResponse keeps a list of these and writes
 * them with writeList, which invokes writeToParcel for each entry.
 */
package app.model.contact;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * This class denotes format of the payload
 */
public class ContactEntry implements Parcelable
{

    @SerializedName("PHONE_NUMBER")
    public String phoneNumber;
    @SerializedName("Name")
    public String name;


    public final static Parcelable.Creator<ContactEntry> CREATOR = new Creator<ContactEntry>()
    {
        @Override
        public ContactEntry createFromParcel(Parcel parcel)
        {
            return new ContactEntry(parcel);
        }

        @Override
        public ContactEntry[] newArray(int i)
        {
            return new ContactEntry[i];
        }
    };

    public ContactEntry(Parcel in)
    {

        // The phone number is read first because writeToParcel writes it first. Swapping the order
        // on one side alone would swap the two values.
        phoneNumber = (String) in.readValue(String.class.getClassLoader());
        name = (String) in.readValue(String.class.getClassLoader());
    }

    public ContactEntry()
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
        dest.writeValue(phoneNumber);
        dest.writeValue(name);
    }
}
