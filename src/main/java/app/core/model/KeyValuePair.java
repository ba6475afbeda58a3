/*
 * Pairs a kind with a name and compares by both: equals matches name exactly and kind null-safely,
 * and hashCode hashes the same two fields, so equal pairs hash alike. toString gives only the
 * name.
 */
package app.core.model;

import java.util.Objects;

/**
 * A simple key/value pair holder.
 */
public class KeyValuePair {
    public String kind;
    public String name;

    /**
     * The second argument is stored in name.
     */
    public KeyValuePair(String kind, String value){
        this.kind = kind;
        this.name = value;
    }

    public KeyValuePair(){
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof KeyValuePair) {
            KeyValuePair other = (KeyValuePair) obj;
            return other.name.equals(name) && Objects.equals(other.kind, kind);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(kind, name);
    }

    @Override
    public String toString() {
        return name;
    }
}
