/*
 * Serializable delivery address as Gson maps it from camel-case JSON keys. It holds the address
 * id, the institution user id, contact details, and a delete flag with last-update fields.
 */
package app.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Address2 implements Serializable
{

    @SerializedName("addressID")
    public Integer addressId;
    @SerializedName("institutionUserID")
    public Integer institutionUserId;
    @SerializedName("fullName")
    public String fullName;
    @SerializedName("streetAddress")
    public String streetAddress;
    @SerializedName("state")
    public String state;
    @SerializedName("pincode")
    public String pincode;
    @SerializedName("deliveryContactNumber")
    public String deliveryContactNumber;
    @SerializedName("email")
    public String email;
    /**
     * This is a boxed Long, so an absent timestamp stays null instead of becoming 0.
     */
    @SerializedName("lastupdatedTS")
    public Long lastupdatedTS;
    @SerializedName("lastupdatedID")
    public Integer lastupdatedID;
    @SerializedName("deleteFlag")
    public Integer deleteFlag;
    public final static long serialVersionUID = 7354414390250464302L;

}
