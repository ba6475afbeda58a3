/*
 * Plain holder for a hearing row whose getters rename fields: getCaseNum returns caseNo and
 * getHearingDate returns caseTitle. A change to either field's meaning changes what the lists
 * show.
 */
package app.data.prefs;

/**
 * A hearing as WebService.parseHearings fills it and the hearing lists read it: id is the
 * hearing's, caseId its case's; caseNo is the case's full name and caseTitle the hearing date.
 * error holds the service's NotLogin text when the session failed.
 */
public class CaseItem {
    public String id;
    public String caseId;
    public String caseNo;
    public String caseTitle;
    public String endTypeText;
    public String shiftTypeText;
    public String error;

    public String getCaseNum() {
        return caseNo;
    }

    public String getHearingDate() {
        return caseTitle;
    }
}
