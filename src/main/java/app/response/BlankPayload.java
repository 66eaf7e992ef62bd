/*
 * Parcelable with no fields: writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so an instance round-trips as an empty object.
 */
package app.response;

import android.os.Parcel;
import android.os.Parcelable;

public class BlankPayload implements Parcelable {
    public BlankPayload(Parcel in) {
    }

    public BlankPayload() {
    }

    public void writeToParcel(Parcel dest, int flags) {
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Parcel finds this static field by name when it needs to rebuild instances or typed arrays of
     * this class.
     */
    public static final Parcelable.Creator<BlankPayload> CREATOR =new Parcelable.Creator<BlankPayload>() {
        @Override
        public BlankPayload createFromParcel(Parcel in) {
            return new BlankPayload(in);
        }

        @Override
        public BlankPayload[] newArray(int size) {
            return new BlankPayload[size];
        }
    };

}
