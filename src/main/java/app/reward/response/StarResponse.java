/*
 * Gson target for a reward reply: responseList becomes StarReward entries, attributes becomes the
 * status pair and responseDataTO becomes an empty placeholder. The list stays null when its key is
 * missing.
 */
package app.reward.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class StarResponse implements Serializable {

	public final static long serialVersionUID = 7871993399860510479L;
	@SerializedName("responseList")
	public List<StarReward> responseList = null;
	@SerializedName("attributes")
	public ResultStatus attributes;
	@SerializedName("responseDataTO")
	public EmptyResponseData responseData;

}
