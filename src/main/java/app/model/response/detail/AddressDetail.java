/*
 * Address as returned in detail listings and handed to ResponseListener. Gson binds its fields
 * from underscore-style JSON keys, and unlike Address2, the institution user id arrives as a
 * String.
 */
package app.model.response.detail;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AddressDetail implements Serializable
{

    @SerializedName("Address_ID")
    public Integer addressId;
    @SerializedName("Institution_User_ID")
    public String institutionUserId;
    @SerializedName("Full_Name")
    public String fullName;
    @SerializedName("Street_Address")
    public String streetAddress;
    @SerializedName("State")
    public String state;
    @SerializedName("Pincode")
    public String pincode;
    @SerializedName("Delivery_Contact_Number")
    public String deliveryContactNumber;
    @SerializedName("email")
    public String email;
    /**
     * This is boxed, so a missing timestamp is null, not 0.
     */
    @SerializedName("Last_updated_TS")
    public Long lastupdatedTS;
    @SerializedName("Delete_Flag")
    public Integer deleteFlag;
    public final static long serialVersionUID = -7645669135390739684L;

}
