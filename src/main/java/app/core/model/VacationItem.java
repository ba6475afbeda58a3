/*
 * Mutable holder made only of public string fields. Nothing is set on construction, so each value
 * stays null until a list assigns it, and dates and day counts are not parsed or checked.
 */
package app.core.model;

/**
 * One vacation request as the vacation lists fill it. Every value is kept as the received string.
 */
public class VacationItem {
    public String id;
    public String name;
    public String type;
    public String vacType;
    public String startDate;
    public String endDate;
    public String effectiveReturn;
    public String days;
    public String interval;
    public String reason;
    public String note;
    public String status;
    public String empType;
    public String supervisorDecision;
    public String secondSupervisorDecision;
}
