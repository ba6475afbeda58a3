/*
 * Exercises WebService's calls against a StandInService that is started before each test and
 * stopped after it, so each test sees the service's starting data. The user helper builds the
 * UserInfo whose login, type and reference id every call carries. getCases must return the user's
 * records, or a single record with its error set when the password is wrong. getDailyHearings must
 * return, for the same day, only the hearings belonging to the user's own type and reference id.
 */
package hjc.it.mizan.Connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.data.prefs.CaseItem;
import app.data.prefs.CaseRecord;
import app.data.prefs.UserInfo;
import stubs.service.StandInService;

@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {
    private StandInService service;

    @Before
    public void start() throws Exception {
        service = StandInService.start();
    }

    @After
    public void stop() {
        service.stop();
    }

    private static UserInfo user(String name, String password, String type, String refId) {
        UserInfo user = new UserInfo();
        user.userName = name;
        // password is assigned through the class rather than the instance, so every UserInfo built
        // here shares the last password given; each call therefore has to run before the next
        // user(...) call replaces it, as both tests do by building the user inline.
        UserInfo.password = password;
        user.userTypeId = type;
        user.refId = refId;
        user.deviceInfo = "test device";
        return user;
    }

    @Test
    public void aCallCarriesTheUsersLoginAndAWrongPasswordGivesOnlyNotLogin() {
        CaseRecord[] cases = new WebService().getCases(1, 10, user("khaled", "Kh@2024", "102", "5001"));
        assertEquals(3, cases.length);
        assertNull(cases[0].error);
        assertEquals("حقوق 120/2023 - بداية عمان", cases[0].getCasenum());
        assertEquals("سامي خليل", cases[0].plaintiff);
        assertEquals("12000 دينار", cases[0].getRequestPrice());
        assertEquals("-", cases[0].judgeDate);

        // The same login with a wrong password must give one record whose error is set, rather
        // than an empty array or an exception.
        cases = new WebService().getCases(1, 10, user("khaled", "wrong", "102", "5001"));
        assertEquals(1, cases.length);
        assertNotNull(cases[0].error);
    }

    @Test
    public void aListHoldsOnlyTheRecordsOfItsKey() {
        CaseItem[] judges = new WebService().getDailyHearings("12-05-2024", user("khaled", "Kh@2024", "102", "5001"));
        assertEquals(2, judges.length);
        assertEquals("201", judges[0].id);
        assertEquals("101", judges[0].caseId);
        assertEquals("203", judges[1].id);

        CaseItem[] publics = new WebService().getDailyHearings("12-05-2024", user("9861012345", "Pub#5678", "104", "7001"));
        assertEquals(1, publics.length);
        assertEquals("جزاء 45/2024 - صلح عمان", publics[0].getCaseNum());
        assertEquals("12-05-2024", publics[0].getHearingDate());
    }
}
