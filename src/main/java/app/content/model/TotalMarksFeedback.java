/*
 * Carries a total mark and a feedback text, mapped from JSON by Gson and moved between Android
 * components as a Parcelable. writeToParcel writes totalMarks and then feedback, and the Parcel
 * constructor reads them in that same order.
 */
package app.content.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TotalMarksFeedback implements Serializable,Parcelable
{
    @SerializedName("total_marks")
    public int totalMarks;
    @SerializedName("feedback")
    public String feedback;
    public final static long serialVersionUID = 3792101950315765952L;

    public TotalMarksFeedback(Parcel in) {
        // totalMarks was boxed by writeValue, so this read yields a non-null Integer. Reading
        // feedback first would instead hand a String to the Integer cast.
        totalMarks = (Integer)in.readValue(int.class.getClassLoader());
        feedback = (String)in.readValue(String.class.getClassLoader());
    }

    public TotalMarksFeedback(){

    }


    public static final Creator<TotalMarksFeedback> CREATOR = new Creator<TotalMarksFeedback>()
    {
        @SuppressWarnings({
                "unchecked"
        })
        public TotalMarksFeedback createFromParcel(Parcel in) {
            return new TotalMarksFeedback(in);
        }

        public TotalMarksFeedback[] newArray(int size) {
            return (new TotalMarksFeedback[size]);
        }

    }
            ;
    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeValue(totalMarks);
        dest.writeValue(feedback);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
