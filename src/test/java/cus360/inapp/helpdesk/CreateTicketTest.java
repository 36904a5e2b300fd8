/*
 * Drives the create-ticket flow end to end under Robolectric against the HelpdeskServer stub. It
 * covers the form built from stubs/helpdesk.json, field validation, the retry view when offline,
 * pickers across recreation, image attachment through ActivityPreview, server refusals and header
 * titles. Each test starts the server and sets a fresh visitor email on the shared Cus360
 * settings. The helpers open the form and wait for its fields, find a field by question id through
 * its QuestionContainer tag, fill every required field with valid answers, and read back the
 * tickets the server kept for the current token.
 */
package cus360.inapp.helpdesk;

import static cus360.inapp.helpdesk.HelpdeskServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;


import com.customer360coresdk.base.HomerLibs.HomerSharedPrefrenceHelper;

import cus360.inapp.helpdesk.app.AppConstants;
import cus360.inapp.helpdesk.app.Cus360;
import cus360.inapp.helpdesk.app.thankyou.ActivityThankYou;
import cus360.inapp.helpdesk.app.ticket.createticket.ActivityCreateTicket;
import cus360.inapp.helpdesk.app.ticket.createticket.ActivityPreview;
import cus360.inapp.helpdesk.app.ticket.createticket.QuestionContainer;
import cus360.inapp.helpdesk.base.ActivityCustomerBase;
import cus360.inapp.helpdesk.base.CustomizingMessage;
import cus360.inapp.helpdesk.widget.EditTextWithClearButton;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class CreateTicketTest {
    /**
     * Kept so a test can recreate the screen.
     */
    private ActivityController<ActivityCreateTicket> controller;
    private Activity activity;
    /**
     * The form's rootLayout, whose children are the question fields.
     */
    private ViewGroup form;
    /** A visitor of its own for each test, as the server keeps tickets per visitor. */
    private final String email = "carol" + System.nanoTime() + "@example.com";

    @Before
    public void setUp() throws Exception {
        HelpdeskServer.start();
        // Cus360 is one instance per process, so each test sets its own email before any screen
        // opens.
        Cus360.getInstance().setmUserEmail(email);
    }

    private void openForm() throws Exception {
        // setup runs the activity up to resume, but the fragment is added only after the
        // background token task ends, so the fields are waited for.
        controller = Robolectric.buildActivity(ActivityCreateTicket.class).setup();
        activity = controller.get();
        waitFor(() -> activity.findViewById(R.id.rootLayout) != null
                && ((ViewGroup) activity.findViewById(R.id.rootLayout)).getChildCount() > 0);
        form = activity.findViewById(R.id.rootLayout);
    }

    private View openRetryView() throws Exception {
        activity = Robolectric.buildActivity(ActivityCreateTicket.class).setup().get();
        // The retry wrapper is expected to show when the form can't be loaded, with no network or
        // with no token.
        waitFor(() -> activity.findViewById(R.id.cus_atlftl_rl_RetryWrapper) != null
                && activity.findViewById(R.id.cus_atlftl_rl_RetryWrapper).getVisibility() == View.VISIBLE);
        return activity.findViewById(R.id.cus_atlftl_rl_RetryWrapper);
    }

    /** The field of a question, by its id in stubs/helpdesk.json. */
    private EditText field(int questionId) {
        for (int i = 0; i < form.getChildCount(); i++) {
            Object tag = form.getChildAt(i).getTag();
            // Only EditTexts tagged with a QuestionContainer are answer fields; error labels and
            // other rows are skipped.
            if (form.getChildAt(i) instanceof EditText && tag instanceof QuestionContainer
                    && ((QuestionContainer) tag).getQuestion_id().equals(String.valueOf(questionId))) {
                return (EditText) form.getChildAt(i);
            }
        }
        // Fails the test at once rather than returning null.
        throw new AssertionError("no field " + questionId);
    }

    private String title() {
        // Child 0 of the action bar is the title TextView that CusActionBar's constructor adds
        // first.
        return ((TextView) Cus360.mActionBar.getChildAt(0)).getText().toString();
    }

    private void fillValid() {
        field(102).setText("Login fails");
        field(103).setText("Carol");
        field(104).setText(email);
        field(105).setText("0123456789");
        field(106).setText("The app closes");
        // Question 108 opens a single-choice list; item 1 shows as High and is sent as option id
        // 22.
        field(108).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
    }

    private JSONArray serverTickets() throws Exception {
        // The token stored by getmMAccessTokenHelpDesk, so the server lists only this visitor's
        // tickets.
        String token = HomerSharedPrefrenceHelper.getPref(activity).getString("accessToken", "");
        return new JSONObject(HelpdeskServer.get("api/tickets?api_key=" + HelpdeskServer.API_KEY
                + "&access_token=" + token)).getJSONArray("response");
    }

    @Test
    public void createsTicketAndShowsThankYouPage() throws Exception {
        // Prefills set before the form opens land in fields 102 and 106, and field 101 gets the
        // user email.
        Cus360.getInstance().setmTicketSubject("Prefilled subject");
        Cus360.getInstance().setmUserFeedback("Prefilled feedback");
        openForm();
        assertEquals("Create Ticket", title());
        assertEquals(email, field(101).getText().toString());
        assertEquals("Prefilled subject", field(102).getText().toString());
        assertEquals("Prefilled feedback", field(106).getText().toString());

        EditText name = field(103);
        assertTrue(name instanceof EditTextWithClearButton);
        name.setText("to be cleared");
        // Laying the field out 400 wide puts x 395 inside the clear icon's strip at the right
        // edge.
        name.layout(0, 0, 400, 60);
        long now = SystemClock.uptimeMillis();
        // Only ACTION_UP clears; touches in that strip with other actions are consumed without
        // clearing.
        name.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 395, 30, 0));
        assertEquals("", name.getText().toString());

        fillValid();
        field(107).performClick();
        AlertDialog checks = ShadowAlertDialog.getLatestAlertDialog();
        // Question 107 is a multi-choice dialog; items 0 and 1 are checked, then kept by the
        // positive button, and sent as ids 11 and 12.
        shadowOf(checks).clickOnItem(0);
        shadowOf(checks).clickOnItem(1);
        checks.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        field(109).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        field(111).performClick();
        // Lets the picker dialog show before it is read as the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(9, 30);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        field(112).performClick();
        // DatePicker counts months from zero, so index 11 comes back as Dec.
        shadowOf(Looper.getMainLooper()).idle();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2026, 11, 24);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Drains the main looper so pending clicks and dialog results apply before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("High", field(108).getText().toString());
        assertEquals(View.VISIBLE, Cus360.mActionBar.mSaveTicket.getVisibility());
        Cus360.mActionBar.mSaveTicket.performClick();
        // The activity finishes once the server has taken the ticket; the wait bridges the
        // background request.
        waitFor(activity::isFinishing);

        // Index 0, since this fresh visitor has only the ticket just sent.
        JSONObject answers = serverTickets().getJSONObject(0).getJSONObject("answers");
        assertEquals(email, answers.getString("101"));
        assertEquals("Login fails", answers.getString("102"));
        assertEquals("Carol", answers.getString("103"));
        assertEquals("0123456789", answers.getString("105"));
        assertEquals("The app closes", answers.getString("106"));
        // Choice answers go out as option ids, not the labels the fields show.
        assertEquals("22", answers.getString("108"));
        assertEquals("[\"11\",\"12\"]", answers.getString("107"));
        assertEquals("31", answers.getString("109"));
        assertEquals("09:30 AM", answers.getString("111"));
        assertEquals("Dec 24 2026", answers.getString("112"));

        // The thank-you screen is built from the intent this screen started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityThankYou.class.getName(), next.getComponent().getClassName());
        Activity thankYou = Robolectric.buildActivity(ActivityThankYou.class, next).setup().get();
        assertEquals("Thank You", title());
        String displayId = serverTickets().getJSONObject(0).getString("display_id");
        TextView refNo = (TextView) ((ViewGroup) thankYou.findViewById(R.id.cus_container)).getChildAt(0);
        // The text ends with the server's display id, which ActivityThankYou read from
        // preferences.
        assertTrue(refNo.getText().toString().endsWith(displayId));
    }

    @Test
    public void invalidAnswersShowTheirMessageAndSendNothing() throws Exception {
        openForm();
        fillValid();
        // Each row holds a question id, a bad input and the error expected under that field; 105
        // checks both non-digits and a short number.
        String[][] cases = {
            {"102", "", "This field can not be blank"},
            {"104", "carol@", "Please enter valid email address"},
            {"105", "12ab", "Please enter appropriate response"},
            {"105", "12345", "Number cannot be less than 10 digits"},
        };
        for (String[] c : cases) {
            EditText input = field(Integer.parseInt(c[0]));
            String valid = input.getText().toString();
            input.setText(c[1]);
            Cus360.mActionBar.mSaveTicket.performClick();
            // Error labels are found by the tag error_ plus the question id.
            TextView error = (TextView) form.findViewWithTag("error_" + c[0]);
            assertEquals(View.VISIBLE, error.getVisibility());
            assertEquals(c[2], error.getText().toString());
            // The latest dialog, the closed choice list, is still not showing, so the save opened
            // nothing.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // Restores the valid text so each case fails on one field only.
            input.setText(valid);
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The server holds no ticket for this visitor.
        assertEquals(0, serverTickets().length());
    }

    @Test
    public void retryLoadsTheFormOnceOnline() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Gets the token while online, so only the form request meets the missing network.
        Cus360.getInstance().getmMAccessTokenHelpDesk(app);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored later.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);

        View retry = openRetryView();
        // While offline, the form's scroll view stays hidden behind the retry view.
        assertEquals(View.GONE, activity.findViewById(R.id.rootLayoutScrollView).getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Once the network is back, retry loads the form, hides itself and shows the form.
        retry.performClick();
        form = activity.findViewById(R.id.rootLayout);
        waitFor(() -> form.getChildCount() > 0);
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rootLayoutScrollView).getVisibility());
    }

    @Test
    public void openPickersAreRestoredWhenTheScreenIsRecreated() throws Exception {
        openForm();
        // Opens the time picker for 111 and the date picker for 112.
        field(111).performClick();
        field(112).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // Both pickers come back in the platform fragment manager after recreation.
        assertEquals(2, controller.get().getFragmentManager().getFragments().size());
        ViewGroup forms = controller.get().findViewById(R.id.cus_container);
        waitFor(() -> ((ViewGroup) forms.findViewById(R.id.rootLayout)).getChildCount() > 0);
        // One form only: ActivityCreateTicket adds the fragment only when savedInstanceState is
        // null, so the restored one is not doubled.
        assertEquals(1, forms.getChildCount());
    }

    /** Taps the fileupload field and answers ActivityPreview's picker with the given result. */
    private void pick(int resultCode, Intent picked) {
        field(110).performClick();
        // The request code is the question id, 110, which has no high bits, so
        // ActivityCreateTicket hands the result to the fragment.
        IntentForResult toPreview = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(110, toPreview.requestCode);
        Activity preview = Robolectric.buildActivity(ActivityPreview.class, toPreview.intent).setup().get();
        Intent toPicker = shadowOf(preview).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, toPicker.getAction());
        assertEquals("image/*", toPicker.getType());
        // Answers the picker; ActivityPreview finishes with the same result code.
        shadowOf(preview).receiveResult(toPicker, resultCode, picked);
        assertEquals(resultCode, shadowOf(preview).getResultCode());
        // Delivers the preview's result to the form's activity as if it had returned.
        shadowOf(activity).receiveResult(toPreview.intent, resultCode, shadowOf(preview).getResultIntent());
    }

    @Test
    public void attachesPickedImageToTheTicket() throws Exception {
        File jpeg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "screen.jpg");
        // A 40 by 30 JPEG in the cache dir, picked through a file Uri, so ModelPhoto reads it by
        // path without copying.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        Intent picked = new Intent().setData(Uri.fromFile(jpeg));
        openForm();
        // The attachment row of question 110, looked up by question id.
        View row = AppConstants.mArrFileUploadQuestions.get(110);
        assertEquals(View.GONE, row.getVisibility());

        pick(Activity.RESULT_OK, picked);
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals("screen.jpg", ((TextView) row.findViewById(R.id.cus_actae_tv_name)).getText().toString());
        ImageView thumbnail = row.findViewById(R.id.cus_actae_iv_thumbnail);
        // Width 40 as written, so the thumbnail is not scaled down.
        assertEquals(40, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
        // Cancel removes the attachment and hides the row.
        row.findViewById(R.id.cus_actae_iv_cancel).performClick();
        assertEquals(View.GONE, row.getVisibility());
        // A cancelled pick leaves the row hidden.
        pick(Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, row.getVisibility());

        pick(Activity.RESULT_OK, picked);
        fillValid();
        Cus360.mActionBar.mSaveTicket.performClick();
        waitFor(activity::isFinishing);
        // The answer to 110 is a server path where the upload can be fetched.
        String path = serverTickets().getJSONObject(0).getJSONObject("answers").getString("110");
        // ISO-8859-1 maps chars to bytes one to one, so the image bytes come back from the text.
        byte[] image = HelpdeskServer.get(path).getBytes("ISO-8859-1");
        // Height 30 shows the server kept the picked image.
        assertEquals(30, ImageIO.read(new ByteArrayInputStream(image)).getHeight());
    }

    @Test
    public void serverRefusalsAreShown() throws Exception {
        // An unknown key makes the token request fail, so the form can't load and the retry view
        // shows.
        Cus360.getInstance().setmApiKey("unknown-key");
        openRetryView();
        // The cached token is read directly and is empty after the refusal.
        assertEquals("", Cus360.getInstance().mMAccessTokenHelpDesk.getmStrAccessToken());

        HelpdeskServer.start();
        Cus360.getInstance().setmUserEmail(email);
        openForm();
        fillValid();
        // The key changes only after the form has loaded, so only the save request is refused.
        Cus360.getInstance().setmApiKey("unknown-key");
        Cus360.mActionBar.mSaveTicket.performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof AlertDialog
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().equals("Error while creating ticket."));
        // A refused save keeps the form open for another try.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void headerTitleFollowsTheScreenKey() {
        // Any base screen sets Cus360.mActionBar, whose title the header keys change.
        Robolectric.buildActivity(ActivityCustomerBase.class).setup();
        // An unknown key is expected to fall back to the create-ticket title.
        String[][] titles = {{"listTicket", "Tickets"}, {"conversation", "Conversation"}, {"thankYou", "Thank You"},
            {"createTicket", "Create Ticket"}, {"unknown", "Create Ticket"}};
        for (String[] t : titles) {
            CustomizingMessage.setHeaderTitle(t[0]);
            assertEquals(t[1], title());
        }
    }
}
