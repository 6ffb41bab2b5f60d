/*
 * Carries app update details as a BaseObject bean: a code, a note on what the update changes, and
 * a download address. Each getter returns whatever its setter last stored, with no checks, so
 * every field is null until it is set.
 */
package holdtime.xlxc_bb.bean;

import com.lannonor.common.bean.BaseObject;

public class AppInfo extends BaseObject {
    /**应用名*/
    private String appCode;
    /**app由于修复哪些bug升级上去*/
    private String updateDescript;
    /**应用最新的下载地址*/
    private String downLoadUrl;

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }

    public String getUpdateDescript() {
        return updateDescript;
    }

    public void setUpdateDescript(String updateDescript) {
        this.updateDescript = updateDescript;
    }
}
