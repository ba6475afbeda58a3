/*
 * Plain string holder for one case. Every field starts null and is filled by whoever builds the
 * record, and the two getters are what the case list rows read.
 */
package app.data.prefs;

/**
 * A case as WebService.parseCases fills it and the case screens read it. error holds the
 * service's NotLogin text when the session failed.
 */
public class CaseRecord {
    public String id;
    public String caseNumber;
    public String caseType;
    public String caseSubject;
    public String caseStatus;
    public String caseDate;
    public String courtName;
    public String circuit;
    public String nextSession;
    public String prosecutionInfo;
    public String policeInfo;
    public String plaintiff;
    public String defendant;
    public String plaintiffLawyer;
    public String defendantLawyer;
    public String presidingJudge;
    public String leftJudge;
    public String rightJudge;
    public String courtClerk;
    public String notes;
    public String judgeDate;
    public String judgementPref;
    public String caseValues;
    public String feeTypeName;
    public String judgementType;
    public String partyTypeName1;
    public String partyTypeName2;
    public String partyTypeName;
    public String error;

    /**
     * Used as the list row's title. It returns caseNumber unchanged, including null.
     */
    public String getCasenum() {
        return caseNumber;
    }

    /**
     * Returns caseValues unchanged. CaseListAdapter shows it as the row's description text.
     */
    public String getRequestPrice() {
        return caseValues;
    }
}
