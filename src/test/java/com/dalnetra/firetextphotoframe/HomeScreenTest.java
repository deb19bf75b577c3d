/*
 * Tests the home screen against a loopback HTTP server whose routes and per-path hit counts live
 * in two concurrent maps, so tests can change responses and count requests while the server thread
 * runs. setUp clears the static AppState lists and links and points all three sources at the
 * server; tearDown stops it. The static helpers serve, waitUntil and setOnline are also called by
 * the other test classes. waitUntil pumps the main looper while background fetches finish, and
 * setOnline swaps the active network on the shadow connectivity manager.
 */
package com.dalnetra.firetextphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.dalnetra.firetextphotoframe.activities.BackActivity;
import com.dalnetra.firetextphotoframe.activities.MainActivity;
import com.dalnetra.firetextphotoframe.activities.WebActivity;
import com.dalnetra.firetextphotoframe.data.AppState;
import com.dalnetra.firetextphotoframe.data.ConfigStore;
import com.dalnetra.firetextphotoframe.data.FrameItem;
import com.dalnetra.firetextphotoframe.data.FrameLoader;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/** Home screen jobs against a local list server, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Home list body with two apps and the two links that loading copies into AppState; the config
     * route nests this same object.
     */
    private static final String SPLASH = "{\"ac_link\":\"market://more\",\"privacy_link\":\"http://p/privacy\","
            + "\"data\":[" + app("A") + "," + app("B") + "]}";
    /**
     * Concurrent maps, because the server's handler thread reads routes and bumps hits while the
     * test thread edits and reads them.
     */
    private final Map<String, String> routes = new ConcurrentHashMap<>();
    private final Map<String, Integer> hits = new ConcurrentHashMap<>();
    private HttpServer server;
    private Application app;

    private static String app(String n) {
        return "{\"name\":\"" + n + "\",\"icon\":\"http://i/" + n + ".png\",\"link\":\"market://details?id=" + n + "\"}";
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // AppState is static, so lists and links from an earlier test would otherwise satisfy this
        // test's waits.
        AppState.appList = new ArrayList<>();
        AppState.extraAppList = new ArrayList<>();
        AppState.moreAppsLink = null;
        AppState.privacyLink = null;
        routes.put("/list", SPLASH);
        routes.put("/extra", "{\"data\":[" + app("X") + "]}");
        // splash1_json holds the SPLASH object and exit_json a one-app list; ConfigFetchTask
        // stores both as text.
        routes.put("/config", "{\"splash1_json\":" + SPLASH + ",\"exit_json\":{\"data\":[" + app("E") + "]}}");
        server = serve(routes, hits);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        AppState.appListSource = base + "/list";
        AppState.extraAppListSource = base + "/extra";
        AppState.configSource = base + "/config";
    }

    /** Serves each route's body on loopback (404 for others), counting the requests per path. */
    static HttpServer serve(Map<String, String> routes, Map<String, Integer> hits) throws IOException {
        // Port 0 lets the system pick a free port, and a backlog of 0 means the default one.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // merge starts a path at 1 and adds 1 on each later request.
            hits.merge(path, 1, Integer::sum);
            String body = routes.get(path);
            byte[] bytes = body == null ? new byte[0] : body.getBytes("UTF-8");
            // A length of -1 sends a 404 with no body; a 200 carries its exact byte length.
            ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length);
            if (body != null) ex.getResponseBody().write(bytes);
            // Closing ends the exchange, so the client's read completes.
            ex.close();
        });
        server.start();
        return server;
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Polls up to 250 times with 20 ms sleeps, about 5 seconds, idling the main looper each round
     * so results posted from other threads get delivered. It never fails on a time-out, which
     * leaves that to the caller's asserts. The last idle runs anything posted after the final
     * check.
     */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
    }

    private static RecyclerView grid(MainActivity a) {
        return (RecyclerView) a.findViewById(R.id.rvApplist);
    }

    private static int count(RecyclerView rv) {
        // -1 marks no adapter yet, as opposed to an empty list.
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    /** Launches online and waits until the app list has arrived. */
    private MainActivity launchLoaded() throws InterruptedException {
        MainActivity a = launch();
        // All three must hold: the request reached the server, the static list was filled and the
        // grid's adapter shows two items.
        waitUntil(() -> hits.containsKey("/list") && AppState.appList.size() == 2 && count(grid(a)) == 2);
        return a;
    }

    static void setOnline(boolean on) {
        // A null active network models being offline; online is a connected Wi-Fi network.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(on ? ShadowNetworkInfo
                .newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true) : null);
    }

    private Intent next(MainActivity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static View firstCell(RecyclerView rv) {
        // A RecyclerView makes children only after measure and layout, so it is laid out at 1000
        // by 1000 before the first cell is taken.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 1000);
        return rv.getChildAt(0);
    }

    private void menu(MainActivity a, int id) {
        a.findViewById(R.id.menu).performClick();
        // The menu opens as a popup whose content is a ListView of MenuItems; the loop clicks each
        // entry whose id matches.
        ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((android.view.MenuItem) list.getAdapter().getItem(i)).getItemId() == id) list.performItemClick(null, i, i);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launcherShowsHomeWithServerGridAndFetchesExtraList() throws Exception {
        MainActivity a = launchLoaded();
        // All four home entries must be showing once the list has arrived.
        for (int id : new int[]{R.id.llStart, R.id.llMyCreation, R.id.llMore, R.id.menu}) {
            assertTrue(a.findViewById(id).isShown());
        }
        // The extra list is fetched on its own after launch, so it gets its own wait.
        waitUntil(() -> AppState.extraAppList.size() == 1);
        assertEquals("X", AppState.extraAppList.get(0).getName());
        assertEquals("market://more", AppState.moreAppsLink);
        assertEquals("http://p/privacy", AppState.privacyLink);
    }

    @Test
    public void configIsFetchedOnFirstOnlineLaunchOnly() throws Exception {
        setOnline(false);
        launch();
        // The offline launch still writes "0" under gm in the preferences named after the package.
        assertEquals("0", app.getSharedPreferences(app.getPackageName(), 0).getString("gm", ""));
        setOnline(true);
        launchLoaded();
        ConfigStore store = ConfigStore.getInstance(app);
        // exit_json is written last, so a non-empty value means the config fetch has finished.
        waitUntil(() -> !store.getString("exit_json").isEmpty());
        // The stored JSON text escapes slashes as \/, so they are unescaped before comparing with
        // SPLASH.
        assertEquals(SPLASH, store.getString("splash1_json").replace("\\/", "/"));
        AppState.appList = new ArrayList<>();
        // The list is emptied so this launch fetches again and launchLoaded's wait can pass;
        // /config is still asked only once.
        launchLoaded();
        assertEquals(1, (int) hits.get("/config"));
    }

    @Test
    public void connectivityBroadcastReloadsGrid() throws Exception {
        setOnline(false);
        MainActivity a = launch();
        // Offline with nothing stored, the grid has no adapter at all.
        assertEquals(-1, count(grid(a)));
        setOnline(true);
        // Going online alone changes nothing; the broadcast is what makes the screen reload.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil(() -> count(grid(a)) == 2);
        assertEquals(2, count(grid(a)));
    }

    @Test
    public void offlineGridAndLinksComeFromStoredSplashJson() throws Exception {
        // A stored splash entry with a changed link shows the links come from storage and not from
        // the server.
        ConfigStore.getInstance(app).putString("splash1_json", SPLASH.replace("market://more", "market://stored"));
        setOnline(false);
        MainActivity a = launch();
        assertEquals(2, count(grid(a)));
        assertEquals("market://stored", AppState.moreAppsLink);
        // No request at all reached the server while offline.
        assertTrue(hits.isEmpty());
    }

    @Test
    public void menuRateShareMoreAndPolicy() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.CAMERA);
        MainActivity a = launchLoaded();
        // Clears any start recorded during launch, so the next read belongs to the menu action.
        next(a);
        menu(a, R.id.rate);
        // Rate opens the store page of the app's own package.
        assertEquals("market://details?id=" + app.getPackageName(), next(a).getDataString());
        menu(a, R.id.share);
        Intent chooser = next(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + app.getPackageName()));
        menu(a, R.id.more);
        assertEquals("market://more", next(a).getDataString());
        menu(a, R.id.policy);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, next(a)).setup().get();
        WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://p/privacy", shadowOf(view).getLastLoadedUrl());
        // Without the permission share asks under code 1; a denial that can't be prompted again,
        // or a cancelled request, asks no more.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        menu(a, R.id.share);
        Object asked = shadowOf(a).getLastRequestedPermission();
        // -1 is a denied grant result; the empty arrays model a cancelled request.
        a.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{-1});
        a.onRequestPermissionsResult(1, new String[0], new int[0]);
        // The same permission object is still the last one asked for, so neither result led to
        // another request.
        assertSame(asked, shadowOf(a).getLastRequestedPermission());
    }

    @Test
    public void moreEntryAndMenuNeedAConnection() throws Exception {
        MainActivity a = launchLoaded();
        next(a);
        a.findViewById(R.id.llMore).performClick();
        assertEquals("market://more", next(a).getDataString());
        setOnline(false);
        a.findViewById(R.id.llMore).performClick();
        menu(a, R.id.more);
        menu(a, R.id.policy);
        assertNull(next(a));
        // Three toasts: one each for llMore, the more item and the policy item, all refused while
        // offline.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapOnAppOpensItsLink() throws Exception {
        MainActivity a = launchLoaded();
        next(a);
        // Uses the laid-out first cell, because an unlaid RecyclerView has no children to click.
        firstCell(grid(a)).performClick();
        Intent view = next(a);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=A", view.getDataString());
    }

    @Test
    public void backOpensExitScreenWhoseYesLeavesAndNoReturns() throws Exception {
        MainActivity a = launchLoaded();
        waitUntil(() -> AppState.extraAppList.size() == 1);
        // Clears the launch start, so the next read is the one back opens.
        next(a);
        a.onBackPressed();
        Intent exit = next(a);
        assertEquals(BackActivity.class.getName(), exit.getComponent().getClassName());
        BackActivity yes = Robolectric.buildActivity(BackActivity.class, exit).setup().get();
        RecyclerView extra = (RecyclerView) yes.findViewById(R.id.rvExtraApps);
        // The exit screen shows AppState.extraAppList, which holds the single X entry from the
        // /extra route.
        assertEquals(1, count(extra));
        firstCell(extra).performClick();
        assertEquals("market://details?id=X", shadowOf(yes).getNextStartedActivity().getDataString());
        yes.findViewById(R.id.btnYes).performClick();
        assertTrue(yes.isFinishing());
        // A fresh exit screen from the same intent tests No on its own, since Yes already finished
        // the first one.
        BackActivity no = Robolectric.buildActivity(BackActivity.class, exit).setup().get();
        no.findViewById(R.id.btnNo).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(no).getNextStartedActivity().getComponent().getClassName());
        assertTrue(no.isFinishing());
    }

    @Test
    public void parseItemsAndLinkReplacementRules() throws Exception {
        // Items keep the array order, with each entry's icon and link.
        ArrayList<FrameItem> items = new FrameLoader().parseItems(new JSONArray("[" + app("A") + "," + app("B") + "]"));
        assertEquals(2, items.size());
        assertEquals("http://i/B.png", items.get(1).getIcon());
        assertEquals("market://details?id=B", items.get(1).getLink());
        // Empty links keep the current ones; a failed fetch delivers null.
        AppState.moreAppsLink = "market://old";
        // An empty ac_link next to a new privacy_link: only the privacy link may change.
        routes.put("/list", "{\"ac_link\":\"\",\"privacy_link\":\"http://p/new\",\"data\":[]}");
        // Sentinel strings tell "no callback yet" apart from a null delivery.
        final Object[] got = {"unset", "unset"};
        FrameLoader.ItemsListener listener = new FrameLoader.ItemsListener() {
            public void onItemsLoaded(ArrayList<FrameItem> newItems) { got[0] = newItems; }
            public void onItemsUpdated(ArrayList<FrameItem> newItems) { got[1] = newItems; }
        };
        new FrameLoader().loadAppList(listener, AppState.appListSource);
        // /missing is not a route, so the server answers 404 and this load counts as failed.
        new FrameLoader().loadExtraAppList(listener, AppState.appListSource + "/missing");
        // Comparing references with the same literal is enough, since any delivered list or null
        // is a different reference.
        waitUntil(() -> got[0] != "unset" && got[1] != "unset");
        // An empty data array yields an empty list rather than null.
        assertEquals(0, ((ArrayList<?>) got[0]).size());
        assertNull(got[1]);
        assertEquals("market://old", AppState.moreAppsLink);
        assertEquals("http://p/new", AppState.privacyLink);
    }
}
