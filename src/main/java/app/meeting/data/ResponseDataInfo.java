/*
 * Fieldless target for responseDataTO in the student list response; its JSON contents are ignored.
 */
package app.meeting.data;

import java.io.Serializable;

public class ResponseDataInfo implements Serializable {

    public final static long serialVersionUID = -7618251116415671349L;

    public ResponseDataInfo() {
    }
}
