/*
 * Empty Serializable object that takes the responseDataTO key; Gson skips any keys inside it.
 */
package app.contest.response2;

import java.io.Serializable;

public class ResponseData implements Serializable
{

    public final static long serialVersionUID = -8203601420745703430L;

}
