/*
 * Declares a Retrofit service with two endpoints, each typed as an RxJava Observable<String> of
 * the response. login sends the caller's map as form-encoded fields. getUserInfo fills the {phone}
 * and {jqm} path segments from its two arguments.
 */
package holdtime.xlxc_bb.api;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface AccessApi {
    /**
     * 登录验证
     */
    @FormUrlEncoded
    @POST("app/loginNew?version=1.0")
    Observable<String> login(@FieldMap Map<String, String> map);


    /**
     * 获取用户信息
     */
    @GET("app/member/{phone}/{jqm}?version=1.0")
    Observable<String> getUserInfo(@Path("phone") String num, @Path("jqm") String jqm);
}
