/*
 * Uses the same id-only identity as CaseType: equals and hashCode ignore name, caseType and error.
 * Two records for one court with different case types therefore compare equal, and a lookup by
 * equals finds the first record with that id, whatever its case type.
 */
package app.data.prefs;

/**
 * A court with one of its case types (GetCourts gives a record per court and case type); equal by
 * id, shown by name in the spinners. error holds the service's NotLogin text when the session
 * failed.
 */
public class Court {
    public int id;
    public String name;
    public CaseType caseType;
    public String error;

    public Court() {
    }

    public Court(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Court && ((Court) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return name;
    }
}
