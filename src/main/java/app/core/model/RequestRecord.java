package app.core.model;

/**
 * Plain field holder. Dates and status stay as received strings.
 */
public class RequestRecord {
    public String id;
    public String type;
    public String startDate;
    public String endDate;
    public String status;
    public String reason;
}
