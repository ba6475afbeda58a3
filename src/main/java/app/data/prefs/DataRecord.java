package app.data.prefs;

/**
 * Plain holder of a key, its label and its value, all strings. WebService.parseAttachments fills
 * one per attachment: key = its id, value = its type, label = the NotLogin text of a failed session.
 */
public class DataRecord {
    public String key;
    public String label;
    public String value;

    public String getValue() {
        return value;
    }
}
