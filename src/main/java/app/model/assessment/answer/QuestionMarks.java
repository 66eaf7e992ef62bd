package app.model.assessment.answer;

import android.os.Parcel;
import android.os.Parcelable;

import d.n.d.v.b;

import java.io.Serializable;

/**
 * Holds the marks and remarks for one question.
 */
public class QuestionMarks implements Serializable,Parcelable
{

    @b("question_id")

    public int questionId;
    @b("remarks")
    public String remarks;
    @b("marks")
    public int marks;
    /**
     * Keep this constant so that serialized data stays readable.
     */
    public final static long serialVersionUID = 1367272706465009553L;

    /**
     * The read order is remarks, marks, questionId, which differs from declaration order. It must
     * keep matching writeToParcel.
     */
    public QuestionMarks(Parcel in) {
        remarks = (String)in.readValue(String.class.getClassLoader());
        // Both int slots come back boxed. A null Integer there would throw when unboxed.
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
        dest.writeValue(remarks);
        dest.writeValue(marks);
        dest.writeValue(questionId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
