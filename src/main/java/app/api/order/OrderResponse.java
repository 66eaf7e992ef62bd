/*
 * Wraps an order-list response: a status block, the list of order records and a further response
 * object, each read from JSON by Gson and passed between components as one Parcelable.
 */
package app.api.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderResponse implements Serializable, Parcelable
{

    @SerializedName("attributes")
    public StatusInfo attributes;
    @SerializedName("responseList")
    public List<OrderItem> responseList = null;
    @SerializedName("responseDataTO")
    public ResponseDataTO responseDataTO;
    public final static long serialVersionUID = 1739224958642593399L;
    public final static Creator<OrderResponse> CREATOR = new Creator<OrderResponse>() {


        public OrderResponse createFromParcel(Parcel in) {
            return new OrderResponse(in);
        }

        public OrderResponse[] newArray(int size) {
            return (new OrderResponse[size]);
        }

    }
            ;

    public OrderResponse(Parcel in) {
        this.attributes = ((StatusInfo) in.readValue((StatusInfo.class.getClassLoader())));
        this.responseList = new ArrayList<>();
        // readList needs an existing list to fill; a list written as null comes back empty rather
        // than null, and each element is rebuilt through OrderItem.CREATOR found with that class
        // loader.
        in.readList(this.responseList, (OrderItem.class.getClassLoader()));
        this.responseDataTO = ((ResponseDataTO) in.readValue((ResponseDataTO.class.getClassLoader())));
    }

    public OrderResponse() {
    }

    /**
     * Order must match the constructor: status, list, then response object.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(attributes);
        dest.writeList(responseList);
        dest.writeValue(responseDataTO);
    }

    public int describeContents() {
        return 0;
    }

}
