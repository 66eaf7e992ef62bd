/*
 * Status pair for contest replies, filled by Gson from the status and status_desc keys; both stay
 * null when the keys are absent.
 */
package app.contest.response2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StatusAttributes implements Serializable
{

    @SerializedName("status")
    public String status;
    @SerializedName("status_desc")
    public String statusDesc;
    public final static long serialVersionUID = 7845215115038241814L;

}
