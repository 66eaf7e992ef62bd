/*
 * Holds a content progress list of ActivityProgress items and an assessment progress list of
 * untyped objects, as Gson maps them from the response. Parceling writes the content list before
 * the assessment list with writeList, and the Parcel constructor reads them back in that order
 * into fresh lists.
 */
package app.progress.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This is the pojo for holding the response of contentProgress list nad AssessmentProgress list
 *
 * Its a mapping object for GSON
 */

public class ProgressResponse implements Serializable,Parcelable {
    public final static long serialVersionUID = -4281265438653345300L;

    @SerializedName("contentProgress")
    public List<ActivityProgress> contentProgress = null;

    /**
     * Because this is typed as Object, Gson fills it with whatever JSON values appear, such as
     * maps, lists, strings or numbers. writeList can only parcel element types that
     * Parcel.writeValue supports.
     */
    @SerializedName("assessmentProgress")
    public List<Object> assessmentProgress = null;


    public static final Creator<ProgressResponse> CREATOR =new Creator<ProgressResponse>() {
        @Override
        public ProgressResponse createFromParcel(Parcel source) {
            return new ProgressResponse(source);
        }

        @Override
        public ProgressResponse[] newArray(int size) {
            return new ProgressResponse[size];
        }
    };

    public ProgressResponse(Parcel in) {
        this.contentProgress = new ArrayList<>();
        in.readList(this.contentProgress, (ActivityProgress.class.getClassLoader()));
        this.assessmentProgress = new ArrayList<>();
        in.readList(this.assessmentProgress, (Object.class.getClassLoader()));
    }

    public ProgressResponse() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.contentProgress);
        dest.writeList(this.assessmentProgress);
    }
}
