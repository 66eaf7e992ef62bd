/*
 * Holds one contact row's name, number and selection flag, which starts unselected.
 */
package app.contacts.model;

public class ContactItem {

    public String name;
    public String number;
    public Boolean selected;

    public ContactItem() {
        selected = false;
    }
}
