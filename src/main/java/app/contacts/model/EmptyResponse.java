/*
 * Stands for a response section whose fields the app does not read. Gson builds it without filling
 * anything, and its own writeToParcel and Parcel constructor write and read nothing.
 */
package app.contacts.model;

import android.os.Parcel;
import android.os.Parcelable;

public class EmptyResponse implements Parcelable {


    public final static Parcelable.Creator<EmptyResponse> CREATOR = new Creator<EmptyResponse>() {


        @SuppressWarnings({
                "unchecked"
        })
        public EmptyResponse createFromParcel(Parcel in) {
            return new EmptyResponse(in);
        }

        public EmptyResponse[] newArray(int size) {
            return (new EmptyResponse[size]);
        }

    }
            ;

    public EmptyResponse(Parcel in) {

    }

    public EmptyResponse() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
    }
}
