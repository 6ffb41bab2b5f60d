// Stand-in for the app's backend, for local runs and tests: the practitioner-exam (cyry) host.
package backend;

import com.google.gson.JsonObject;

/**
 * https://examine.drivingschool.example/examMobile on port 443, as Cyry_MainActivity calls it:
 * the subjects an examinee (found by certificate number, sent as EncryptUtil.encryptStr) may sit.
 * The face compare it runs first is the remote host's :40012 (RemoteLearningApi).
 */
final class CyryApi {
    private static final String M = "/examMobile/api/v1/mobile/";

    private CyryApi() {
    }

    static void register(Backend b, Store s) {
        b.route(Backend.HTTPS_PORT, "GET", M + "examinee/getSubjectByExaminee", r -> {
            String num = Store.dec(r.param("examineeCertificateNum"));
            JsonObject e = num == null ? null : Store.find(s.list("cyryExaminees"), "certificateNum", num);
            if (e == null) return Res.fail("1", "未查询到考生信息");
            return Res.ok(e.get("subjects"));
        });
    }
}
