/*
 * Status and description strings read by Gson from status and status_desc in reward replies;
 * absent keys leave null.
 */
package app.reward.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResultStatus implements Serializable {

	public final static long serialVersionUID = 7845215115038241814L;

	@SerializedName("status")
	public String status;
	@SerializedName("status_desc")
	public String statusDesc;

}
