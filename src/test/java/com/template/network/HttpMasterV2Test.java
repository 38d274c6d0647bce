/*
 * Sends an ApiRequest through HttpMasterV2, whose Retrofit interface points at the material path,
 * with OkHttp client 4 built the way the app's launch does and BaseHeaderParamsInterceptor added
 * first. NetTestEnv sends the request's host to a MockWebServer; each test queues one reply and
 * waits until ResultCallback stores either the parsed Item or an HttpError in outcome. The cases
 * cover a success with its common headers, an HTTP 500 carrying an error body, and a business code
 * in a 200 body.
 */
package com.template.network;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.template.edit.network.http.HttpMasterV2;
import com.template.edit.network.http.callback.ResultCallback;
import com.template.edit.network.http.respon.HttpError;
import com.template.edit.network.http.respon.HttpResponse;
import com.template.edit.network.http.task.ApiRequest;
import com.template.edit.network.util.DataFrom;
import com.template.list.network.intercepter.BaseHeaderParamsInterceptor;
import com.template.util.env.EnvUriSetting;
import com.template.util.http.OkhttpClientMgr;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** Requests through HttpMasterV2 on the launch's client 4, answered by a loopback server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpMasterV2Test {

    interface MaterialConfApi {
        @GET("/biugo-material/getBiuMaterialConfViewByBiId")
        Call<HttpResponse<Item>> get(@Query("biId") String biId);
    }

    /**
     * Gson-style parsing fills these fields by name from the reply's data object.
     */
    static class Item {
        String biId;
        String biName;
    }

    static class ItemRequest extends ApiRequest<Item> {
        @Override
        public void prepare() {
        }

        @Override
        public Call<HttpResponse<Item>> createWrappedCall() {
            // The request always asks for biId tpl_a, which the success test checks in the
            // recorded path.
            return HttpMasterV2.INSTANCE.createApi(MaterialConfApi.class).get("tpl_a");
        }
    }

    private final MockWebServer server = new MockWebServer();
    /**
     * One slot holds whichever callback ran, an Item or an HttpError; await watches it for a
     * non-null value.
     */
    private final Object[] outcome = new Object[1];
    private final ResultCallback<Item> callback = new ResultCallback<Item>() {
        @Override
        public void onSuccess(DataFrom from, Item data) {
            outcome[0] = data;
        }

        @Override
        public void onFailure(DataFrom from, HttpError error) {
            outcome[0] = error;
        }
    };

    @Before
    public void setUp() throws Exception {
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        NetTestEnv.start(context, "http://127.0.0.1:" + server.getPort());
        // Client 4 and HttpMasterV2 set up as NetworkInitializer and NetWorkTask do at launch.
        OkhttpClientMgr.getIns().initOkHttpClient(4, builder -> {
            // Index 0 places the header interceptor ahead of any interceptor already on the
            // builder.
            builder.interceptors().add(0, new BaseHeaderParamsInterceptor());
            return builder.build();
        });
        // The test flag comes from the environment NetTestEnv chose before the base URLs are given
        // to init.
        HttpMasterV2.INSTANCE.setTest(EnvUriSetting.isTest());
        HttpMasterV2.INSTANCE.init("http://material.example", "http://material-test.example", "http://material-pre.example");
    }

    @After
    public void tearDown() throws Exception {
        NetTestEnv.stop();
        server.shutdown();
    }

    @Test
    public void requestReturnsParsedDataWithCommonHeaders() throws Exception {
        server.enqueue(new MockResponse().setBody(
                "{\"code\":0,\"msg\":\"ok\",\"data\":{\"biId\":\"tpl_a\",\"biName\":\"Red Card\"}}"));

        HttpMasterV2.INSTANCE.request(new ItemRequest(), callback);
        NetTestEnv.await(() -> outcome[0] != null);

        Item item = (Item) outcome[0];
        assertEquals("Red Card", item.biName);
        RecordedRequest recorded = server.takeRequest();
        assertEquals("/biugo-material/getBiuMaterialConfViewByBiId?biId=tpl_a", recorded.getPath());
        // The interceptor's headers reach the server: X-uid as "0" and X-language as the default
        // locale's language.
        assertEquals("0", recorded.getHeader("X-uid"));
        assertEquals(Locale.getDefault().getLanguage(), recorded.getHeader("X-language"));
    }

    @Test
    public void serverErrorCodeReachesFailure() throws Exception {
        // The error code and message sit under "text" in the 500 body, and 5001 with its message
        // must reach onFailure.
        server.enqueue(new MockResponse().setResponseCode(500)
                .setBody("{\"text\":{\"code\":5001,\"msg\":\"material service down\"}}"));

        HttpMasterV2.INSTANCE.request(new ItemRequest(), callback);
        NetTestEnv.await(() -> outcome[0] != null);

        HttpError error = (HttpError) outcome[0];
        assertEquals(5001, error.code);
        assertEquals("material service down", error.message);
    }

    @Test
    public void businessErrorCodeReachesFailure() throws Exception {
        // An HTTP 200 whose body carries code 3 and null data must still reach onFailure with that
        // code and message.
        server.enqueue(new MockResponse().setBody("{\"code\":3,\"msg\":\"no such material\",\"data\":null}"));

        HttpMasterV2.INSTANCE.request(new ItemRequest(), callback);
        NetTestEnv.await(() -> outcome[0] != null);

        HttpError error = (HttpError) outcome[0];
        assertEquals(3, error.code);
        assertEquals("no such material", error.message);
    }
}
