/*
 * Empty Parcelable that ResponseEnvelope holds as its payload: nothing is written or read, so each
 * parceled instance comes back as a fresh empty object.
 */
package app.response.detail;

import android.os.Parcel;
import android.os.Parcelable;

public class BlankResponse implements Parcelable {
    public BlankResponse(Parcel in) {
    }

    public BlankResponse() {
    }

    public void writeToParcel(Parcel dest, int flags) {
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Parcel locates this CREATOR by its field name when readValue meets a BlankResponse.
     */
    public static final Parcelable.Creator<BlankResponse> CREATOR = new Parcelable.Creator<BlankResponse>() {

        @Override
        public BlankResponse createFromParcel(Parcel in) {
            return new BlankResponse(in);
        }

        @Override
        public BlankResponse[] newArray(int size) {
            return new BlankResponse[size];
        }

    };
}
