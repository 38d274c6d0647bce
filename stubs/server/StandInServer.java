// Stand-in for the app's back-end servers (config, material, font, play-info and music services
// and their file CDN): a loopback MockWebServer that answers every endpoint the app calls from the
// catalogue and files in stubs/server/data, doing paging, look-ups by id, search and collecting.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Serves on 127.0.0.1 (port chosen freely). Data files are read from the folder named by the
 * system property {@code standin.data}, else {@code stubs/server/data} under the working directory
 * (the project root under Maven) or one of its parents. URLs in the catalogue are written with
 * {@code {base}}, replaced by {@link #url()}.
 */
public class StandInServer {

    private final MockWebServer server = new MockWebServer();
    private final File dataDir;
    private final File filesDir;
    private JsonObject catalogue;
    private String base;
    /** Music ids collected through collectAction, newest first. */
    private final LinkedList<Long> collected = new LinkedList<>();

    public StandInServer() {
        this(findDataDir());
    }

    public StandInServer(File dataDir) {
        this.dataDir = dataDir;
        this.filesDir = new File(dataDir, "files");
    }

    public void start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    return answer(request);
                } catch (Exception e) {
                    return json(500, error(500, "msg", e.toString()));
                }
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        base = "http://127.0.0.1:" + server.getPort();
        String text = new String(Files.readAllBytes(new File(dataDir, "catalogue.json").toPath()), StandardCharsets.UTF_8);
        catalogue = new JsonParser().parse(text.replace("{base}", base)).getAsJsonObject();
    }

    /** Base URL without a trailing slash, e.g. http://127.0.0.1:40123 */
    public String url() {
        return base;
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    private static File findDataDir() {
        String prop = System.getProperty("standin.data");
        if (prop != null) {
            return new File(prop);
        }
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        for (File d = dir; d != null; d = d.getParentFile()) {
            File data = new File(d, "stubs/server/data");
            if (data.isDirectory()) {
                return data;
            }
        }
        return new File(dir, "stubs/server/data");
    }

    private MockResponse answer(RecordedRequest request) throws Exception {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        if (path.startsWith("/files/")) {
            return file(path.substring("/files/".length()), request.getHeader("Range"));
        }
        switch (path) {
            case "/configs/mob":
                return config(request, url);
            case "/biugo-material/getMaterialListV2":
            case "/biugo-material/getMaterialListForMj":
                return result(materialPage(url.queryParameter("type"),
                        intParam(url, "page", 1), intParam(url, "num", 20)));
            case "/biugo-material/getMaterialCateTab":
                return materialTabs(intParam(url, "num", 20), intParam(url, "position", 1));
            case "/biugo-material/getBiuMaterialConfViewByBiId":
                return materialById(url.queryParameter("biId"));
            case "/fonts/getFontUrlByIds":
                return fonts(url.queryParameter("fontIds"));
            case "/sample-play/play/getPlayInfo":
                return playInfo(url.queryParameter("playId"));
            case "/biugo-music/music/listMusicMenus":
                return musicMenus();
            case "/biugo-music/music/getMusicViewById":
                return musicById(longParam(url, "musicId"));
            case "/biugo-music/music/getMusicByClassifyId":
                return result(musicPage(musicOfClassify(intParam(url, "classifyId", -1)),
                        url.queryParameter("nextCursor"), intParam(url, "count", 20), "nextCursor"));
            case "/biugo-music/collect/collectAction":
                return collect(longParam(url, "musicId"), intParam(url, "action", 0));
            case "/biugo-music/collect/getCollectMusicByUid":
                return result(musicPage(collectedMusic(),
                        url.queryParameter("nextCursor"), intParam(url, "count", 20), "nextCursor"));
            case "/biugo-search/searchMusic":
                return searchMusic(url.queryParameter("text"), url.queryParameter("cursor"), intParam(url, "count", 20));
            default:
                return json(404, error(404, "message", "no such endpoint: " + path));
        }
    }

    // ---- config (tv.athena.config ConfigResponse, not wrapped) ----

    private MockResponse config(RecordedRequest request, HttpUrl url) {
        String bssCode = url.queryParameter("bssCode");
        if ("POST".equals(request.getMethod())) {
            JsonObject body = new JsonParser().parse(request.getBody().readUtf8()).getAsJsonObject();
            bssCode = body.has("bssCode") ? body.get("bssCode").getAsString() : null;
        }
        JsonObject config = catalogue.getAsJsonObject("config");
        JsonObject out = new JsonObject();
        out.addProperty("result", 0);
        out.addProperty("bssCode", bssCode == null ? "" : bssCode);
        out.addProperty("bssMode", "all");
        out.add("bssVersion", config.get("bssVersion"));
        // "all" mode: the full map every time, since the client replaces its configs with it
        out.add("configs", config.get("configs"));
        out.add("deletes", new JsonArray());
        out.addProperty("extendInfo", "");
        return json(200, out);
    }

    // ---- materials (Result / HttpResponse envelopes) ----

    private List<JsonObject> materialsOfType(String type) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : catalogue.getAsJsonArray("materials")) {
            JsonObject m = e.getAsJsonObject();
            for (JsonElement t : m.getAsJsonArray("_types")) {
                if (t.getAsString().equals(type)) {
                    list.add(m);
                }
            }
        }
        return list;
    }

    /** MaterialData: page counts from 1; num items a page. */
    private JsonObject materialPage(String type, int page, int num) {
        List<JsonObject> all = materialsOfType(type);
        int size = Math.max(num, 1);
        JsonArray list = new JsonArray();
        int from = (Math.max(page, 1) - 1) * size;
        for (int i = from; i < all.size() && i < from + size; i++) {
            list.add(served(all.get(i)));
        }
        JsonObject data = new JsonObject();
        data.addProperty("totalCount", all.size());
        data.addProperty("totalPageCount", (all.size() + size - 1) / size);
        data.add("list", list);
        return data;
    }

    /** MaterialTabData: every tab, plus page `position` (num items) of the default tab. */
    private MockResponse materialTabs(int num, int position) {
        JsonArray tabs = catalogue.getAsJsonArray("tabs");
        String defaultType = tabs.size() > 0 ? tabs.get(0).getAsJsonObject().get("type").getAsString() : "";
        for (JsonElement t : tabs) {
            if (t.getAsJsonObject().get("defaultTab").getAsBoolean()) {
                defaultType = t.getAsJsonObject().get("type").getAsString();
                break;
            }
        }
        JsonObject data = new JsonObject();
        data.add("categoryList", tabs);
        data.add("materialListView", materialPage(defaultType, position, num));
        return result(data);
    }

    private MockResponse materialById(String biId) {
        for (JsonElement e : catalogue.getAsJsonArray("materials")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("biId").getAsString().equals(biId)) {
                return response(served(m));
            }
        }
        return json(200, error(1001, "msg", "material not found: " + biId));
    }

    // ---- fonts and play info (HttpResponse envelope) ----

    /** One entry a requested id, in order; an unknown font gets an empty cdnUrl. */
    private MockResponse fonts(String fontIds) {
        JsonObject fonts = catalogue.getAsJsonObject("fonts");
        JsonArray data = new JsonArray();
        String[] ids = fontIds == null || fontIds.isEmpty() ? new String[0] : fontIds.split("\\|", -1);
        for (String id : ids) {
            JsonObject item = new JsonObject();
            item.addProperty("fontName", id);
            item.addProperty("cdnUrl", fonts.has(id) ? fonts.get(id).getAsString() : "");
            data.add(item);
        }
        return response(data);
    }

    private MockResponse playInfo(String playId) {
        JsonObject plays = catalogue.getAsJsonObject("playInfos");
        if (playId == null || !plays.has(playId)) {
            return json(200, error(1002, "msg", "play not found: " + playId));
        }
        return response(plays.get(playId));
    }

    // ---- music (Result / HttpResult envelopes) ----

    private MockResponse musicMenus() {
        JsonObject data = new JsonObject();
        data.add("musicMenuViews", catalogue.getAsJsonArray("musicMenus"));
        return result(data);
    }

    private JsonObject music(long id) {
        for (JsonElement e : catalogue.getAsJsonArray("music")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private List<JsonObject> musicOfClassify(int classifyId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : catalogue.getAsJsonArray("music")) {
            for (JsonElement c : e.getAsJsonObject().getAsJsonArray("_classify")) {
                if (c.getAsInt() == classifyId) {
                    list.add(e.getAsJsonObject());
                }
            }
        }
        return list;
    }

    private synchronized List<JsonObject> collectedMusic() {
        List<JsonObject> list = new ArrayList<>();
        for (Long id : collected) {
            list.add(music(id));
        }
        return list;
    }

    /** MusicInfoView: the music and whether it is collected. */
    private synchronized JsonObject musicView(JsonObject m) throws Exception {
        JsonObject view = served(m);
        File file = new File(filesDir, m.get("_file").getAsString());
        byte[] bytes = Files.readAllBytes(file.toPath());
        view.addProperty("musicUrl", base + "/files/" + file.getName());
        view.addProperty("musicSize", bytes.length);
        view.addProperty("musicMd5", hex(MessageDigest.getInstance("MD5").digest(bytes)));
        view.addProperty("isCollected", collected.contains(m.get("id").getAsLong()) ? 1 : 0);
        JsonObject info = new JsonObject();
        info.add("biuMusicView", view);
        info.addProperty("isCollection", collected.contains(m.get("id").getAsLong()));
        return info;
    }

    /** Cursor is the offset of the next item as a string; empty or absent starts at 0. */
    private JsonObject musicPage(List<JsonObject> all, String cursor, int count, String cursorName) throws Exception {
        int from = cursor == null || cursor.isEmpty() ? 0 : Integer.parseInt(cursor);
        int to = Math.min(all.size(), from + Math.max(count, 1));
        JsonArray views = new JsonArray();
        for (int i = from; i < to; i++) {
            views.add(musicView(all.get(i)));
        }
        JsonObject data = new JsonObject();
        data.add("musicInfoViews", views);
        data.addProperty(cursorName, String.valueOf(to));
        data.addProperty("isEnd", to >= all.size());
        return data;
    }

    private MockResponse musicById(long id) throws Exception {
        JsonObject m = music(id);
        if (m == null) {
            return json(200, error(2001, "message", "music not found: " + id));
        }
        return result(musicView(m));
    }

    /** action 1 collects, any other value uncollects. */
    private MockResponse collect(long musicId, int action) {
        if (music(musicId) == null) {
            return json(200, error(2001, "message", "music not found: " + musicId));
        }
        synchronized (this) {
            collected.remove(musicId);
            if (action == 1) {
                collected.addFirst(musicId);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("musicId", musicId);
        data.addProperty("action", action);
        return result(data);
    }

    /** SearchMusicPage: music whose name or singer holds the text, ignoring case. */
    private MockResponse searchMusic(String text, String cursor, int count) throws Exception {
        String key = text == null ? "" : text.toLowerCase(Locale.ROOT);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : catalogue.getAsJsonArray("music")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("name").getAsString().toLowerCase(Locale.ROOT).contains(key)
                    || m.get("singer").getAsString().toLowerCase(Locale.ROOT).contains(key)) {
                hits.add(m);
            }
        }
        JsonObject page = musicPage(hits, cursor, count, "cursor");
        JsonArray list = new JsonArray();
        for (JsonElement view : page.remove("musicInfoViews").getAsJsonArray()) {
            JsonObject item = new JsonObject();
            item.add("obj", view);
            JsonArray keywords = new JsonArray();
            keywords.add(text);
            item.add("keywords", keywords);
            list.add(item);
        }
        page.add("list", list);
        return result(page);
    }

    // ---- files ----

    /** Whole file, or from N on for "Range: bytes=N-"; Content-MD5 and ETag carry its MD5. */
    private MockResponse file(String name, String range) throws Exception {
        File f = new File(filesDir, name);
        if (name.contains("/") || name.contains("..") || !f.isFile()) {
            return new MockResponse().setResponseCode(404);
        }
        byte[] bytes = Files.readAllBytes(f.toPath());
        byte[] md5 = MessageDigest.getInstance("MD5").digest(bytes);
        MockResponse response = new MockResponse()
                .setHeader("Content-Type", contentType(name))
                .setHeader("Content-MD5", java.util.Base64.getEncoder().encodeToString(md5))
                .setHeader("ETag", "\"" + hex(md5) + "\"");
        int from = 0;
        if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
            from = Integer.parseInt(range.substring(6, range.length() - 1));
            if (from >= bytes.length) {
                return response.setResponseCode(416).setHeader("Content-Range", "bytes */" + bytes.length);
            }
            response.setResponseCode(206)
                    .setHeader("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
        }
        return response.setBody(new Buffer().write(bytes, from, bytes.length - from));
    }

    private static String contentType(String name) {
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".mp3")) return "audio/mpeg";
        if (name.endsWith(".zip")) return "application/zip";
        if (name.endsWith(".ttf")) return "font/ttf";
        return "application/octet-stream";
    }

    // ---- helpers ----

    /** Copy without the catalogue's own keys (those starting with "_"). */
    private static JsonObject served(JsonObject item) {
        JsonObject copy = new JsonObject();
        for (String key : item.keySet()) {
            if (!key.startsWith("_")) {
                copy.add(key, item.get(key));
            }
        }
        return copy;
    }

    /** Result / HttpResult envelope: code 0, message, data. */
    private static MockResponse result(JsonElement data) {
        JsonObject out = new JsonObject();
        out.addProperty("code", 0);
        out.addProperty("message", "success");
        out.add("data", data);
        return json(200, out);
    }

    /** HttpResponse envelope (HttpMasterV2/V3, success code 0): code, msg, data. */
    private static MockResponse response(JsonElement data) {
        JsonObject out = new JsonObject();
        out.addProperty("code", 0);
        out.addProperty("msg", "success");
        out.add("data", data);
        return json(200, out);
    }

    private static JsonObject error(int code, String messageKey, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty(messageKey, message);
        out.add("data", JsonNull.INSTANCE);
        return out;
    }

    private static MockResponse json(int status, JsonElement body) {
        return new MockResponse().setResponseCode(status)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(new Gson().toJson(body));
    }

    private static int intParam(HttpUrl url, String name, int def) {
        String v = url.queryParameter(name);
        return v == null || v.isEmpty() ? def : Integer.parseInt(v);
    }

    private static long longParam(HttpUrl url, String name) {
        String v = url.queryParameter(name);
        return v == null || v.isEmpty() ? -1 : Long.parseLong(v);
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
