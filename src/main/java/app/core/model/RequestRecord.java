/*
 * Plain holder for one request, all strings: id, type, dates, status and reason, plus balance and
 * day-count figures as received.
 */
package app.core.model;

public class RequestRecord {
    public String id;
    public String type;
    public String startDate;
    public String endDate;
    public String status;
    public String reason;
    public String vacationBalance;
    public String oldVacationBalance;
    public String sumNormal;
    public String sumSick;
    public String takenDays;
    public String vacations;
}
