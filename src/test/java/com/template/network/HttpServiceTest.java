/*
 * Builds the IHttpService from Axis with a 10 s connect timeout, a "material_host" URL passed
 * through EnvHost.redirect and a fixed X-Client header, then creates the annotated MaterialService
 * and enqueues one call. NetTestEnv sends the redirected host to a MockWebServer, and call() waits
 * until the callback stores the parsed result or the error. One test checks the parsed reply, path
 * and header; the other checks that an HTTP 503 reaches onError.
 */
package com.template.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.template.util.http.EnvHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import tv.athena.core.axis.Axis;
import tv.athena.http.api.IHttpService;
import tv.athena.http.api.IRequest;
import tv.athena.http.api.IResponse;
import tv.athena.http.api.annotations.Get;
import tv.athena.http.api.annotations.GetParam;
import tv.athena.http.api.callback.ICallback;

/** An annotated service interface through IHttpService, found by Axis and set up as the app does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpServiceTest {

    public interface MaterialService {
        /**
         * path names the host key registered with putUrl, and url is the path added to it; biId
         * becomes the query parameter.
         */
        @Get(path = "material_host", url = "/biugo-material/getBiuMaterialConfViewByBiId")
        IRequest<Material> material(@GetParam(name = "biId") String biId);
    }

    public static class Material {
        String biId;
        String biName;
    }

    private final MockWebServer server = new MockWebServer();
    private final Object[] outcome = new Object[1];
    /**
     * Built in setUp after NetTestEnv.start, so the redirected host already points at the local
     * server.
     */
    private IHttpService service;

    @Before
    public void setUp() throws Exception {
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        NetTestEnv.start(context, "http://127.0.0.1:" + server.getPort());
        service = Axis.Companion.getService(IHttpService.class).getConfig()
                .setConnectTimeout(10 * 1000L, TimeUnit.MILLISECONDS)
                .putUrl("material_host", EnvHost.redirect("http://material-test.example"))
                .setHeader("X-Client", "mjb")
                .getService();
    }

    @After
    public void tearDown() throws Exception {
        NetTestEnv.stop();
        server.shutdown();
    }

    private void call() throws Exception {
        service.create(MaterialService.class).material("tpl_b").enqueue(new ICallback<Material>() {
            @Override
            public void onSuccess(IResponse<Material> response) {
                outcome[0] = response.getResult();
            }

            @Override
            public void onError(IRequest<Material> request, Throwable error) {
                outcome[0] = error;
            }
        });
        // The callback runs off the test thread, so the test polls until outcome has a value.
        NetTestEnv.await(() -> outcome[0] != null);
    }

    @Test
    public void requestReturnsParsedResultWithConfiguredHeader() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"biId\":\"tpl_b\",\"biName\":\"Blue Card\"}"));

        call();

        assertEquals("Blue Card", ((Material) outcome[0]).biName);
        RecordedRequest recorded = server.takeRequest();
        assertEquals("/biugo-material/getBiuMaterialConfViewByBiId?biId=tpl_b", recorded.getPath());
        // The header set once on the service config reaches this request.
        assertEquals("mjb", recorded.getHeader("X-Client"));
    }

    @Test
    public void serverErrorCodeReachesOnError() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(503).setBody("{}"));

        call();

        assertTrue(outcome[0] instanceof Exception);
        // The 503 status appears in the error's message.
        assertTrue(((Exception) outcome[0]).getMessage().contains("503"));
    }
}
