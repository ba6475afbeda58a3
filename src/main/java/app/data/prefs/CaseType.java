/*
 * Identity rests only on id. Two CaseType objects with the same id but different names are equal
 * and hash alike, so lists and sets treat them as one. toString supplies the label a spinner
 * shows.
 */
package app.data.prefs;

/**
 * A case type of a court; equal by id, shown by name in the spinners.
 */
public class CaseType {
    public int id;
    public String name;

    public CaseType() {
    }

    public CaseType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CaseType && ((CaseType) o).id == id;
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
