package holdtime.xlxc_bb.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.bradara.utilcode.util.SPUtils;
import com.lannonor.common.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;

import holdtime.xlxc_bb.BackendTest;
import holdtime.xlxc_bb.manager.AddressManager;

public class MainActivityTest extends BackendTest {

    @Test
    public void withoutFixStartUsesFallbackCityAndStoresServerAddresses() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> !SPUtils.getString(app, Constants.SP_KEY_TRAINING_URL, "").isEmpty());
        assertEquals("150200", SPUtils.getString(app, "adCode", ""));
        String training = SPUtils.getString(app, Constants.SP_KEY_TRAINING_URL, "");
        assertEquals(training + "api/simulationTrain/1", AddressManager.getInstance(app).simulationTrain(app, "1"));
        assertNotEquals("000", AddressManager.linkPhone);
    }
}
