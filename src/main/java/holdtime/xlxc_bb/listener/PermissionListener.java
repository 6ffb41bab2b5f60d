/*
 * Callback contract that reports the outcome of a permission request as one boolean.
 */
package holdtime.xlxc_bb.listener;

public interface PermissionListener {
    // 请求权限的回调结果
    void requestPermission(boolean isSuccess);
}
