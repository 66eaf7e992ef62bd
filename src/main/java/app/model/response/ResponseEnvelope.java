/*
 * Gson target for a content listing reply: a list of ContentItem entries, an EmptyPayload for the
 * data object, and a Status2 carrying the status code and description.
 */
package app.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ResponseEnvelope implements Serializable
{

    @SerializedName("responseList")
    public List<ContentItem> responseList = null;
    @SerializedName("responseDataTO")
    public EmptyPayload responseDataTo;
    @SerializedName("attributes")
    public Status2 attributes;
    public final static long serialVersionUID = 4779681968710260846L;

}
