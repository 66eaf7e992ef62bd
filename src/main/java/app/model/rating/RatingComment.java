/*
 * A label and comment pair that Gson parses and that is passed as a Parcelable. writeToParcel
 * writes the comment before the label, and the constructor reads them in the same order.
 */
package app.model.rating;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RatingComment implements Serializable, Parcelable {

    @SerializedName("label")
    public String label;
    @SerializedName("comment")
    public String comment;
    public final static long serialVersionUID = 612948479777095659L;

    public RatingComment(Parcel in) {
        // A String value is decoded by its type tag alone, so the class loader passed here plays
        // no part and the written comment is read back unchanged.
        this.comment = (String) in.readValue((int.class.getClassLoader()));
        this.label = (String) in.readValue((String.class.getClassLoader()));
    }

    public RatingComment() {
    }

    public static final Creator<RatingComment> CREATOR = new Creator<RatingComment>() {
        @Override
        public RatingComment createFromParcel(Parcel source) {
            return new RatingComment(source);
        }

        @Override
        public RatingComment[] newArray(int i) {
            return new RatingComment[i];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(comment);
        parcel.writeValue(label);
    }
}
