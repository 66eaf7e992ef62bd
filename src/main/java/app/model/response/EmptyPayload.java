/*
 * Serializable type with no fields, for a JSON object whose contents are not read.
 */
package app.model.response;

import java.io.Serializable;

public class EmptyPayload implements Serializable
{

    public final static long serialVersionUID = -8203601420745703430L;

}
