/*
 * Checks the server for a newer app version and, when one exists, shows the update library's
 * dialog. checkUpdate builds the URL from the installed version name via AddressManager.update and
 * configures an UpdateAppManager for a GET through OkGoUpdateHttpUtil. It supplies a callback
 * whose parseJson turns the server's record object into an UpdateAppBean. The callback's hasNewApp
 * shows the dialog, and its noNewApp optionally shows a toast.
 */
package holdtime.xlxc_bb.manager;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.veltanix.remotelearning.manager.ToastManager;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.UpdateCallback;
import com.bradara.utilcode.util.AppUtils;

import holdtime.xlxc_bb.R;
import holdtime.xlxc_bb.vendor.appupdate.http.OkGoUpdateHttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateManager {
    private static String TAG = "UpdateManager";
    public static void checkUpdate(AppCompatActivity activity,boolean isShowMsg) {
        String appVersion = AppUtils.getAppVersionName(activity);
        // Version name 2.1, for example, yields a URL ending in appUpdateVersion/android/2.1/.
        String url = AddressManager.update(activity, appVersion);

        new UpdateAppManager.Builder()
                //必须设置，当前Activity
                .setActivity(activity)
                //必须设置，实现httpManager接口的对象
                .setHttpManager(new OkGoUpdateHttpUtil())
                //必须设置，更新地址
                .setUpdateUrl(url)
                // 打印异常信息
                .handleException(e -> e.printStackTrace())
                //设置请求方式为get
                .setPost(false)
                //设置头部图片
                .setTopPic(R.mipmap.update_bk)
                //设置主题颜色
                .setThemeColor(ContextCompat.getColor(activity,R.color.standard_orange))
                //设置弹窗监听
                .setUpdateDialogFragmentListener(updateApp -> {
                    // 用户关闭弹窗回调处理
                })
                .build()
                .checkNewApp(new UpdateCallback() {
                    @Override
                    protected UpdateAppBean parseJson(String json) {
                        // Logs the whole raw response at error level on every check.
                        Log.e(TAG, json);
                        UpdateAppBean updateAppBean = new UpdateAppBean();
                        //解析json，返回UpdateAppBean
                        try {
                            JSONObject jsonObject = new JSONObject(json);

                            // getJSONObject throws JSONException when record is missing, which
                            // jumps to the catch and returns the bean with nothing set; optString
                            // yields an empty string for a missing updateStatus, and that matches
                            // no case.
                            String updateStatus = jsonObject.getJSONObject("record").optString("updateStatus");
                            // 0 means no update, 1 an optional update and 2 a forced one via
                            // setConstraint(true); any other value leaves the update flag unset,
                            // while the fields below are still filled.
                            switch (updateStatus) {
                                case "0":
                                    updateAppBean
                                            //（必须）是否更新Yes,No
                                            .setUpdate("No");
                                    break;
                                case "1":
                                    updateAppBean
                                            //（必须）是否更新Yes,No
                                            .setUpdate("Yes")
                                            .setUpdateDefDialogTitle(String.format("是否升级到%s版本？", jsonObject.getJSONObject("record").optString("appCode")));
                                    break;
                                case "2":
                                    updateAppBean
                                            //（必须）是否更新Yes,No
                                            .setUpdate("Yes")
                                            //强制更新
                                            .setConstraint(true)
                                            .setUpdateDefDialogTitle(String.format("请升级到%s版本。", jsonObject.getJSONObject("record").optString("appCode")));
                                    break;
                            }
                            // Runs for every status; replaceAll adds a line break after each
                            // full-width full stop, so A。B。 becomes A。, a newline, B。 and a
                            // newline.
                            updateAppBean
                                    //（必须）新版本号，
                                    .setNewVersion(jsonObject.getJSONObject("record").optString("appCode"))
                                    //（必须）下载地址
                                    .setApkFileUrl(jsonObject.getJSONObject("record").optString("downLoadUrl"))
                                    //（必须）更新内容
                                    .setUpdateLog(jsonObject.getJSONObject("record").optString("updateDescript").replaceAll("。", "。\n"));
                        } catch (JSONException e) {
                            // Any fields set before the failure stay on the returned bean.
                            e.printStackTrace();
                        }
                        return updateAppBean;

                    }

                    @Override
                    protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
                        // Shows the dialog built from the bean that parseJson returned.
                        updateAppManager.showDialogFragment();
                    }

                    @Override
                    public void onBefore() {

                    }

                    @Override
                    public void onAfter() {

                    }

                    @Override
                    public void noNewApp(String error) {
                        // The toast appears only when the caller passed isShowMsg true; otherwise
                        // finding no update stays silent.
                        if (isShowMsg){
                            ToastManager.showToast(activity, "已更新到最新版本");
                        }
                    }
                });
    }
}
