/*
 * Serializable record of a student's contest outcome, filled by Gson from the JSON keys named in
 * the annotations. Every value, including marks, time taken and the start and end times, arrives
 * as a String, so callers must parse numbers and times themselves.
 */
package app.model.assessment2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContestResult implements Serializable
{

    @SerializedName("contestID")
    public String contestId;
    @SerializedName("studentID")
    public String studentId;
    @SerializedName("timeTaken")
    public String timeTaken;
    @SerializedName("marks")
    public String marks;
    @SerializedName("date")
    public String date;
    @SerializedName("startTime")
    public String startTime;
    @SerializedName("endTime")
    public String endTime;
    @SerializedName("lastUpdateId")
    public String lastUpdateId;
    @SerializedName("contentMasterIdtime_taken")
    public String contentMasterIdtimeTaken;
    public final static long serialVersionUID = 984989464889863602L;

}
