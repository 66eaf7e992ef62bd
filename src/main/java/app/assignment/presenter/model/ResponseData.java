/*
 * Fieldless target for responseDataTO; Gson ignores whatever keys that JSON object holds.
 */
package app.assignment.presenter.model;

import java.io.Serializable;

public class ResponseData implements Serializable {

    public final static long serialVersionUID = 5403469013292988437L;

    public ResponseData() {

    }
}
