/*
 * Gson target for one joined-contest entry: a contest name, an integer join id and a join value.
 * It can also travel through a Parcel or Java serialization.
 */
package app.contest.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class JoinContest implements Serializable, Parcelable {

    @SerializedName("Contest_Name")
    public String contestName;
    /**
     * Gson matches this key character for character, space included, so any other spelling in the
     * JSON leaves joinId null.
     */
    @SerializedName("Join ID")
    public Integer joinId;
    @SerializedName("Join_Contest")
    public String joinContest;
    public final static long serialVersionUID = -2221448448218859196L;

    public final static Parcelable.Creator<JoinContest> CREATOR
            = new Parcelable.Creator<JoinContest>() {
        @SuppressWarnings({
                "unchecked"
        })
        public JoinContest createFromParcel(Parcel in) {
            return new JoinContest(in);
        }

        public JoinContest[] newArray(int size) {
            return (new JoinContest[size]);
        }

    };

    /**
     * Reads name, then id, then join value, in the order writeToParcel writes them. joinId is a
     * boxed Integer, so an id that was missing stays null rather than turning into 0.
     */
    public JoinContest(Parcel in) {
        this.contestName = ((String) in.readValue((String.class.getClassLoader())));
        this.joinId = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.joinContest = ((String) in.readValue((String.class.getClassLoader())));
    }

    public JoinContest() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(contestName);
        dest.writeValue(joinId);
        dest.writeValue(joinContest);
    }

    public int describeContents() {
        return 0;
    }

}
