/*
 * Sets the Cus360 singleton's api key and server URL from system properties, builds the
 * create-ticket activity under Robolectric, then polls the main looper until either the retry view
 * is visible or the form layout has children, giving up after ten seconds without failing. It then
 * prints the action bar title, followed by a retry notice or the form's labels and field contents.
 */
package cus360.inapp.helpdesk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cus360.inapp.helpdesk.app.Cus360;
import cus360.inapp.helpdesk.app.ticket.createticket.ActivityCreateTicket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The host app's part: set the api key and the server URL, open the create-ticket screen and print
 * what it shows. Run by the README's start command, not by the plain test command.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void openCreateTicket() throws Exception {
        Cus360.getInstance().setmApiKey(System.getProperty("helpdesk.apiKey", "demo-api-key"));
        Cus360.getInstance().setmServerUrl(System.getProperty("helpdesk.url", "http://localhost:8765/"));
        ActivityCreateTicket activity = Robolectric.buildActivity(ActivityCreateTicket.class).setup().get();
        View retry = null;
        ViewGroup form = null;
        // Each pass idles the main looper so posted callbacks and loaded results reach the views,
        // then sleeps 50 ms.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            retry = activity.findViewById(R.id.cus_atlftl_rl_RetryWrapper);
            form = activity.findViewById(R.id.rootLayout);
            // Stops once loading failed (retry visible) or at least one form view was added.
            if (retry != null && (retry.getVisibility() == View.VISIBLE || form.getChildCount() > 0)) break;
        }
        System.out.println("== " + ((TextView) Cus360.mActionBar.getChildAt(0)).getText() + " ==");
        // A null retry view means the timeout passed before the layout was found, so it is
        // reported as a failed load.
        if (retry == null || retry.getVisibility() == View.VISIBLE) {
            System.out.println("[ Tap to retry ]  (the form could not be loaded)");
            return;
        }
        for (int i = 0; i < form.getChildCount(); i++) {
            View child = form.getChildAt(i);
            // EditText extends TextView, so it must be checked first; fields print even when
            // hidden, plain text only when visible.
            if (child instanceof EditText) {
                System.out.println("    [" + ((EditText) child).getText() + "]");
            } else if (child instanceof TextView && child.getVisibility() == View.VISIBLE) {
                System.out.println(((TextView) child).getText());
            }
        }
    }
}
