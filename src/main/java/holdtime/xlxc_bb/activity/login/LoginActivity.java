/*
 * Lets a user sign in with a phone number and password, and sends them to registration or password
 * recovery. The login button checks both fields and then runs a Retrofit/RxJava chain: the login
 * request, then a user-info request that uses the "jqm" value from the login reply. The results go
 * through the Handler field to the main thread, which either shows a toast and finishes, or shows
 * the error text. Both the sign-up and the forgot-password buttons open SignUpActivity, which
 * tells them apart by the EXTRA_TYPE string. The subscription is kept in disposable so that
 * onDestroy can cancel a login still in progress.
 */
package holdtime.xlxc_bb.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lannonor.common.bean.Student;
import com.veltanix.remotelearning.manager.SPManager;
import com.veltanix.remotelearning.manager.ToastManager;
import com.veltanix.remotelearning.util.EncryptUtil;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.bradara.utilcode.util.RegexUtils;

import holdtime.xlxc_bb.R;
import holdtime.xlxc_bb.api.AccessApi;
import holdtime.xlxc_bb.base.BaseActivity;
import holdtime.xlxc_bb.manager.AddressManager;
import holdtime.xlxc_bb.manager.RetrofitManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {
    /**
     * Log tag used for the login and user-info debug messages.
     */
    private static String TAG = "LoginActivity";

    /**
     * Taken at construction and used for intents, SPManager writes, AddressManager lookups and
     * toasts.
     */
    private Context mContext = this;
    private EditText usernameET;
    private EditText passwordET;
    /**
     * Set in onSubscribe of the login chain and disposed in onDestroy, so a login still running
     * stops calling back into a destroyed screen.
     */
    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These fields are assigned before super.onCreate so they are already set when
        // BaseActivity's onCreate runs.
        isHideActionBar = false;
        isActionBarTranslucent = true;
        actionBarTitle = "用户登录";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        usernameET = findViewById(R.id.username_et);
        passwordET = findViewById(R.id.old_password_et);
        ((TextView) findViewById(R.id.hint_tv)).setText(getString(R.string.login_hint));
    }

    /**
     * Dispatches on view id; any view other than the three buttons falls to default and does
     * nothing.
     */
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            // The literals "signUp" and "findPassword" must match what SignUpActivity compares its
            // type against, because that string picks the endpoint there.
            case R.id.sign_up_btn:
                intent = new Intent(mContext, SignUpActivity.class);
                intent.putExtra(SignUpActivity.EXTRA_TYPE, "signUp");
                startActivity(intent);
                break;

            case R.id.forget_password_btn:
                intent = new Intent(mContext, SignUpActivity.class);
                intent.putExtra(SignUpActivity.EXTRA_TYPE, "findPassword");
                startActivity(intent);
                break;

            case R.id.login_btn:
                String username = usernameET.getText().toString();
                String password = passwordET.getText().toString();
                // The phone check is on length only: exactly 11 characters passes, while a
                // 10-character entry sets an error on the field and returns before the password is
                // looked at.
                if (TextUtils.isEmpty(username) || username.length() != 11) {
                    usernameET.setError(getString(R.string.wrong_phone));
                    return;
                }
                // The network login starts only when RegexUtils.isPasswordSix accepts the
                // password; otherwise the password field shows the error text.
                if (RegexUtils.isPasswordSix(password)) {
                    login(username, password);
                } else {
                    passwordET.setError("请输入由数字和字母组成的6位密码");
                }
                break;

            default:
                break;
        }
    }

    /**
     * 登录到服务器
     */
    private void login(String username, String password) {
        // The progress dialog comes from BaseActivity and is dismissed either when the login
        // response arrives inside flatMap or in onError.
        dialog.show();

        // Both values go through EncryptUtil.encryptStr before sending, under the keys "mobile"
        // and "password".
        Map<String, String> parameterMap = new HashMap<>();
        parameterMap.put("mobile", EncryptUtil.encryptStr(username));
        parameterMap.put("password", EncryptUtil.encryptStr(password));

        // login runs on the io scheduler; flatMap replaces a successful reply with the getUserInfo
        // request; observeOn delivers onNext and onError on the main thread.
        RetrofitManager.request(AddressManager.getInstance(mContext).managerUrlNew())
                .create(AccessApi.class)
                .login(parameterMap)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<String, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(String s) {
                        try {
                            Log.d(TAG, "登录成功");
                            // The dialog closes as soon as the login reply arrives, so it is no
                            // longer showing while user info is fetched.
                            dialog.dismiss();
                            JSONObject json = new JSONObject(s);
                            // Only resultCode "0" moves on to the user-info request. Every other
                            // code ends the stream with the server's message, which onError shows.
                            if (json.getString("resultCode").equals("0")) {
                                // 保存jqm
                                SPManager.put(mContext, "jqm", json.getJSONObject("record").getString("jqm"));
                                // The same jqm that was just saved is passed, together with the
                                // encrypted phone, to getUserInfo on the same base URL.
                                return RetrofitManager.request(AddressManager.getInstance(mContext).managerUrlNew())
                                        .create(AccessApi.class)
                                        .getUserInfo(EncryptUtil.encryptStr(username), json.getJSONObject("record").getString("jqm"));
                            } else {
                                return Observable.error(new Exception(json.getString("msg")));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A JSON failure, such as a missing resultCode or record, becomes a
                            // stream error, so onError shows its message.
                            return Observable.error(e);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(String s) {
                        Log.d(TAG, "查询用户信息成功：" + s);
                        try {
                            JSONObject json = new JSONObject(s);
                            // On "0" the typed phone is saved unencrypted, the record is mapped to
                            // a Student with Gson and stored, and the sign-in is reported to
                            // MobclickAgent with the phone as the ID.
                            if (json.getString("resultCode").equals("0")) {
                                SPManager.put(mContext, "mobile", username);
                                Student student = new Gson().fromJson(json.getJSONObject("record").toString(), Student.class);
                                Student.setStudent(mContext, student);
                                MobclickAgent.onProfileSignIn(username);

                                // Results are posted to handler instead of updating the UI here.
                                // what 0 means success, and what 1 carries error text in obj.
                                Message msg = new Message();
                                msg.what = 0;
                                handler.sendMessage(msg);
                            } else {
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = json.getString("msg");
                                handler.sendMessage(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = e.getLocalizedMessage();
                            handler.sendMessage(msg);
                        }
                    }

                    // This is reached both for a rejected login, with the server's msg from
                    // flatMap, and for network failures. The dialog is dismissed again in case
                    // flatMap never ran.
                    @Override
                    public void onError(Throwable e) {
                        dialog.dismiss();
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = e.getLocalizedMessage();
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        if (disposable != null) disposable.dispose();
        super.onDestroy();
    }

    /**
     * Created with the no-argument constructor while the activity is being constructed, so it
     * handles messages on the main looper. String.valueOf turns a null obj into the text "null".
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ToastManager.showToast(mContext, "登录成功");
                    finish();
                    break;

                case 1:
                    ToastManager.showToast(mContext, String.valueOf(msg.obj));
                    break;

                default:
                    break;
            }
        }
    };
}
