/*
 * Lets the user type a plate number and returns it to the calling activity. onCreate sets the
 * action bar fields, calls the base onCreate and swaps in its own layout. It then looks up a plate
 * prefix in the bundled CarPrefix.json using the stored "cityName" value. When the code view
 * reports that input is complete, the prefix, the typed characters and a fixed suffix go into the
 * launching intent as "plateNumber" and are returned with RESULT_OK.
 */
package lannonor.com.jslc.activity;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.widget.TextView;

import lannonor.com.jslc.R;
import lannonor.com.jslc.vendor.VerificationCodeView;

import com.bradara.utilcode.util.SPUtils;
import com.bradara.utilcode.util.ToastUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;

public class PlateNumberInputActivity extends BaseActivity {
    private TextView prefixTV;
    private VerificationCodeView verificationcodeview;
    /**
     * Stays empty until a matching city entry is found, so the result then holds only the typed
     * characters plus the suffix.
     */
    private String preStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.actionBarTitle = getString(R.string.lianchexuanxiang);
        // Set before super.onCreate because BaseActivity builds the action bar during its
        // onCreate.
        this.isHomeAsUpEnabled = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plate_number_input);
        this.verificationcodeview = findViewById(R.id.verificationcodeview);
        this.prefixTV = findViewById(R.id.tv1);
        this.verificationcodeview.setOnCodeFinishListener(new VerificationCodeView.OnCodeFinishListener() {
            @Override
            public void onComplete(String content) {
                // Written into this activity's own launching intent, which is then handed back as
                // the result.
                PlateNumberInputActivity.this.getIntent().putExtra("plateNumber", PlateNumberInputActivity.this.preStr + content + "学");
                PlateNumberInputActivity.this.setResult(RESULT_OK, PlateNumberInputActivity.this.getIntent());
                PlateNumberInputActivity.this.finish();
            }
        });
        try {
            String city = SPUtils.getString(this, "cityName", "");
            JSONArray array = readJson();
            // Every entry whose city contains the stored name overwrites the prefix, so the last
            // match in the file wins.
            for (int i = 0; i < array.length(); i++) {
                if (array.getJSONObject(i).getString("city").contains(city)) {
                    this.prefixTV.setText(array.getJSONObject(i).getString("code"));
                    this.preStr = array.getJSONObject(i).getString("code");
                }
            }
        } catch (Exception e) {
            // If readJson returned null, array.length() throws and lands here; the message is
            // shown as a toast and the prefix stays empty.
            e.printStackTrace();
            ToastUtils.showLongToast(this, e.getLocalizedMessage());
        }
    }

    private JSONArray readJson() {
        try {
            AssetManager assetManager = getAssets();
            InputStream inputStream = assetManager.open("CarPrefix.json");
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader reader = new BufferedReader(inputStreamReader);
            StringBuilder builder = new StringBuilder();
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                // Lines are joined without separators; the parser treats line breaks between
                // tokens only as whitespace.
                builder.append(line);
            }
            reader.close();
            inputStreamReader.close();
            return new JSONArray(builder.toString());
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            // Callers get null when the asset cannot be read or is not a valid JSON array.
            return null;
        }
    }
}
