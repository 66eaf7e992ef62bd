/*
 * One reward row whose coin, star and medal values are kept as strings; no number parsing happens
 * here.
 */
package app.reward.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StarReward implements Serializable {

	public final static long serialVersionUID = 1814798106607331461L;

	@SerializedName("Coins")
	public String coins;
	@SerializedName("Star")
	public String star;
	/**
	 * The JSON key is Medel exactly as written, so renaming it would stop the mapping.
	 */
	@SerializedName("Medel")
	public String medal;

}
