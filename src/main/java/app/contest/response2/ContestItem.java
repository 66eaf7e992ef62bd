/*
 * One contest entry from the listing's responseList, with JSON keys mapped through Gson
 * annotations; the dates stay as the raw strings the server sends.
 */
package app.contest.response2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ContestItem implements Serializable
{

    /**
     * Boxed Integer, so a missing or null Class key leaves null rather than zero.
     */
    @SerializedName("Class")
    public Integer classNumber;
    @SerializedName("Level")
    public String level;
    @SerializedName("Board")
    public String board;
    @SerializedName("Contest_Description")
    public String contestDescription;
    @SerializedName("Contest_Image_Url")
    public String contestImageUrl;
    @SerializedName("Start_Date")
    public String startDate;
    @SerializedName("End_Date")
    public String endDate;
    @SerializedName("Contest_ID")
    public Integer contestId;
    /**
     * Gson reads these untyped elements as its generic maps, lists, strings and doubles.
     */
    @SerializedName("UserContestDetails")
    public List<Object> userContestDetails = null;
    public final static long serialVersionUID = 7269438743398843235L;

}
