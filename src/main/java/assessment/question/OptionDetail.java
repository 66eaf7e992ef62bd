/*
 * The option a question marks as correct: its text, extra text, attached content file name and
 * path, and numeric option and file type ids, mapped from capitalised JSON keys. It is parcelled
 * field by field with writeValue and read back in the same order. QuestionDetail writes it as a
 * nested value, which is what the CREATOR is looked up for.
 */
package assessment.question;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OptionDetail  implements Serializable,Parcelable {
	public static final long serialVersionUID = -5065199028210866986L;
	@SerializedName("Option")
	public String option;
	@SerializedName("Additional_Text")
	public String additionalText;
	@SerializedName("Content_FileName")
	public String contentFileName;
	@SerializedName("Option_ID")
	public int optionId;
	@SerializedName("Content_file_path")
	public String contentFilePath;
	@SerializedName("File_Type_ID")
	public int fileTypeId;

	public OptionDetail(Parcel in) {
		option = (String) in.readValue(String.class.getClassLoader());
		additionalText = (String) in.readValue(String.class.getClassLoader());
		contentFileName = (String) in.readValue(String.class.getClassLoader());
		// The int was boxed by writeValue, so readValue returns an Integer here. Reading from a
		// parcel not laid out by writeToParcel would break the cast or the unboxing.
		optionId = (Integer) in.readValue(int.class.getClassLoader());
		contentFilePath = (String) in.readValue(String.class.getClassLoader());
		fileTypeId = (Integer) in.readValue(int.class.getClassLoader());
	}

	public OptionDetail() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(option);
		dest.writeValue(additionalText);
		dest.writeValue(contentFileName);
		dest.writeValue(optionId);
		dest.writeValue(contentFilePath);
		dest.writeValue(fileTypeId);
	}

	@SuppressWarnings("unused")
	public static final Parcelable.Creator<OptionDetail> CREATOR = new Parcelable.Creator<OptionDetail>() {
		@Override
		public OptionDetail createFromParcel(Parcel in) {
			return new OptionDetail(in);
		}

		@Override
		public OptionDetail[] newArray(int size) {
			return new OptionDetail[size];
		}
	};
}
