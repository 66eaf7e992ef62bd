/*
 * Gson target for the assignment listing the observer casts each result to: a list of
 * AssignmentRecord entries, a data block and status attributes. It is Serializable, so it can be
 * put into a Bundle or Intent.
 */
package app.assignment.presenter.model;

import app.assignment.model.AssignmentRecord;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AssignmentResponse implements Serializable {

    public final static long serialVersionUID = -8149097197368428015L;
    @SerializedName("responseList")
    public List<AssignmentRecord> responseList = null;
    @SerializedName("responseDataTO")
    public ResponseData responseData;
    @SerializedName("attributes")
    public ResponseAttributes attributes;

}
