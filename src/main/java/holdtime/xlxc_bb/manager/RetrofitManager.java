package holdtime.xlxc_bb.manager;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds a Retrofit for a base URL (ending in "/") whose calls return Observable&lt;String&gt;.
 */
public class RetrofitManager {

    /**
     * Returns a new Retrofit on every call. Retrofit rejects a base URL that does not end in "/".
     * The scalars converter hands back the raw body string.
     */
    public static Retrofit request(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
