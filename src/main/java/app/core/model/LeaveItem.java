/*
 * Mutable holder made only of public string fields. Nothing is set on construction, so each value
 * stays null until a list assigns it, and no value is parsed or validated.
 */
package app.core.model;

/**
 * One leave request as the leave lists fill it. Every value is kept as the received string.
 */
public class LeaveItem {
    public String id;
    public String name;
    public String type;
    public String date;
    public String reason;
    public String interval;
    public String leaveDate;
    public String leaveTime;
    public String returnTime;
    public String leavePeriod;
    public String supervisorDecision;
    public String secondSupervisorDecision;
}
