/*
 * Gson target for one person in a meeting's student list. The keys firstName and FIRST_NAME fill
 * separate fields. teacherName, typed Object, takes whatever JSON type arrives: a string, number,
 * map or list.
 */
package app.meeting.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MeetingParticipant implements Serializable {

    @SerializedName("startDate")
    public String startDate;
    public final static long serialVersionUID = 9039594225601823877L;
    @SerializedName("firstName")
    public String firstName;
    @SerializedName("status")
    public String status;
    @SerializedName("FIRST_NAME")
    public String firstNameUpper;
    @SerializedName("INSTITUTION_USER_ID")
    public String institutionUserId;
    @SerializedName("contactNumber")
    public String contactNumber;
    @SerializedName("emailId")
    public String emailId;
    @SerializedName("teacherId")
    public String teacherId;
    @SerializedName("MEETING_ID")
    public String meetingId;
    @SerializedName("teacherName")
    public Object teacherName;
    /**
     * Has no annotation, so Gson maps it from an active key and it stays false when that key is
     * absent.
     */
    public boolean active;


}
