/*
 * Gson target for the meeting student list: MeetingParticipant entries under responseList, a
 * field-less responseDataTO block and a status attribute block.
 */
package app.meeting.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class StudentListResponse implements Serializable {

    public final static long serialVersionUID = 2291957085916219667L;
    @SerializedName("responseList")
    public List<MeetingParticipant> responseList = null;
    @SerializedName("responseDataTO")
    public ResponseDataInfo responseDataInfo;
    @SerializedName("attributes")
    public StatusAttributes attributes;


}
