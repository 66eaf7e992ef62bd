/*
 * The submission-side copy of the correct-option data, with the same JSON keys, fields and parcel
 * order as OptionDetail on the question side, nested in QuestionItem. Options are written field by
 * field with writeValue and read back in the same order, so the int fields return as Integer and
 * unbox without error.
 */
package assessment.submission;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OptionContent  implements Serializable,Parcelable {
	/**
	 * Same value as OptionDetail's. It matters only for Java serialization of this class, where it
	 * must stay fixed for previously serialized instances to be read back.
	 */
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

	public OptionContent(Parcel in) {
		option = (String) in.readValue(String.class.getClassLoader());
		additionalText = (String) in.readValue(String.class.getClassLoader());
		contentFileName = (String) in.readValue(String.class.getClassLoader());
		optionId = (Integer) in.readValue(int.class.getClassLoader());
		contentFilePath = (String) in.readValue(String.class.getClassLoader());
		fileTypeId = (Integer) in.readValue(int.class.getClassLoader());
	}

	public OptionContent() {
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
	public static final Parcelable.Creator<OptionContent> CREATOR = new Parcelable.Creator<OptionContent>() {
		@Override
		public OptionContent createFromParcel(Parcel in) {
			return new OptionContent(in);
		}

		@Override
		public OptionContent[] newArray(int size) {
			return new OptionContent[size];
		}
	};
}
