// Stand-in for the app's backend, for local runs and tests: account calls of the personal centre.
package backend;

/**
 * http://www.drivingschool.example on port 80, xlgj/: changing the password of the logged-in
 * account (ModifyPasswordActivity through AddressManager.modifyPassword).
 */
final class AccountApi {
    private static final int PORT = 80;
    private static final String G = "/xlgj/";

    private AccountApi() {
    }

    static void register(Backend b, Store s) {
        b.route(PORT, "POST", G + "app/resetPassword", r -> {
            Store.Member m = s.memberByJqm(r.param("jqm"));
            if (m == null) return Res.noLogin();
            String old = Store.dec(r.param("oldPassword"));
            String password = Store.dec(r.param("password"));
            if (m.password == null || !m.password.equals(old)) return Res.fail("1", "原密码错误");
            if (password == null || !password.matches("[0-9A-Za-z]{6,}")) return Res.fail("1", "请输入由数字和字母组成的6位密码");
            m.password = password;
            return Res.ok(null);
        });
    }
}
