/*
 * Status code and description that Gson reads from the attributes object of a ResponseDetail.
 */
package app.model.response.detail;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StatusDetail implements Serializable
{

    @SerializedName("status_desc")
    public String statusDesc;
    @SerializedName("status")
    public String status;
    public final static long serialVersionUID = 7845215115038241814L;

}
