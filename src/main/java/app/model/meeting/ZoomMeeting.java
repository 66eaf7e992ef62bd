/*
 * Describes a Zoom meeting by its join URL, uuid and numeric id, mapped by Gson from the zoom_
 * keys and carried as the payload of MeetingResponse. The three fields pass through a Parcel in
 * the order joinUrl, uuid, zoomMeetingId in both writeToParcel and the Parcel constructor.
 */
package app.model.meeting;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ZoomMeeting implements Serializable, Parcelable {

    public final static long serialVersionUID = 3588732050569220964L;
    @SerializedName("zoom_join_url")
    public String joinUrl;
    @SerializedName("zoom_uuid")
    public String uuid;
    /**
     * Declared long, unlike the int zoomMeetingId in MeetingDetails, so it can hold ids above
     * 2147483647; it is parcelled as a boxed Long and unboxed on read.
     */
    @SerializedName("zoom_meeting_id")
    public long zoomMeetingId;
    public final static Parcelable.Creator<ZoomMeeting> CREATOR = new Parcelable.Creator<ZoomMeeting>() {

        @SuppressWarnings({"unchecked"})
        @Override
        public ZoomMeeting createFromParcel(Parcel in) {
            return new ZoomMeeting(in);
        }

        @Override
        public ZoomMeeting[] newArray(int size) {
            return new ZoomMeeting[size];
        }

    };

    public ZoomMeeting(Parcel in) {
        this.joinUrl = ((String) in.readValue((String.class.getClassLoader())));
        this.uuid = ((String) in.readValue((String.class.getClassLoader())));
        this.zoomMeetingId = ((long) in.readValue((long.class.getClassLoader())));
    }

    public ZoomMeeting() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(joinUrl);
        dest.writeValue(uuid);
        dest.writeValue(zoomMeetingId);
    }

}
