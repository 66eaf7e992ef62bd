/*
 * Serializable type with no fields, for the empty data object in ResponseDetail.
 */
package app.model.response.detail;

import java.io.Serializable;

public class EmptyDetail implements Serializable
{

    public final static long serialVersionUID = -8203601420745703430L;

}
