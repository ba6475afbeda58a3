package app.core.model;

/**
 * Data holder for attendance records.
 */

public class AttendanceRecord {
    /**
     * AttendanceFragment sets date as yyyy-MM-dd text. It stays null when the timestamp fails to
     * parse.
     */
    public String date;
    public String timeIn;
    public String state;
    public String timeOut;
    public String name;
    public String defaultFlag;
}
