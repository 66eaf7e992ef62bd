/*
 * Three free-text string fields bundled so they can pass through Java serialization.
 */
package app.model.plain;

import java.io.Serializable;

public class PlainRecord implements Serializable {

    public String text;
    public String label;
    public String note;

}
