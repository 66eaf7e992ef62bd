/*
 * Status attributes of the assignment listing response, mapped by Gson from Teacher_ID, status and
 * status_desc; as an Integer, a missing id stays null.
 */
package app.assignment.presenter.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponseAttributes implements Serializable {

    public final static long serialVersionUID = -1704217790046646834L;
    @SerializedName("Teacher_ID")
    public Integer teacherId;
    @SerializedName("status")
    public String status;
    @SerializedName("status_desc")
    public String statusDesc;

}
