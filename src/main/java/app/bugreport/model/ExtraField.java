/*
 * A mutable holder for one extra report field: the constructor sets every field except value,
 * which stays null until the user's input is stored in it.
 */
package app.bugreport.model;

/**
 * A field added to a bug report: its id and name as sent, the label shown, whether it must be filled, and the
 * value typed.
 */
public class ExtraField {
    public String id;
    public String name;
    public String label;
    public boolean required;
    public String value;

    public ExtraField(String id, String name, String label, boolean required) {
        this.id = id;
        this.name = name;
        this.label = label;
        this.required = required;
    }
}
