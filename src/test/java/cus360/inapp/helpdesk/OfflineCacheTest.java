/*
 * Exercises the offline storage layer and the background task queue directly on the Robolectric
 * application context, with no server involved. Tickets are written with positional string fields
 * and read back filtered by app key, checking every field round-trips and that the database file
 * lands in the Cus360 root cache folder. Conversations are keyed by numeric ticket id, with
 * lookups, single deletes and a full clear checked through row counts. The queue test only checks
 * that every submitted task eventually runs.
 */
package cus360.inapp.helpdesk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cus360.inapp.helpdesk.app.Cus360;
import cus360.inapp.helpdesk.app.offline.TicketConversationsDataSource;
import cus360.inapp.helpdesk.app.offline.TicketsDataSource;
import cus360.inapp.helpdesk.app.ticket.CusBgTaskHelper;
import cus360.inapp.helpdesk.app.ticket.ticketlisting.ModelDetail;
import cus360.inapp.helpdesk.app.ticket.ticketlisting.ModelTicket;

import java.io.File;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OfflineCacheTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void ticketsReadBackPerAppKey() {
        TicketsDataSource tickets = new TicketsDataSource(app);
        tickets.open();
        // The third argument is stored as text and read back as a boolean, so "true" gives a
        // conversation ticket and "false" does not.
        tickets.createTicket("7", "Login fails", "true", "key-1", "token", "HD-7", "open", "2", "2026-12-01", "agent");
        tickets.createTicket("8", "Slow", "false", "key-1", "token", "HD-8", "closed", "0", "2026-12-02", "visitor");
        tickets.createTicket("9", "Other app", "true", "key-2", "token", "HD-9", "open", "1", "2026-12-03", "agent");

        // Two of the three rows match key-1; the key-2 row is excluded, and the assertions expect
        // insertion order, ticket 7 before 8.
        List<ModelTicket> first = tickets.getAllTicketsByAppKey("key-1", "token");
        assertEquals(2, first.size());
        ModelTicket t = first.get(0);
        assertEquals("7", t.getmStrId());
        assertEquals("HD-7", t.getTicketDisplayId());
        assertEquals("Login fails", t.getmStrMessage());
        assertTrue(t.ismBoolIsConversation());
        assertEquals("open", t.getStatus());
        assertEquals("2", t.getAgentReplyCount());
        assertEquals("2026-12-01", t.getLastModified());
        assertEquals("agent", t.getLast_reply());
        assertFalse(first.get(1).ismBoolIsConversation());
        assertEquals("HD-9", tickets.getAllTicketsByAppKey("key-2", "token").get(0).getTicketDisplayId());
        assertTrue(new File(Cus360.getRootCacheFolderPath(app), "customer360Db.db").exists());

        // After clearing, the same key-1 query returns an empty list rather than null.
        tickets.clearTable();
        assertEquals(0, tickets.getAllTicketsByAppKey("key-1", "token").size());
        tickets.close();
    }

    @Test
    public void conversationsReadBackByTicketId() {
        TicketConversationsDataSource conversations = new TicketConversationsDataSource(app);
        conversations.open();
        conversations.create(7, "ann@example.com", "{\"messages\":[]}");
        conversations.create(8, "bob@example.com", "{}");

        ModelDetail kept = conversations.getByTicketId(7);
        assertEquals(7, kept.getmDbTicketId());
        assertEquals("ann@example.com", kept.getmDbConsumerEmail());
        assertEquals("{\"messages\":[]}", kept.getmDbResponse());
        // An id with no row gives null instead of throwing.
        assertNull(conversations.getByTicketId(9));
        assertEquals(2, conversations.getAll().size());

        // Only ticket 7's row goes, so the count falls from 2 to 1.
        conversations.deleteByTicketId(7);
        assertNull(conversations.getByTicketId(7));
        assertEquals(1, conversations.getAll().size());
        conversations.clear();
        assertEquals(0, conversations.getAll().size());
        conversations.close();
    }

    @Test
    public void backgroundQueueRunsEveryTask() throws InterruptedException {
        CusBgTaskHelper helper = new CusBgTaskHelper(app);
        // Counted down once per task, so the await below succeeds only after all 12 have run.
        CountDownLatch done = new CountDownLatch(12);
        // A concurrent queue because the tasks may run off the test thread.
        ConcurrentLinkedQueue<Integer> ran = new ConcurrentLinkedQueue<>();
        for (int i = 0; i < 12; i++) {
            // An effectively final copy of the loop index for the lambda.
            int task = i;
            helper.addToQueue(() -> {
                ran.add(task);
                done.countDown();
            });
        }
        // A false return after five seconds means some task never ran.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(12, ran.size());
    }
}
