/*
 * Describes a group with a description, a user id and a group id, mapped by Gson from the keys
 * shown and passable as a Parcelable or Serializable. writeToParcel and the Parcel constructor
 * handle the description first and then the two ids.
 */
package app.group.model2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * This is the POJO object for the Group
 */

public class Group implements Serializable,Parcelable {
    public final static long serialVersionUID = -5211767792173853808L;

    @SerializedName("Group_Description")
    public String groupDescription;

    @SerializedName("User_ID")
    public int userId;

    @SerializedName("Group_ID")
    public int groupId;


    public final static Parcelable.Creator<Group> CREATOR = new Creator<Group>() {


        @SuppressWarnings({
                "unchecked"
        })
        public Group createFromParcel(Parcel in) {
            return new Group(in);
        }

        public Group[] newArray(int size) {
            return (new Group[size]);
        }

    }
            ;

    public Group(Parcel in) {
        this.groupDescription = ((String) in.readValue((String.class.getClassLoader())));
        // writeValue boxed each int as an Integer, so the value is cast back to Integer and
        // unboxed. The primitive int class has a null loader, which is enough for platform types.
        this.userId = ((Integer) in.readValue((int.class.getClassLoader())));
        this.groupId = ((Integer) in.readValue((int.class.getClassLoader())));
    }

    public Group() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(groupDescription);
        dest.writeValue(userId);
        dest.writeValue(groupId);
    }

}
