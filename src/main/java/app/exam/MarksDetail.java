/*
 * Records the marks and remarks given for one question, for Gson mapping, Parcelable transfer and
 * Java serialization, in the Parcel order question id, marks, remarks.
 */
package app.exam;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MarksDetail implements Serializable, Parcelable {

    @SerializedName("question_id")
    public int questionId;
    /**
     * Primitive, so a missing JSON key leaves 0 rather than null, and no null can reach the
     * unboxing casts in the Parcel constructor.
     */
    @SerializedName("marks")
    public int marks;
    @SerializedName("remarks")
    public String remarks;
    public final static long serialVersionUID = 1367272706465009553L;

    public MarksDetail(Parcel in) {
        // A primitive class has no class loader, so null is passed here; a boxed Integer needs
        // none.
        this.questionId = ((int) in.readValue((int.class.getClassLoader())));
        this.marks = ((int) in.readValue((int.class.getClassLoader())));
        this.remarks = ((String) in.readValue((String.class.getClassLoader())));
    }

    public MarksDetail() {
    }

    public static final Parcelable.Creator<MarksDetail> CREATOR = new Parcelable.Creator<MarksDetail>() {

        @Override
        public MarksDetail createFromParcel(Parcel in) {
            return new MarksDetail(in);
        }

        @Override
        public MarksDetail[] newArray(int size) {
            return (new MarksDetail[size]);
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(questionId);
        dest.writeValue(marks);
        dest.writeValue(remarks);
    }

}
