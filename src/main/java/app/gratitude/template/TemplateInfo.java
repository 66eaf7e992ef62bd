/*
 * Holds one template's integer id and path string, mapped from JSON by Gson. In the parcel the id
 * comes first and the path second.
 */
package app.gratitude.template;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TemplateInfo implements Parcelable {
    /**
     * The JSON key "id" is mapped to templateId. Gson fills this field only from that exact key
     * name.
     */
    @SerializedName("id")
    public Integer templateId;
    @SerializedName("template_path")
    public String templatePath;

    public TemplateInfo() {
    }

    public TemplateInfo(Parcel in) {
        // The boxed Integer read back by readValue keeps a null id as null instead of 0.
        templateId = (Integer) in.readValue(Integer.class.getClassLoader());
        templatePath = (String) in.readValue(String.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(templateId);
        dest.writeValue(templatePath);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<TemplateInfo> CREATOR = new Parcelable.Creator<TemplateInfo>() {
        @Override
        public TemplateInfo createFromParcel(Parcel in) {
            return new TemplateInfo(in);
        }

        @Override
        public TemplateInfo[] newArray(int size) {
            return new TemplateInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
