/*
 * Checks the server's paging, token and search rules by calling the app's api interfaces directly
 * and executing each call synchronously, with no screen involved. setUp resets the server and
 * stores a fresh login, so every test starts from the same seeded data and holds a valid token in
 * the token field. The names helper asserts success before turning a patient list into nicknames,
 * and search builds on it with a fixed page size of 2.
 */
package so.ttq.apps.teaching.apis.net;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import so.ttq.apps.teaching.TestHost;
import so.ttq.apps.teaching.apis.net.results.NetPatient;
import so.ttq.apps.teaching.apis.net.results.NetResult;
import so.ttq.apps.teaching.apis.net.results.NetResultList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The stand-in server's rules that the login, the lists and the search rest on, through the app's
 * own api interfaces.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerRulesTest {
    private NetContactApi contacts;
    private String token;

    @Before
    public void setUp() {
        // Reset comes before the login so the seeded counts the tests rely on, such as 5 patients
        // and 8 team phones, hold whatever earlier tests changed.
        TestHost.server().reset();
        token = TestHost.storeLogin("13800000001", "123456").access_token;
        contacts = NetApis.get(NetContactApi.class);
    }

    private List<String> names(NetResult<NetResultList<NetPatient>> result) {
        // A retCode of 1 is the success value here; asserting it first makes a refused call fail
        // the test before data is read.
        assertEquals(1, result.retCode);
        List<String> names = new ArrayList<>();
        for (NetPatient p : result.data.list) names.add(p.nickname);
        return names;
    }

    private List<String> search(String keyword, int page) throws IOException {
        // Page size is fixed at 2, so search page n holds results 2n-1 and 2n.
        return names(contacts.searchPatientList("patientList", token, keyword, page, 2).execute().body());
    }

    @Test
    public void pagesAreOneBasedAndEndWithAnEmptyList() throws IOException {
        // His 5 patients, 2 a page.
        List<String> seen = new ArrayList<>();
        for (int page = 1; page <= 3; page++) {
            List<String> names = names(contacts.patientList("patientList", token, "my", page, 2).execute().body());
            // Five patients at 2 a page: pages 1 and 2 hold 2 each and page 3 holds 1.
            assertEquals(page < 3 ? 2 : 1, names.size());
            seen.addAll(names);
        }
        // Five distinct names over pages 1 to 3 show that pages do not overlap and that page 1
        // starts at the first patient.
        assertEquals(5, new java.util.HashSet<>(seen).size());
        // Asking past the end gives an empty list with a success code rather than an error.
        assertEquals(0, names(contacts.patientList("patientList", token, "my", 4, 2).execute().body()).size());
        NetResult<NetResultList<so.ttq.apps.teaching.apis.net.results.NetChatSession>> sessions =
                NetApis.get(NetChatingApi.class).getMessages("getChatList", token, 0, 2, 30, "star").execute().body();
        // When nothing matches, the list field is still present and empty, not null.
        assertNotNull(sessions.data.list);
        assertEquals(0, sessions.data.list.size());
    }

    @Test
    public void unknownAndLoggedOutTokensAreRefused() throws IOException {
        NetResult<NetResultList<NetPatient>> unknown =
                contacts.patientList("patientList", "no-such-token", "my", 1, 30).execute().body();
        assertEquals(-1005, unknown.retCode);
        // A refusal still carries a non-empty message for the app to show.
        assertTrue(unknown.msg.length() > 0);

        // Logout must succeed first; the same token is then refused by a different api, so the
        // refusal is not tied to one endpoint.
        assertEquals(1, NetApis.get(NetLoginApi.class).logout("logout", token).execute().body().retCode);
        assertEquals(-1005, NetApis.get(NetChatingApi.class)
                .getMessages("getChatList", token, 0, 1, 30, "my").execute().body().retCode);
    }

    @Test
    public void searchMatchesNamesAndPhonesOfTheOwnTeamOnly() throws IOException {
        // The keyword need not occur in the returned nickname, so the match also runs on another
        // name of the patient.
        assertEquals(java.util.Arrays.asList("小雨"), search("陈小", 1));
        assertEquals(java.util.Arrays.asList("老刘"), search("13900000502", 1));
        // 静静 is of another team; an empty keyword finds no one.
        assertEquals(0, search("静", 1).size());
        assertEquals(0, search("", 1).size());
        // Every phone of the team: 8, paged like the lists.
        assertEquals(2, search("139000005", 4).size());
        assertEquals(0, search("139000005", 5).size());
    }
}
