/*
 * Gson model of a syllabus: board, class, question total and the activities it lists.
 */
package app.model.syllabus;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SyllabusDetail implements Serializable {


    @SerializedName("board")
    public String board;
    @SerializedName("studentClass")
    public String studentClass;
    /**
     * An Integer rather than an int, so an absent total stays null.
     */
    @SerializedName("totalNumberOfQuestion")
    public Integer totalNumberOfQuestion;
    @SerializedName("allSyllabus")
    public String allSyllabus;
    @SerializedName("activityList")
    public List<ActivityItem> activityList = new ArrayList<ActivityItem>();
    public final static long serialVersionUID = -7551007226844373519L;

}
