/*
 * Gson fills status from the JSON; subclasses inherit the getter and the check.
 */
package app.common.model;

import com.google.gson.annotations.SerializedName;

/**
 * The "attributes" object of the servers' responses, and the base of the responses that carry it:
 * the request's status.
 */
public class ApiResponse {

    @SerializedName("status")
    private String status;

    public String getStatus() {
        return status;
    }

    /**
     * True when the status is "success", in any case.
     */
    public boolean isSuccess() {
        // Called on the literal, so a null status gives false rather than throwing.
        return "success".equalsIgnoreCase(status);
    }
}
