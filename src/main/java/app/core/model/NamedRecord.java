/*
 * Coded item holder whose toString returns just its title.
 */
package app.core.model;

public class NamedRecord {
    public String id;
    public String code;
    public String title;
    public String description;

    @Override
    public String toString() {
        return title;
    }

}
