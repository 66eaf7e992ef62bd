/*
 * Type with no fields for a JSON object that carries no data. It still implements Parcelable so
 * the responses that contain it can parcel it, writing and reading nothing of its own.
 */
package app.model.question;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class EmptyData  implements Serializable ,Parcelable {

    public final static long serialVersionUID = 3672786785558184479L;

    public EmptyData(Parcel in) {
    }

    public EmptyData() {
    }

    public static final Creator<EmptyData> CREATOR = new Creator<EmptyData>() {
        @Override
        public EmptyData createFromParcel(Parcel source) {
            return new EmptyData(source);
        }

        @Override
        public EmptyData[] newArray(int i) {
            return new EmptyData[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nothing is written, which mirrors the Parcel constructor that reads nothing.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }
}
