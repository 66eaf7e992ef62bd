/*
 * Holds only the status string of a student list response, mapped by Gson from the status key.
 */
package app.meeting.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StatusAttributes implements Serializable {

    public final static long serialVersionUID = -7887017872917521857L;
    @SerializedName("status")
    public String status;


    public StatusAttributes() {
    }


}
