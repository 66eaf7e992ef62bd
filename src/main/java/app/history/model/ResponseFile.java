/*
 * Describes one stored file with its class, numeric id, name, creation date, path and board,
 * mapped from JSON by Gson and moved as a Parcelable or through Java serialization. The Parcel
 * constructor and writeToParcel share one fixed field order, since the Parcel stores values by
 * position only.
 */
package app.history.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponseFile implements Serializable, Parcelable {

    @SerializedName("s_class")
    public String sClass;
    /**
     * Boxed, so a missing JSON id stays null and is parcelled and read back as null.
     */
    @SerializedName("id")
    public Integer id;
    @SerializedName("file_name")
    public String fileName;
    @SerializedName("creation_date")
    public String creationDate;
    @SerializedName("content_filepath")
    public String contentFilepath;
    @SerializedName("board")
    public String board;
    public final static long serialVersionUID = 4412296969201970272L;

    /**
     * Reads sClass, id, fileName, creationDate, contentFilepath and board in turn; five of the six
     * are strings, so moving one out of step with writeToParcel would swap values silently.
     */
    public ResponseFile(Parcel in) {
        this.sClass = ((String) in.readValue((String.class.getClassLoader())));
        this.id = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.fileName = ((String) in.readValue((String.class.getClassLoader())));
        this.creationDate = ((String) in.readValue((String.class.getClassLoader())));
        this.contentFilepath = ((String) in.readValue((String.class.getClassLoader())));
        this.board = ((String) in.readValue((String.class.getClassLoader())));
    }

    public ResponseFile() {
    }

    public static final Parcelable.Creator<ResponseFile> CREATOR = new Parcelable.Creator<ResponseFile>() {

        @Override
        public ResponseFile createFromParcel(Parcel in) {
            return new ResponseFile(in);
        }

        @Override
        public ResponseFile[] newArray(int size) {
            return (new ResponseFile[size]);
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(sClass);
        dest.writeValue(id);
        dest.writeValue(fileName);
        dest.writeValue(creationDate);
        dest.writeValue(contentFilepath);
        dest.writeValue(board);
    }

}
