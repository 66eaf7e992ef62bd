/*
 * Fieldless Serializable placeholder for the reward reply's responseDataTO object; Gson skips
 * whatever keys it holds.
 */
package app.reward.response;

import java.io.Serializable;

public class EmptyResponseData implements Serializable {

	public final static long serialVersionUID = -8203601420745703430L;

}
