/*
 * Gson target for a reply body that holds every participant plus one certificate path for the
 * user. It can also be serialized or written to a Parcel.
 */
package app.participant.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ParticipantList implements Serializable, Parcelable {

    @SerializedName("all_users")
    public List<Participant> allUsers = null;
    @SerializedName("user_certificate_path")
    public String userCertificatePath;
    public final static long serialVersionUID = 1492776849896084337L;

    public final static Parcelable.Creator<ParticipantList> CREATOR
            = new Parcelable.Creator<ParticipantList>() {
        @SuppressWarnings({
                "unchecked"
        })
        public ParticipantList createFromParcel(Parcel in) {
            return new ParticipantList(in);
        }

        public ParticipantList[] newArray(int size) {
            return (new ParticipantList[size]);
        }

    };

    @SuppressWarnings("unchecked")
    public ParticipantList(Parcel in) {
        // The path is read before the list because writeToParcel writes it first. The Parcel order
        // does not depend on the order of fields in this class or in the JSON.
        this.userCertificatePath = ((String) in.readValue((String.class.getClassLoader())));
        // returns null when a null list was written
        this.allUsers = in.readArrayList(Participant.class.getClassLoader());
    }

    public ParticipantList() {
    }

    /**
     * writeList stores each Participant through writeValue along with its class name, so
     * readArrayList can rebuild them with the Participant class loader.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(userCertificatePath);
        dest.writeList(allUsers);
    }

    public int describeContents() {
        return 0;
    }

}
