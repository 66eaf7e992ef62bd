/*
 * Holds the marks and remarks given for one question id. Gson fills it, and it is parcelled as an
 * element of MarksWrapper's list.
 */
package app.model.assessment.answer;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QuestionMarks implements Serializable,Parcelable
{

    @SerializedName("question_id")

    public int questionId;
    @SerializedName("remarks")
    public String remarks;
    @SerializedName("marks")
    public int marks;
    public final static long serialVersionUID = 1367272706465009553L;

    public QuestionMarks(Parcel in) {
        // The parcel order is remarks, marks, questionId, which differs from the declaration
        // order. The constructor and writeToParcel must agree on it, and moving marks behind
        // questionId would swap the two ints without any error.
        remarks = (String)in.readValue(String.class.getClassLoader());
        marks = (Integer)in.readValue(int.class.getClassLoader());
        questionId = (Integer)in.readValue(int.class.getClassLoader());
    }

    public QuestionMarks(){

    }


    public static final Creator<QuestionMarks> CREATOR = new Creator<QuestionMarks>()
    {
        @SuppressWarnings({
                "unchecked"
        })
        public QuestionMarks createFromParcel(Parcel in) {
            return new QuestionMarks(in);
        }

        public QuestionMarks[] newArray(int size) {
            return (new QuestionMarks[size]);
        }

    }
            ;
    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // Each int is boxed by writeValue, which is why the constructor's Integer casts never see
        // null.
        dest.writeValue(remarks);
        dest.writeValue(marks);
        dest.writeValue(questionId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
