/*
 * Plain holder of a contact's id, name, email and phone, all strings.
 */
package app.core.model;

public class ContactRecord {
    public String id;
    public String name;
    public String email;
    public String phone;
}
