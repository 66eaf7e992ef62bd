/*
 * Serializable data for a redeem operation: a redeem id, an integer address id, coins, stars and
 * medel values as Strings, and an institution user id. Each field is bound to the JSON key in its
 * annotation.
 */
package app.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RedeemRequest implements Serializable
{

    @SerializedName("redeemID")
    public String redeemId;
    @SerializedName("addressID")
    public Integer addressId;
    @SerializedName("coins")
    public String coins;
    @SerializedName("stars")
    public String stars;
    @SerializedName("medel")
    public String medel;
    @SerializedName("iNSTITUTIONUSERID")
    public String iNSTITUTIONUSERID;
    public final static long serialVersionUID = 2936943516473995936L;

}
