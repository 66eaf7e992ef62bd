/*
 * One content entry from a listing, parsed by Gson. It holds class, board and level ids, a file
 * path and name, a start and end date, a file type id, a redeem id, and coin and star values.
 */
package app.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContentItem implements Serializable
{

    @SerializedName("Class")
    public Integer _class;
    @SerializedName("Board")
    public Integer board;
    @SerializedName("Level")
    public Integer level;
    @SerializedName("Content_file_path")
    public String contentFilePath;
    @SerializedName("Content_file_name")
    public String contentFileName;
    /**
     * The start and end dates stay as raw strings; nothing here parses them or checks their
     * format.
     */
    @SerializedName("Start_Date")
    public String startDate;
    @SerializedName("End_Date")
    public String endDate;
    @SerializedName("File_type_Id")
    public Integer fileTypeId;
    @SerializedName("Redeem_Id")
    public Integer redeemId;
    @SerializedName("Coins")
    public Integer coins;
    @SerializedName("Star")
    public Integer star;
    @SerializedName("Last_TS")
    public Long lastTS;
    @SerializedName("Last_ID")
    public Integer lastID;
    public final static long serialVersionUID = -7732848310140192847L;

}
