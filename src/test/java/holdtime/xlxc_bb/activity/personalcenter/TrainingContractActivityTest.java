/*
 * Covers 培训合同 from the home menu for two students, after granting location permissions. For the
 * first student, the test waits until the contract WebView is visible. It then fetches the URL
 * that the WebView last loaded and checks the page names the student. For the second student, a
 * directly built TrainingContractActivity must show the server's "no contract" status.
 */
package holdtime.xlxc_bb.activity.personalcenter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import holdtime.xlxc_bb.BackendTest;
import holdtime.xlxc_bb.R;

/** 培训合同 from the home menu: the contract page of a student who has one, the server's message for one who hasn't. */
public class TrainingContractActivityTest extends BackendTest {
    @Test
    public void contractPageOpensOrTheServerSaysThereIsNone() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        login("150202199001010016");
        tap(home(), "培训合同");
        TrainingContractActivity contract = Robolectric.buildActivity(TrainingContractActivity.class, next()).setup().get();
        WebView page = contract.findViewById(R.id.webview);
        waitFor(() -> page.getVisibility() == View.VISIBLE);
        // Robolectric's WebView only records the URL it was given, so the page is read straight
        // from that URL as UTF-8 to check its HTML.
        String html = new String(new URL(shadowOf(page).getLastLoadedUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("学员：张三（C1）"));

        // This ID number belongs to a student with no contract. The screen is built without an
        // intent, and the test waits for the status text.
        login("150203199502020028");
        TextView status = Robolectric.buildActivity(TrainingContractActivity.class).setup().get().findViewById(R.id.tv_status);
        waitFor(() -> "您还没有签订培训合同".contentEquals(status.getText()));
    }
}
