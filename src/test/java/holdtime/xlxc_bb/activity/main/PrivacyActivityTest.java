/*
 * Checks the two links in the privacy tips dialog that LoadActivity shows on first start. The
 * first link opens an AlertDialog with the service terms title and text. The second link starts
 * PrivacyActivity, which shows the privacy text as the first child of the view at the root of its
 * content.
 */
package holdtime.xlxc_bb.activity.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import holdtime.xlxc_bb.BackendTest;
import holdtime.xlxc_bb.R;

public class PrivacyActivityTest extends BackendTest {

    @Test
    public void firstStartLinksShowTheTermsAndThePolicy() {
        Application app = RuntimeEnvironment.getApplication();
        LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
        // The newest dialog after LoadActivity's setup is the privacy tips dialog, and its tips
        // TextView holds the clickable keys.
        TextView tips = ShadowDialog.getLatestDialog().findViewById(R.id.tv_privacy_tips);
        link(tips, app.getString(R.string.privacy_tips_key1)).onClick(tips);
        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.service_terms_title), shadowOf(terms).getTitle().toString());
        assertEquals(app.getString(R.string.service_terms), shadowOf(terms).getMessage().toString());

        link(tips, app.getString(R.string.privacy_tips_key2)).onClick(tips);
        // The policy link starts an activity instead of showing a dialog. That intent is built
        // into PrivacyActivity to read the page.
        Intent policy = shadowOf(load).getNextStartedActivity();
        PrivacyActivity page = Robolectric.buildActivity(PrivacyActivity.class, policy).setup().get();
        // The content root's first child is a container, and its first child must be the TextView
        // holding privacy_text.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app.getString(R.string.privacy_text), ((TextView) scroll.getChildAt(0)).getText().toString());
    }

    /** The link over a key of the tips, as a tap on it finds it. */
    private static ClickableSpan link(TextView tips, String key) {
        // Finds where the key first occurs in the tips and returns the first ClickableSpan
        // covering that range, which is the span a tap on the key would reach.
        Spanned text = (Spanned) tips.getText();
        int at = text.toString().indexOf(key);
        return text.getSpans(at, at + key.length(), ClickableSpan.class)[0];
    }
}
