/*
 * Carries an empty response object: it declares no data fields, so Gson ignores any keys inside it
 * and parceling writes and reads nothing.
 */
package app.api.order;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ResponseDataTO implements Serializable, Parcelable
{

    public final static long serialVersionUID = 3672786785558184479L;
    public final static Creator<ResponseDataTO> CREATOR = new Creator<ResponseDataTO>() {


        public ResponseDataTO createFromParcel(Parcel in) {
            return new ResponseDataTO(in);
        }

        public ResponseDataTO[] newArray(int size) {
            return (new ResponseDataTO[size]);
        }

    }
            ;

    /**
     * Reads nothing, matching writeToParcel; the enclosing writeValue still records whether the
     * instance was null.
     */
    public ResponseDataTO(Parcel in) {
    }

    public ResponseDataTO() {
    }

    public void writeToParcel(Parcel dest, int flags) {
    }

    public int describeContents() {
        return 0;
    }

}
