/*
 * Shows the activity_privacy layout with the base activity's default setup and holds no logic of
 * its own.
 */
package holdtime.xlxc_bb.activity.main;

import android.os.Bundle;

import holdtime.xlxc_bb.R;
import holdtime.xlxc_bb.base.BaseActivity;

public class PrivacyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
    }

}
