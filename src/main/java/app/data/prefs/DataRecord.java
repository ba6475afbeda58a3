package app.data.prefs;

/**
 * Plain holder of a key, its label and its value, all strings.
 */
public class DataRecord {
    public String key;
    public String label;
    public String value;
}
