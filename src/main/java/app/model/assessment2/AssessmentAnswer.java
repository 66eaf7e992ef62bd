/*
 * Serializable record of one student's answer to an assessment question. Gson fills each public
 * field from the JSON key named in its annotation, and every value, including the ids, is kept as
 * a String.
 */
package app.model.assessment2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AssessmentAnswer implements Serializable
{

    @SerializedName("assessmentID")
    public String assessmentId;
    @SerializedName("questionID")
    public String questionId;
    @SerializedName("studentID")
    public String studentId;
    @SerializedName("optionID")
    public String optionId;
    @SerializedName("answer")
    public String answer;
    @SerializedName("lastUpdateID")
    public String lastUpdateId;
    public final static long serialVersionUID = -5617841795446147272L;

}
