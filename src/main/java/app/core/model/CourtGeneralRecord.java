/*
 * Plain holder for one judge's daily court figures. Every field is public and no constructor sets
 * them, so each stays null until a list assigns it, and numbers arrive as unchecked text.
 */
package app.core.model;

/**
 * One judge's day in a court, as the supervision list fills it. Values stay as received strings.
 */
public class CourtGeneralRecord {
    public String judgeName;
    public String noOfHearings;
    public String lockedCases;
    public String endedCases;
    public String courtName;
    public String forDecision;
    public String startHearing;
    public String endHearing;
    public String caseTypeName;
}
