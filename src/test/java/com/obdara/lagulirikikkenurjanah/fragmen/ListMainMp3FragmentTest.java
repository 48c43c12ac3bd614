/*
 * Checks how the lagulirikikkenurjanah main list fetches songs. It reads the category from
 * settings stored in DatabaseHelper under DataBaseSettingApp and calls api.php with cat_id and a
 * 64-character hex cat_ext token. It stores the body under ListMainMp3Fragment and parses it into
 * Song objects. A missing category, a 500 answer or a short body shows the reload message, and
 * tapping it asks the server again. start() rebuilds MainActivity in each test, and the fragment,
 * message and cache helpers are valid only after it.
 */
package com.obdara.lagulirikikkenurjanah.fragmen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.obdara.Host;
import com.obdara.lagulirikikkenurjanah.R;
import com.sun.net.httpserver.HttpServer;
import com.obdara.lagulirikikkenurjanah.activities.MainActivity;
import com.obdara.lagulirikikkenurjanah.database.DatabaseHelper;
import com.obdara.lagulirikikkenurjanah.model.Song;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.SongServer;

@RunWith(RobolectricTestRunner.class)
public class ListMainMp3FragmentTest {

    /**
     * Null when a test runs without the stub server, which stopServer checks for.
     */
    private SongServer server;

    @After
    public void stopServer() {
        if (server != null)
            server.stop();
    }

    /**
     * Assigned in start(). fragment() and message() read it, so they need start() first.
     */
    private ActivityController<MainActivity> activity;

    /** Starts MainActivity, runs the main thread until its message shows or it ends in an exception. */
    private RuntimeException start() throws InterruptedException {
        activity = Robolectric.buildActivity(MainActivity.class);
        // Waits only for the message. If the list binds instead, the wait lasts until the main
        // thread throws or 10 s pass.
        return Host.start(activity, () -> message().getVisibility() == View.VISIBLE);
    }

    private ListMainMp3Fragment fragment() {
        // Expects the list fragment to be first in MainActivity's support fragment manager.
        return (ListMainMp3Fragment) activity.get().getSupportFragmentManager().getFragments().get(0);
    }

    private TextView message() {
        return (TextView) activity.get().findViewById(R.id.textInfo);
    }

    private String cached(String key) {
        // A separate DatabaseHelper on the same application reads what the fragment saved.
        // getContent gives null for a key never saved.
        DatabaseHelper settings = new DatabaseHelper(RuntimeEnvironment.getApplication());
        settings.open();
        String value = settings.getContent(key);
        settings.close();
        return value;
    }

    @Test
    public void firstStartFetchesCachesAndParsesTheCategoryThenTheRefusedCheckLeavesTheListUnbound() throws Exception {
        server = Host.startServer();
        // Nothing is saved under DataBaseSettingApp before this start, yet the request asks for
        // cat_id=2.
        RuntimeException ended = start();

        assertEquals(1, server.log.size());
        String request = server.log.get(0);
        // \S* on both sides lets cat_id sit anywhere in the query. The Referer must name this
        // variant's package.
        assertTrue(request, request.matches("GET /api\\.php\\?\\S*cat_id=2\\S* Referer: com\\.obdara\\.lagulirikikkenurjanah"));
        assertTrue(request, request.matches(".*cat_ext=[0-9a-f]{64}.*"));
        // The cached value is the raw JSON body, so it contains the title field of a listed song.
        assertTrue(cached("ListMainMp3Fragment").contains("\"title\":\"Malam Minggu\""));
        ArrayList<String> titles = new ArrayList<String>();
        for (Song song : fragment().songs)
            titles.add(song.getTitle());
        assertEquals("[Kasih Tak Sampai, Malam Minggu, Cinta Terlarang]", titles.toString());
        // The songs are parsed in server order, while listView stays null. The main thread ends in
        // a NullPointerException, which start() hands back.
        assertNull(fragment().listView);
        assertTrue(ended instanceof NullPointerException);
    }

    @Test
    public void aFailedServerShowsTheReloadMessageAndATapAsksAgain() throws Exception {
        start();
        // With no server yet, the fetch fails and the message shows, with CR LF between its two
        // sentences.
        assertEquals("Failed get Songs..!!\r\nClick for Reload.", message().getText().toString());

        server = Host.startServer();
        message().performClick();
        // Waits for the request itself, since the message was already visible before the tap.
        Host.runMainUntil(() -> server.log.size() > 0);
        assertEquals(1, server.log.size());
        assertTrue(server.log.get(0).startsWith("GET /api.php?"));
    }

    @Test
    public void settingsWithoutACategoryOrAServerErrorShowTheReloadMessage() throws Exception {
        DatabaseHelper settings = new DatabaseHelper(RuntimeEnvironment.getApplication());
        settings.open();
        // An empty object has no cat_id, and the reload message must appear.
        settings.saveContent("DataBaseSettingApp", "{}");
        start();
        assertEquals("Failed get Songs..!!\r\nClick for Reload.", message().getText().toString());

        // Saving a category first lets the retry pass the settings step and reach the failing
        // server.
        settings.saveContent("DataBaseSettingApp", "{\"cat_id\": \"2\"}");
        settings.close();
        AtomicInteger requests = new AtomicInteger();
        HttpServer failing = Host.failingServer(requests);
        try {
            message().performClick();
            Host.runMainUntil(() -> message().getVisibility() == View.VISIBLE);
        } finally {
            // Stopped at once in finally, so the port is released even when waiting throws.
            failing.stop(0);
        }
        // A single tap produces a single request, and the 500 is not retried.
        assertEquals(1, requests.get());
        assertEquals(View.VISIBLE, message().getVisibility());
    }

    @Test
    public void aShortBodyIsNotCachedAndShowsTheMessage() throws Exception {
        server = Host.startServer();
        DatabaseHelper settings = new DatabaseHelper(RuntimeEnvironment.getApplication());
        settings.open();
        // For cat_id 3 the stub's answer counts as too short. Nothing is stored under
        // ListMainMp3Fragment, and the message shows.
        settings.saveContent("DataBaseSettingApp", "{\"cat_id\": \"3\"}");
        settings.close();
        start();

        assertTrue(server.log.get(0).contains("cat_id=3"));
        assertNull(cached("ListMainMp3Fragment"));
        assertEquals("Failed get Songs..!!\r\nClick for Reload.", message().getText().toString());
    }
}
