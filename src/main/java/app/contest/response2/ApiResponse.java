/*
 * Gson target for a contest listing reply: the JSON keys responseList, attributes and
 * responseDataTO fill the list of contest items, the status pair and an empty data object.
 */
package app.contest.response2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ApiResponse implements Serializable
{

    @SerializedName("responseList")
    public List<ContestItem> responseList = null;
    @SerializedName("attributes")
    public StatusAttributes attributes;
    @SerializedName("responseDataTO")
    public ResponseData responseData;
    public final static long serialVersionUID = -7258238935865014236L;

}
