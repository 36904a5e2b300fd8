/*
 * Checks under Robolectric which counts OnNotificationCount reports for an email against the
 * HelpdeskServer stub, which is started before each test. firstCount registers a listener that
 * queues every count and waits up to three seconds for the first, giving null when none arrives.
 */
package cus360.inapp.helpdesk;

import static cus360.inapp.helpdesk.HelpdeskServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.net.ConnectivityManager;

import com.customer360coresdk.base.HomerLibs.HomerSharedPrefrenceHelper;

import cus360.inapp.helpdesk.app.OnNotificationCount;
import cus360.inapp.helpdesk.app.ticket.createticket.ActivityCreateTicket;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AgentReplyCountTest {
    private Context app;

    @Before
    public void setUp() throws Exception {
        HelpdeskServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** What the listener reports on the first tick, or null when it is not called. */
    private Integer firstCount(String email) throws InterruptedException {
        LinkedBlockingQueue<Integer> counts = new LinkedBlockingQueue<>();
        // counts::add is the listener, so each report lands in the queue that poll waits on.
        OnNotificationCount.setCountEventListener(app, HelpdeskServer.API_KEY, counts::add, email);
        return counts.poll(3, TimeUnit.SECONDS);
    }

    @Test
    public void reportsTheSumOfTheServersCounts() throws Exception {
        // Opening the create-ticket screen fetches a token in the background, which stores
        // visitorId; the wait holds until it is there.
        Robolectric.buildActivity(ActivityCreateTicket.class).setup();
        waitFor(() -> HomerSharedPrefrenceHelper.getPref(app).getInt("visitorId", 0) != 0);
        LinkedBlockingQueue<Integer> replaced = new LinkedBlockingQueue<>();
        OnNotificationCount.setCountEventListener(app, HelpdeskServer.API_KEY, replaced::add, "ann@example.com");
        assertEquals(Integer.valueOf(5), firstCount("ann@example.com"));
        // The later registration in firstCount supersedes this one, so the first listener must get
        // nothing.
        assertNull(replaced.poll(1, TimeUnit.SECONDS));
        // An email the server doesn't know gives 0 rather than silence.
        assertEquals(Integer.valueOf(0), firstCount("nobody@example.com"));
        shadowOf(AccountManager.get(app)).addAccount(new Account("bob@example.com", "com.example"));
        // With an empty email, the device account added above is used; 1 is the count the stub has
        // for it.
        assertEquals(Integer.valueOf(1), firstCount(""));
    }

    @Test
    public void reportsNothingWithoutVisitorIdOrConnection() throws Exception {
        // Fresh preferences have no visitorId, so no count comes.
        assertNull(firstCount("ann@example.com"));
        HomerSharedPrefrenceHelper.getPref(app).edit().putInt("visitorId", 1).commit();
        // With a visitorId but no active network, still nothing is reported.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(firstCount("ann@example.com"));
    }
}
