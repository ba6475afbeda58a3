package stubs.service;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * The stand-in's HR service (not the real one): its operations answer from the data. Each
 * answer is one string: XML text (records under a NewDataSet root, escaped by the caller of
 * answer), "Empty" for a list with no records, "Error" for a refused login, or "Inserted
 * Successfully" / "Updated Successfully" for a write. The data (stubs/data/hr.xml) holds one
 * record per thing (Employee, LeaveRequest, VacationRequest, Mail, ...), keyed by attributes;
 * each operation writes the fields its reply needs under the reply's tag names (see reply).
 */
class HrService extends Operations {
    static final String INSERTED = "Inserted Successfully";
    static final String UPDATED = "Updated Successfully";

    HrService(Data data) {
        super(data);
        on("Login", request -> {
            Element user = data.first("Employee", "username", request.param("username"));
            if (user == null || !user.getAttribute("password").equals(request.param("password"))) {
                return "Error";
            }
            return reply("LoginDetails", Collections.singletonList(user), "empID=EmpID", "IsSupervisor",
                    "IsSeconedSupervisor", "Picture", "isJudge", "isPresident", "Name", "Emptype", "lastlogin", "IDCard");
        });
        on("getSupervisor", request -> {
            List<Element> supervisors = new ArrayList<>();
            for (Element employee : data.rows("Employee", "empid", request.param("empid"))) {
                supervisors.addAll(data.rows("Employee", "empid", employee.getAttribute("supervisor")));
            }
            return reply("SuperVisor", supervisors, "id=EmpID", "name=Name");
        });
        on("getRequestTypeForVacation", request -> reply("ReqVacTypes", data.rows("VacationType"), "id", "name"));
        on("submitLeaves", request -> {
            // LeaveDate and ReturnDate come as "yyyy-MM-dd H:m"; LeaveType and SupervisorName are ids
            String[] leave = request.param("LeaveDate").split(" ");
            String[] back = request.param("ReturnDate").split(" ");
            data.add("LeaveRequest", Map.of("id", String.valueOf(data.nextId("LeaveRequest", "id")),
                            "empid", request.param("empid"), "supervisor", request.param("SupervisorName")),
                    "LeaveDate", iso(leave[0]), "leavetime", leave.length > 1 ? leave[1] : "",
                    "ReturnTime", back.length > 1 ? back[1] : "", "LeavePeriod", request.param("interval"),
                    "Type", name("LeaveType", request.param("LeaveType")), "Reason", request.param("Reason"),
                    "SupervisorDecision", "", "SecondSupervisorDecision", "");
            return INSERTED;
        });
        on("viewRequestForLeave", request -> reply("Leaves", data.rows("LeaveRequest", "empid", request.param("empid")),
                "LeaveDate", "leavetime", "ReturnTime", "LeavePeriod", "Type", "Reason", "SupervisorDecision",
                "SecondSupervisorDecision"));
        on("updateSupervisorLeaveDec", request -> decide("LeaveRequest", request, "SupervisorDecision"));
        on("submitVac", request -> {
            data.add("VacationRequest", Map.of("id", String.valueOf(data.nextId("VacationRequest", "id")),
                            "empid", request.param("empid"), "supervisor", request.param("SupervisorName")),
                    "VacType", name("VacationType", request.param("vactype")), "startdate", iso(request.param("startdate")),
                    "days", request.param("days"), "enddate", iso(request.param("EffectiveReturn")),
                    "requestdate", request.param("requestdate"), "Reason", request.param("reason"),
                    "SupervisorDecision", "", "SecondSupervisorDecision", "");
            return INSERTED;
        });
        on("viewRequestForVac", request -> reply("VacReq", data.rows("VacationRequest", "empid", request.param("empid")),
                "startdate", "VacType", "days", "enddate", "Reason", "SupervisorDecision", "SecondSupervisorDecision"));
        on("getMailsList", request -> {
            List<Element> mails = data.rows("Mail", "empid", request.param("empid"));
            int from = Math.max(0, Integer.parseInt(request.param("startindex")) - 1);
            int to = Math.min(mails.size(), from + Integer.parseInt(request.param("maxrows")));
            return reply("Mails", from < to ? mails.subList(from, to) : Collections.emptyList(),
                    "mailSer", "mailyear", "date1", "type", "RegSummery", "mailID");
        });
        on("GetSuperisionJudgesDailyNoForDecision", request -> {
            int least = Integer.parseInt(request.param("num").trim());
            List<Element> cases = new ArrayList<>();
            for (Element row : data.rows("DeferredCase", "supervisor", request.param("empid"))) {
                if (Integer.parseInt(Data.get(row, "NoForDecision")) >= least) {
                    cases.add(row);
                }
            }
            return reply("Mizan", cases, "JudgeName", "Case_No_Ser", "Case_No_Year", "CaseTypeName", "CourtName",
                    "NoForDecision");
        });
        approvals();
        employeePages();
    }

    /**
     * The supervisors' pages: the team's attendance, the requests waiting at each level (the first
     * level is the request's supervisor, the second that supervisor's own supervisor), the
     * decisions, and the judges' work by date. A judge's (Emptype 133) vacation is decided through
     * the ...JudDec operations, any other through the plain ones; a wrong one answers "Error".
     */
    private void approvals() {
        on("viewAttendanceForManager", request -> reply("ManAtten", attendance(request.param("empid"), null),
                "name", "Vinter", "Vout", "courtname", "state"));
        on("viewAttendnaceForManagerFilter", request -> reply("AttenManFilter",
                attendance(request.param("empid"), request.param("date1").substring(0, 10)),
                "name", "Vinter", "Vout", "courtname", "state"));
        on("viewLeavesManager", request -> reply("LeavesManager", waiting("LeaveRequest", request, 1),
                "id", "LeaveType=Type", "LeavePeriod", "LeaveReason=Reason", "LeaveDate", "empname"));
        on("viewVacationManager", request -> reply("VacationManager", waiting("VacationRequest", request, 1),
                "id", "days", "reason=Reason", "empname", "startdate", "EffectiveReturn=enddate", "vactype=VacType",
                "emptype=Emptype"));
        on("viewLeavesGeneralManager", request -> reply("LeavesGeneralManager", waiting("LeaveRequest", request, 2),
                "id", "LeaveType=Type", "LeavePeriod", "LeaveReason=Reason", "LeaveDate", "empname", "SupervisorDecision"));
        on("viewVacationGeneralManager", request -> reply("VacationGeneralManager",
                waiting("VacationRequest", request, 2), "id", "days", "reason=Reason", "empname", "startdate",
                "EffectiveReturn=enddate", "vactype=VacType", "FirstSupervisorDec=SupervisorDecision", "emptype=Emptype"));
        on("getSupervisorDec", request -> reply("ManDes", data.rows("Decision"), "id", "name"));
        on("updateSecondSupervisorLeavesDec", request -> decide("LeaveRequest", request, 2, null));
        on("updateSupervisorVacationDec", request -> decide("VacationRequest", request, 1, false));
        on("updateSupervisorVacationJudDec", request -> decide("VacationRequest", request, 1, true));
        on("updateSecondSupervisorVacationDec", request -> decide("VacationRequest", request, 2, false));
        on("updateSecondSupervisorVacationJudDec", request -> decide("VacationRequest", request, 2, true));
        on("GetSupervisionJud", request -> {
            List<Element> day = new ArrayList<>();
            for (Element row : data.rows("JudgeDay", "supervisor", request.param("empid"))) {
                if (row.getAttribute("date").equals(iso(request.param("xdate")))) {
                    day.add(row);
                }
            }
            return reply("Mizan", day, "JudgeName", "NoOfHearings", "LockedCases", "Endedcases", "CourtName",
                    "ForDecision", "startHearing", "endHearing", "CaseTypeName");
        });
    }

    /** The latest attendance of each of the supervisor's team, or the team's attendance on day (yyyy-MM-dd). */
    private List<Element> attendance(String supervisor, String day) {
        List<Element> rows = new ArrayList<>();
        for (Element employee : data.rows("Employee", "supervisor", supervisor)) {
            Element latest = null;
            for (Element row : data.rows("Attendance", "empid", employee.getAttribute("empid"))) {
                String date = Data.get(row, "date");
                if (day != null && date.startsWith(day)) {
                    rows.add(row);
                } else if (day == null && (latest == null || date.compareTo(Data.get(latest, "date")) > 0)) {
                    latest = row;
                }
            }
            if (latest != null) {
                rows.add(latest);
            }
        }
        return withEmployee(rows);
    }

    /** The requests waiting for empid's decision at that level (1 supervisor, 2 second supervisor). */
    private List<Element> waiting(String tag, SoapRequest request, int level) {
        List<Element> rows = new ArrayList<>();
        for (Element row : data.rows(tag)) {
            boolean first = Data.get(row, "SupervisorDecision").isEmpty();
            if (level == 1 ? first && row.getAttribute("supervisor").equals(request.param("empid"))
                    : !first && Data.get(row, "SecondSupervisorDecision").isEmpty()
                    && secondSupervisor(row).equals(request.param("empid"))) {
                rows.add(row);
            }
        }
        return withEmployee(rows);
    }

    /**
     * Stores a decision on a request after checking the level's rules: the second level sends its
     * empid, which must be the request's second supervisor; judges (true) or others (false) only.
     */
    private String decide(String tag, SoapRequest request, int level, Boolean judges) {
        Element row = data.first(tag, "id", request.param("id"));
        Element employee = row == null ? null : data.first("Employee", "empid", row.getAttribute("empid"));
        if (employee == null || (judges != null && judges != "133".equals(Data.get(employee, "Emptype")))
                || (level == 2 && !secondSupervisor(row).equals(request.param("empid")))) {
            return "Error";
        }
        return decide(tag, request, level == 1 ? "SupervisorDecision" : "SecondSupervisorDecision");
    }

    private String secondSupervisor(Element request) {
        Element supervisor = data.first("Employee", "empid", request.getAttribute("supervisor"));
        return supervisor == null ? "" : supervisor.getAttribute("supervisor");
    }

    /** Copies of the rows (not stored) with their employee's name (name, empname), court and Emptype. */
    private List<Element> withEmployee(List<Element> rows) {
        List<Element> joined = new ArrayList<>();
        for (Element row : rows) {
            Element copy = (Element) row.cloneNode(true);
            Element employee = data.first("Employee", "empid", row.getAttribute("empid"));
            for (String[] field : new String[][]{{"name", "Name"}, {"empname", "Name"}, {"courtname", "courtname"},
                    {"Emptype", "Emptype"}}) {
                Data.set(copy, field[0], employee == null ? "" : Data.get(employee, field[1]));
            }
            joined.add(copy);
        }
        return joined;
    }

    /** The employee's own pages: details, attendance, leaves, vacations and mail (stubs/data/hr-employee.xml). */
    private void employeePages() {
        on("getInformationEmployee", request -> reply("employee", data.rows("Employee", "empid", request.param("empid")),
                "Name", "Name_en", "IDCard", "DOB", "age", "Hiredate", "Fix_date", "EmpID", "education", "desconarch",
                "empgroupname", "courtname", "RankName", "stationname", "last_promo_date", "Notes"));
        on("viewAttendance", request -> attendance(request, ""));
        // month MM and year yyyy pick the days whose date starts with yyyy-MM
        on("viewAttendanceFilter", request -> attendance(request, request.param("year") + "-" + request.param("month")));
        on("getRequestTypeForLeaves", request -> reply("ReqTypes", data.rows("LeaveType"), "id", "name"));
        // approved leaves of the type of that id: 1 private, 2 official
        on("viewLeaves", request -> reply("Leaves", approved("LeaveRequest", request, "Type", name("LeaveType", "1")),
                "LeaveDate", "leavetime", "ReturnTime", "Interval=LeavePeriod", "Reason"));
        on("viewOfficialLeaves", request -> reply("Leaves", approved("LeaveRequest", request, "Type", name("LeaveType", "2")),
                "LeaveDate", "leavetime", "ReturnTime", "Interval=LeavePeriod", "Reason"));
        on("viewDiscountLeave", request -> reply("LeavesDiscount", data.rows("LeaveDiscount", "empid", request.param("empid")),
                "xMonth", "DiscountVac", "DiscountSalary", "MinuteForNextMonth"));
        on("androidVacationInfo", request -> reply("Vacation", data.rows("VacationInfo", "empid", request.param("empid")),
                "VacationBalance", "OldVacationBalance", "sumsick", "takenDays", "vacations", "sumnormal"));
        on("viewVacations", request -> reply("Vacations", approved("VacationRequest", request, null, null),
                "VacType", "startdate", "enddate", "days", "Reason"));
        on("getMails", request -> {
            Element attachment = data.first("MailAttachment", "mailID", request.param("mailid"));
            return attachment == null ? "Empty" : Data.get(attachment, "url");
        });
        // type To: the mails sent that day, From: the mails received; datee is dd-MM-yyyy
        on("searchEmPres", request -> {
            boolean out = request.param("type").equals("To");
            String day = LocalDate.parse(request.param("datee"), DateTimeFormatter.ofPattern("dd-MM-yyyy")).toString();
            List<Element> mails = new ArrayList<>();
            for (Element mail : data.rows("Mail", "empid", request.param("empid"))) {
                if (Data.get(mail, "date1").startsWith(day) && Data.get(mail, "type").equals(out ? "صادر" : "وارد")) {
                    mails.add(mail);
                }
            }
            return reply("Mails", mails, "depid", out ? "to1" : "from1", "summery=RegSummery", "mailID");
        });
    }

    private String attendance(SoapRequest request, String month) {
        List<Element> days = new ArrayList<>();
        for (Element day : data.rows("Attendance", "empid", request.param("empid"))) {
            if (Data.get(day, "date").startsWith(month)) {
                days.add(day);
            }
        }
        return reply("Attendance", days, "date", "Vinter", "Vout", "def", "state");
    }

    /** The employee's requests the second supervisor approved (of that field's value, if one is given). */
    private List<Element> approved(String tag, SoapRequest request, String field, String value) {
        List<Element> rows = new ArrayList<>();
        for (Element row : data.rows(tag, "empid", request.param("empid"))) {
            if (name("Decision", "1").equals(Data.get(row, "SecondSupervisorDecision"))
                    && (field == null || value.equals(Data.get(row, field)))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** Sets the decision (by its id, stored as its name) on the request of that id. */
    private String decide(String tag, SoapRequest request, String field) {
        Element row = data.first(tag, "id", request.param("id"));
        if (row == null) {
            return "Error";
        }
        Data.set(row, field, name("Decision", request.param("des")));
        return UPDATED;
    }

    /** A date sent as "y-M-d" in the form the data keeps: "yyyy-MM-ddT00:00:00". */
    static String iso(String date) {
        return LocalDate.parse(date, DateTimeFormatter.ofPattern("y-M-d")).atStartOfDay()
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
    }

    /** The name of the record of that tag with that id (types, decisions), or the id itself. */
    private String name(String tag, String id) {
        Element row = data.first(tag, "id", id);
        return row == null ? id : Data.get(row, "name");
    }

    /**
     * The records under tag, each with the chosen fields: "Field" keeps the record's name,
     * "ReplyName=Field" writes the record's Field as ReplyName. "Empty" when there are none.
     */
    static String reply(String tag, List<Element> rows, String... fields) {
        if (rows.isEmpty()) {
            return "Empty";
        }
        StringBuilder xml = new StringBuilder("<NewDataSet>");
        for (Element row : rows) {
            xml.append('<').append(tag).append('>');
            for (String field : fields) {
                String[] names = field.split("=", 2);
                String value = Data.get(row, names[names.length - 1]);
                xml.append('<').append(names[0]).append('>').append(SoapRequest.escape(value == null ? "" : value))
                        .append("</").append(names[0]).append('>');
            }
            xml.append("</").append(tag).append('>');
        }
        return SoapRequest.escape(xml.append("</NewDataSet>").toString());
    }
}
