/*
 * Lets the user type one value and hands it back to the caller through setResult, then finishes.
 * The index extra picks the mode once in onCreate. That flag then drives the title, the hint, the
 * empty-value toast, the result extra and the result code, so the caller tells the two answers
 * apart by result code 4 or 5.
 */
package holdtime.xlxc_bb.activity.personalcenter.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.veltanix.remotelearning.manager.ToastManager;

import holdtime.xlxc_bb.R;
import holdtime.xlxc_bb.base.BaseActivity;

/**
 * Edits one value for UserInfoActivity: index "1" the nickname (result 4, extra name), "2" the ID
 * number (result 5, extra num).
 */
public class ModifyInfoActivity extends BaseActivity {
    private boolean isName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any index other than "2", a missing index included, opens nickname mode.
        isName = !"2".equals(getIntent().getStringExtra("index"));
        isHideActionBar = false;
        actionBarTitle = isName ? "修改昵称" : "身份证号码";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_info);

        EditText editText = findViewById(R.id.modify_et);
        editText.setHint(isName ? "请输入昵称" : "请输入身份证号码");
        findViewById(R.id.save_btn).setOnClickListener(v -> {
            // Surrounding spaces are trimmed, so a value of only spaces is rejected as empty and
            // no result is set.
            String value = editText.getText().toString().trim();
            if (TextUtils.isEmpty(value)) {
                ToastManager.showToast(this, isName ? "昵称不能为空" : "身份证号码不能为空");
                return;
            }
            Intent intent = new Intent();
            if (isName) {
                intent.putExtra(UserInfoActivity.EXTRA_NAME, value);
                setResult(4, intent);
            } else {
                intent.putExtra(UserInfoActivity.EXTRA_NUM, value);
                setResult(5, intent);
            }
            finish();
        });
    }
}
