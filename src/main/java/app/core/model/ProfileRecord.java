/*
 * Plain string holder for a profile: name, email, department, address, phone, id.
 */
package app.core.model;

public class ProfileRecord {
    public String name;
    public String email;
    public String department;
    public String address;
    public String phone;

    public String id;
}
