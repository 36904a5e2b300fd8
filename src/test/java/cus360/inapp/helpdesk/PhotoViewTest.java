/*
 * Uploads a 640 by 480 JPEG through the helpdesk form-save call to the local server, then opens
 * the returned attachment path in FragmentPhotoView inside ActivityCustomerBase and checks the
 * shown bitmap keeps those dimensions. A path the server does not have must show the attachment
 * placeholder drawable instead. HelpdeskServer.start runs first so the api key and URL are set
 * before any request.
 */
package cus360.inapp.helpdesk;

import static cus360.inapp.helpdesk.HelpdeskServer.waitFor;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.View;

import cus360.inapp.helpdesk.app.ticket.ticketlisting.ModelAttachment;
import cus360.inapp.helpdesk.app.ticket.ticketlisting.gallery.FragmentPhotoView;
import cus360.inapp.helpdesk.base.ActivityCustomerBase;
import cus360.inapp.helpdesk.base.HomerLibs.ApiHelper;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewTest {

    /**
     * Wraps the path in an attachment model, passes its string form to the fragment, and adds it
     * to the activity's container.
     */
    private FragmentPhotoView show(FragmentActivity activity, String path) throws InterruptedException {
        ModelAttachment attachment = new ModelAttachment();
        attachment.setmStrUrlPath(path);
        FragmentPhotoView fragment = FragmentPhotoView.newInstance(attachment.toString());
        activity.getSupportFragmentManager().beginTransaction().add(R.id.cus_container, fragment).commit();
        // The progress bar turning GONE marks loading finished, whether the image arrived or the
        // placeholder was used.
        waitFor(() -> fragment.getView() != null && fragment.getView().findViewById(R.id.cus_apgfl_pb).getVisibility() == View.GONE);
        return fragment;
    }

    @Test
    public void showsTheServersImageAtItsOwnSize() throws Exception {
        HelpdeskServer.start();
        FragmentActivity activity = Robolectric.buildActivity(ActivityCustomerBase.class).setup().get();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        HashMap<String, String> answers = new HashMap<>();
        // The photo is sent as unwrapped Base64 under the answer key for question 110; the path
        // requested below pairs the returned display_id with the same 110.
        answers.put("queId_110", Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP));
        // The display id is read from the reply's response object; a missing key makes getString
        // throw.
        String displayId = new JSONObject(ApiHelper.saveHelpdeskForm(activity, answers, "form-1"))
                .getJSONObject("response").getString("display_id");

        Drawable shown = show(activity, "helpdesk/attachments/" + displayId + "_110.jpg").mPvPhoto.getDrawable();
        assertEquals(640, ((BitmapDrawable) shown).getBitmap().getWidth());
        assertEquals(480, ((BitmapDrawable) shown).getBitmap().getHeight());

        FragmentPhotoView missing = show(activity, "helpdesk/attachments/none.jpg");
        Bitmap placeholder = ((BitmapDrawable) activity.getResources().getDrawable(R.drawable.attachment)).getBitmap();
        // Only the width is compared, against the bitmap of the placeholder resource.
        assertEquals(placeholder.getWidth(), ((BitmapDrawable) missing.mPvPhoto.getDrawable()).getBitmap().getWidth());
    }
}
