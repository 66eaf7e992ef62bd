/*
 * Gson target for an address listing reply, holding AddressDetail entries, an EmptyDetail data
 * object and a StatusDetail. responseList stays null if the JSON leaves out the key.
 */
package app.model.response.detail;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ResponseDetail implements Serializable
{

    @SerializedName("responseList")
    public List<AddressDetail> responseList = null;
    @SerializedName("responseDataTO")
    public EmptyDetail responseDataTo;
    @SerializedName("attributes")
    public StatusDetail attributes;
    public final static long serialVersionUID = -4347747787028875488L;

}
