// Stand-in for the Instabug SDK (com.instabug.*): a logged network request and its answer.
package com.instabug.library.model;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkLog {
    public String date;
    public String method;
    public String request;
    public String requestHeaders;
    public String response;
    public int responseCode;
    public String responseHeaders;
    public long totalDuration;
    public String url;

    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getMethod() { return method; }
    public void setMethod(String method) { this.method = method; }
    public String getRequest() { return request; }
    public void setRequest(String request) { this.request = request; }
    public String getRequestHeaders() { return requestHeaders; }
    public void setRequestHeaders(String requestHeaders) { this.requestHeaders = requestHeaders; }
    public String getResponse() { return response; }
    public void setResponse(String response) { this.response = response; }
    public int getResponseCode() { return responseCode; }
    public void setResponseCode(int responseCode) { this.responseCode = responseCode; }
    public String getResponseHeaders() { return responseHeaders; }
    public void setResponseHeaders(String responseHeaders) { this.responseHeaders = responseHeaders; }
    public long getTotalDuration() { return totalDuration; }
    public void setTotalDuration(long totalDuration) { this.totalDuration = totalDuration; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }

    public JSONObject toJsonObject() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("date", date);
        object.put("method", method);
        object.put("request", request);
        object.put("request_headers", requestHeaders);
        object.put("response", response);
        object.put("response_code", responseCode);
        object.put("response_headers", responseHeaders);
        object.put("total_duration", totalDuration);
        object.put("url", url);
        return object;
    }
}
