/*
 * Checks that Robolectric starts the app as MyApplication and that Env hands back that same
 * application as its context. It also checks that a Retrofit call built by RetrofitClient reaches
 * a local AppServer carrying the token saved in preferences and a platform header. The second test
 * starts its own server and stops it in finally, so a failed assertion still frees it.
 */
package com.elvozo;

import com.elvozo.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.Observable;
import me.goldze.mvvmhabit.http.BaseResponse;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import standin.server.AppServer;
import standin.server.Request;
import standin.server.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Declared only for this test: a form POST to base/echo.do whose name field the handler sends
     * back as the answer's data.
     */
    interface EchoService {
        @POST("base/echo.do")
        @FormUrlEncoded
        Observable<BaseResponse<String>> echo(@Field("name") String name);
    }

    @Test
    public void appStartSetsEnvContext() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertSame(RuntimeEnvironment.getApplication(), Env.getContext());
    }

    @Test
    public void requestReachesServerWithStoredToken() throws Exception {
        AppServer server = new AppServer().start();
        server.handle("base/echo.do", request -> Response.ok(request.param("name")));
        try {
            // Saved before the service is created and called, because the Authorization header
            // asserted below must carry exactly this value.
            PreferencesUtils.saveStringPreference(PreferencesConst.PREFERENCE_TOKEN, "token-42");

            BaseResponse<String> answer = RetrofitClient.getInstance().create(EchoService.class)
                    .echo("课程").blockingFirst();

            // 5000 is the code carried by the server's ok answer; the data is the echoed name.
            assertEquals(5000, answer.getCode());
            assertEquals("课程", answer.getData());
            Request request = server.lastRequest("base/echo.do");
            assertEquals("token-42", request.header("Authorization"));
            assertEquals("web", request.header("X-Client-Platform"));
        } finally {
            server.stop();
        }
    }
}
