/*
 * Gson model for one activity entry in a syllabus; every field stays a String.
 */
package app.model.syllabus;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ActivityItem implements Serializable {
    public final static long serialVersionUID = -2531812297835327071L;

    @SerializedName("activityId")
    public String activityId;
    @SerializedName("contentMasterId")
    public String contentMasterId;
    @SerializedName("questionPercentage")
    public String questionPercentage;
    /**
     * The JSON key is allcontentMaster with a lowercase c, which differs from the field name.
     */
    @SerializedName("allcontentMaster")
    public String allContentMaster;

}
