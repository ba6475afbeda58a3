package stubs.service;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.w3c.dom.Element;

/**
 * The stand-in's courts portal service (WebService) (not the real one): its operations answer from
 * the data (stubs/data/portal.xml). Every operation but Login checks the AuthUser header against
 * the stored users (user name, password, user type); a list operation that fails the check answers
 * one record with only NotLogin.
 */
class PortalService extends Operations {
    static final String NOT_LOGIN = "<Record><NotLogin>انتهت صلاحية الدخول</NotLogin></Record>";

    PortalService(Data data) {
        super(data);
        on("Login", request -> {
            Element user = user(request);
            if (user == null) {
                return "<NotLogin>اسم المستخدم او كلمة المرور غير صحيحة</NotLogin>";
            }
            String reply = fields(user);
            Data.set(user, "LastLogin", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
            return reply;
        });
        on("ChangePassword", request -> {
            Element user = user(request);
            if (user == null) {
                return "2";
            }
            if (!request.param("Refid").equals(Data.get(user, "RefID"))
                    || !request.param("OldPassword").equals(Data.get(user, "Password"))) {
                return "0";
            }
            Data.set(user, "Password", request.param("NewPassword"));
            return "1";
        });
        on("GetCourts", request -> list(request, rows("PortalCourt", refs(request.param("ID")))));
        on("GetCases", request -> list(request, page(request, casesOf(request.param("partyID"), c -> true))));
        on("GetCasesActive", request -> list(request, page(request,
                casesOf(request.param("partyID"), c -> "true".equals(Data.get(c, "active"))))));
        on("search", request -> list(request, casesOf(request.param("ID"), c -> matches(c, "ser", request.param("Ser"))
                && matches(c, "year", request.param("Year")) && matches(c, "courtId", request.param("CourtID"))
                && matches(c, "caseTypeId", request.param("CaseTypeID"))
                && ("-1".equals(request.param("isbinding")) || request.param("isbinding").equals(Data.get(c, "binding"))))));
        on("GetHearing", request -> list(request, ofCase("PortalHearing", request.param("Case"), request.param("RefID"))));
        on("GetDailyHearing", request -> list(request, ofCases("PortalHearing",
                casesOf(request.param("ID"), c -> true), h -> request.param("date").equals(Data.get(h, "date")))));
        on("GetHearingCase", request -> list(request, ofCases("PortalHearing", casesOf(request.param("ID"),
                c -> request.param("Ser").equals(Data.get(c, "ser")) && request.param("Year").equals(Data.get(c, "year"))
                        && request.param("CourtID").equals(Data.get(c, "courtId"))
                        && request.param("CaseTypeID").equals(Data.get(c, "caseTypeId"))), h -> true)));
        on("GetHearingsAtt", request -> {
            if (user(request) == null) {
                return NOT_LOGIN;
            }
            List<String> ids = Arrays.asList(request.param("idarr").split(","));
            List<String> cases = Arrays.asList(request.param("caseid").split(","));
            return file(ofCases("PortalHearing", casesOf(request.param("id"), c -> cases.contains(Data.get(c, "CaseID"))),
                    h -> ids.contains(Data.get(h, "HearingID"))), "att");
        });
        on("GetAttachment", request -> {
            Element user = user(request);
            if (user == null || !request.param("id").equals(Data.get(user, "UserID"))) {
                return NOT_LOGIN;
            }
            List<String> ids = Arrays.asList(request.param("idarr").split(","));
            return file(ofCases("PortalAttachment", casesOf(Data.get(user, "RefID"), c -> true),
                    a -> ids.contains(Data.get(a, "ID"))), "file");
        });
        on("GetAttachments", request -> list(request, ofCase("PortalAttachment", request.param("Case"), request.param("RefID"))));
        on("GetRetSecByCaseID", request -> list(request, ofCases("PortalSecretariat", casesOf(request.param("refid"),
                c -> "0".equals(request.param("Case")) ? request.param("ser").equals(Data.get(c, "ser"))
                        && request.param("year").equals(Data.get(c, "year")) && request.param("courtid").equals(Data.get(c, "courtId"))
                        : request.param("Case").equals(Data.get(c, "CaseID"))), s -> true)));
        on("GetTopSecs", request -> {
            List<Element> secs = ofCases("PortalSecretariat", casesOf(request.param("refid"), c -> true), s -> true);
            secs.sort(Comparator.comparing((Element s) -> date(Data.get(s, "PayCourtSheetDate"))).reversed());
            return list(request, secs.subList(0, Math.min(secs.size(), Integer.parseInt(request.param("Top")))));
        });
        on("UpdateRetSec", request -> {
            // 1 done; 0 refused (no such record, or its payment is already requested); 2 failed session.
            if (user(request) == null) {
                return "2";
            }
            Element sec = data.first("PortalSecretariat", "SecretariatID", request.param("SecretariatID"));
            if (sec == null || "1".equals(request.param("RequestForPay")) && "True".equals(Data.get(sec, "RequestForPay"))) {
                return "0";
            }
            Data.set(sec, "RequestForPay", "1".equals(request.param("RequestForPay")) ? "True" : "False");
            return "1";
        });
        on("GetNotNotified", request -> list(request, data.rows("PortalNotification", "refId", request.param("Refid"))
                .stream().filter(n -> "false".equals(Data.get(n, "notified"))).collect(Collectors.toList())));
        on("UpdateNotify", request -> {
            if (user(request) == null) {
                return NOT_LOGIN;
            }
            Element notice = data.first("PortalNotification", "notifyID", request.param("id"));
            if (notice == null) {
                return "0";
            }
            Data.set(notice, "notified", "true");
            Data.set(notice, "MobileType", request.param("MobileType"));
            return "1";
        });
    }

    /** The stored user that the AuthUser header names, with its password and type; else null. */
    private Element user(SoapRequest request) {
        for (Element user : data.rows("PortalUser", "Username", request.header.get("UserName"))) {
            if (Data.get(user, "Password").equals(request.header.get("Password"))
                    && Data.get(user, "UserTypeID").equals(request.header.get("UserTypeID"))) {
                return user;
            }
        }
        return null;
    }

    /** The URL of the first of the records that has a file (under that key), else "not found". */
    private static String file(List<Element> rows, String key) {
        for (Element row : rows) {
            if (!Data.get(row, key).isEmpty()) {
                return SoapRequest.escape(System.getProperty("mizan.service") + "/images/" + Data.get(row, key));
            }
        }
        return "not found";
    }

    /** The records, or only NotLogin when the header fails. */
    private String list(SoapRequest request, List<Element> rows) {
        return user(request) == null ? NOT_LOGIN : Data.xml(rows);
    }

    private static String fields(Element row) {
        String xml = Data.xml(List.of(row));
        return xml.substring(xml.indexOf('>') + 1, xml.lastIndexOf('<'));
    }

    private static Predicate<Element> refs(String ref) {
        return row -> Arrays.asList(Data.get(row, "refs").split(" ")).contains(ref);
    }

    private List<Element> rows(String tag, Predicate<Element> filter) {
        return data.rows(tag).stream().filter(filter).collect(Collectors.toList());
    }

    /** The cases that user (RefID) sees and that pass the filter. */
    private List<Element> casesOf(String ref, Predicate<Element> filter) {
        return rows("PortalCase", refs(ref).and(filter));
    }

    /** The records of that tag that belong to one of the cases and pass the filter. */
    private List<Element> ofCases(String tag, List<Element> cases, Predicate<Element> filter) {
        List<String> ids = cases.stream().map(c -> Data.get(c, "CaseID")).collect(Collectors.toList());
        return rows(tag, row -> ids.contains(Data.get(row, "case")) && filter.test(row));
    }

    private List<Element> ofCase(String tag, String caseId, String ref) {
        return ofCases(tag, casesOf(ref, c -> caseId.equals(Data.get(c, "CaseID"))), row -> true);
    }

    /** Records n to n + m - 1 (from 1), the page the case lists ask for. */
    private static List<Element> page(SoapRequest request, List<Element> rows) {
        int from = Math.min(rows.size(), Integer.parseInt(request.param("n")) - 1);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + Integer.parseInt(request.param("m")))));
    }

    /** A search filter: 0 means any. */
    private static boolean matches(Element row, String key, String value) {
        return "0".equals(value) || value.equals(Data.get(row, key));
    }

    private static String date(String ddMMyyyy) {
        String[] p = ddMMyyyy.split("-");
        return p[2] + p[1] + p[0];
    }
}
