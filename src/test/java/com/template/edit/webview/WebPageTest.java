/*
 * Opens JsSupportWebActivity either through the IWebService found via Axis or straight from an
 * intent. It then drives the screen's WebView through Robolectric's ShadowWebView. The shadow
 * loads no real page, so the test fires the client callbacks itself and calls the registered
 * JavaScript interface objects by reflection, with the arguments a page's script would pass.
 * JsBridgeRegistry.instance is a shared registry: the bridge test adds a module to it, and
 * clearRegistry empties it after every test so nothing reaches the next one.
 */
package com.template.edit.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.template.edit.R;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import tv.athena.core.axis.Axis;

/**
 * A page opened through IWebService in the web screen; the page's calls into the Java bridges
 * are made the way the page's script makes them, on the objects the screen registers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WebPageTest {

    /**
     * The bundled page the screen loads when a load fails.
     */
    private static final String WEB_ERROR = "file:///android_asset/web_error.html";

    @After
    public void clearRegistry() {
        JsBridgeRegistry.instance.getAll().clear();
    }

    /** Opens url the way a screen does (IWebService) and returns the started web screen. */
    private JsSupportWebActivity open(String url) {
        // A bare activity is enough as the caller; IWebService starts the web screen from it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IWebService webService = Axis.Companion.getService(IWebService.class);
        assertNotNull("IWebService is found through its binder", webService);
        webService.toJSSupportedWebView(host, url);
        // The intent the service started is captured and checked, then built into the real screen.
        // Idling afterwards runs its posted work, including the first load.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(JsSupportWebActivity.class.getName(), started.getComponent().getClassName());
        JsSupportWebActivity web = Robolectric.buildActivity(JsSupportWebActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return web;
    }

    private String localPage(String title) throws Exception {
        File page = new File(RuntimeEnvironment.getApplication().getFilesDir(), "page.htm");
        Files.write(page.toPath(), ("<html><head><title>" + title + "</title></head><body>hi</body></html>")
                .getBytes(StandardCharsets.UTF_8));
        return "file://" + page.getAbsolutePath();
    }

    private static ShadowWebView shadowWeb(JsSupportWebActivity web) {
        // The WebView owned by the screen's web fragment.
        return shadowOf(web.webFragment.getWebView());
    }

    @Test
    public void localPageOpensInWebScreenWithTitle() throws Exception {
        String url = localPage("Local page");
        JsSupportWebActivity web = open(url);

        WebView webView = web.webFragment.getWebView();
        assertEquals("a file: url is loaded as given", url, shadowOf(webView).getLastLoadedUrl());
        TextView title = web.findViewById(R.id.text_title);
        assertEquals("before the page reports a title, the app name is shown",
                web.getString(R.string.app_name), title.getText().toString());

        // the page finishes loading and reports its <title>
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Local page");
        assertEquals("Local page", title.getText().toString());
    }

    @Test
    public void bridgeCallReachesModuleAndResultReturnsToPage() throws Exception {
        final List<String> calls = new ArrayList<>();
        // Records the action, the payload and whether the host is the web screen itself. It
        // answers the page through the callback with a quoted JSON string and returns code 0
        // directly.
        JsBridgeRegistry.instance.getAll().put("greeter", new JsBridge() {
            @Override
            public String getBridgeName() {
                return "greeter";
            }

            @Override
            public String invokeBridge(String action, String payload, JsCallback callback, WebBridgeHost host) {
                calls.add(action + " " + payload + " " + (host instanceof JsSupportWebActivity));
                callback.invokeCallback("'{\"hello\":\"page\"}'");
                return "{\"code\":0}";
            }

            @Override
            public void release() {
            }
        });
        JsSupportWebActivity web = open(localPage("Bridge"));

        // window.AndroidJSInterfaceV2.invoke("greeter", "hello", "{...}", "cb7") from the page
        Object bridge = shadowWeb(web).getJavascriptInterface("AndroidJSInterfaceV2");
        Method invoke = bridge.getClass().getMethod("invoke", String.class, String.class, String.class, String.class);
        assertEquals("{\"code\":0}", invoke.invoke(bridge, "greeter", "hello", "{\"n\":1}", "cb7"));
        assertEquals("hello {\"n\":1} true", calls.get(0));

        // The callback is delivered through the main looper. It becomes a javascript: url that
        // passes cb7 and the parsed JSON to the page, inside a try/catch that logs to the console
        // instead of throwing.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:try{window.YYApiCore.invokeWebMethod('cb7',JSON.parse('{\"hello\":\"page\"}'))}"
                + "catch(e){if(console)console.log(e)}", shadowWeb(web).getLastLoadedUrl());

        // a module the page names but nobody registered answers code -1
        String unknown = (String) invoke.invoke(bridge, "nobody", "x", "{}", "");
        assertTrue(unknown, unknown.contains("\"code\":-1"));
    }

    @Test
    public void pageFinishCallClosesTheScreen() throws Exception {
        JsSupportWebActivity web = open(localPage("Finish"));

        // window.YYClient.finishActivity() from the page
        Object client = shadowWeb(web).getJavascriptInterface("YYClient");
        Method finish = client.getClass().getMethod("finishActivity");
        // setAccessible lets reflection call the method even when the interface object's class is
        // not public.
        finish.setAccessible(true);
        finish.invoke(client);
        assertTrue(web.isFinishing());
    }

    /** A web screen started straight from an intent with these extras, as a caller starts it for a result. */
    private static JsSupportWebActivity start(String url, int returnRefresh) {
        // The screen reads the page from "url" and its back behaviour from "return_refresh".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JsSupportWebActivity.class)
                .putExtra("url", url).putExtra("return_refresh", returnRefresh);
        return Robolectric.buildActivity(JsSupportWebActivity.class, intent).setup().get();
    }

    @Test
    public void titleBackOnAScreenOpenedToRefreshItsCallerReturnsOk() throws Exception {
        // With return_refresh 1, the title bar's back button finishes with RESULT_OK for the
        // caller.
        JsSupportWebActivity web = start(localPage("Refresh"), 1);

        web.findViewById(R.id.back).performClick();
        assertTrue(web.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
    }

    @Test
    public void backWhileNoPageIsLoadedClosesTheScreen() throws Exception {
        // An empty url means no page was loaded, so system back closes the screen instead of going
        // back in history.
        JsSupportWebActivity web = start("", 0);

        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test
    public void loadFailureShowsErrorPageWhoseReloadLoadsThePageAgain() throws Exception {
        String url = localPage("Fails");
        JsSupportWebActivity web = open(url);
        WebView webView = web.webFragment.getWebView();

        // After a load error the screen shows the bundled error page instead of the failed url.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", url);
        assertEquals(WEB_ERROR, shadowOf(webView).getLastLoadedUrl());

        // the error page ships with the app and links to the reload address the screen knows
        String errorPage;
        try (InputStream in = web.getAssets().open("web_error.html");
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            errorPage = scanner.next();
        }
        String reload = "http://wp.webportal.example/?action=errReload";
        assertTrue(errorPage.contains(reload));
        // The client takes over the reload address and loads the page that failed again.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, reload));
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void outsideLinkIsHandedToTheSystem() throws Exception {
        JsSupportWebActivity web = open(localPage("Links"));
        WebView webView = web.webFragment.getWebView();
        String market = "market://details?id=com.example.other";
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(market));
        // Registered so an activity resolves for the VIEW intent of this link.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.example.store";
        store.activityInfo.name = "StoreActivity";
        shadowOf(web.getPackageManager()).addResolveInfoForIntent(view, store);

        // The client consumes the link and starts a VIEW intent carrying it unchanged.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, market));
        Intent started = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(market, started.getDataString());
    }
}
