/*
 * Checks the search in the lagulirikikkenurjanah variant. The dialog's query reaches
 * ActivityMp3Search lower-cased, both URL-encoded and plain, in the "key" extras. The plain form
 * becomes the title, and the list holds the stub server's matches. Each search makes one
 * api_search.php request with this package as Referer. Upper-case input matches the same songs as
 * lower case, and a query with no match shows "No songs found.".
 */
package com.obdara.lagulirikikkenurjanah.activities;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.obdara.Host;
import com.obdara.lagulirikikkenurjanah.R;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.SongServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityMp3SearchTest {

    private SongServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theSearchButtonsDialogOpensTheSearchScreenWithTheMatchingSongs() throws Exception {
        // Without a server the list shows its message; the search needs nothing of it.
        final ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class);
        Host.start(main, () -> main.get().findViewById(R.id.textInfo).getVisibility() == View.VISIBLE);
        // The server comes up only after the main screen has given up, so its log holds only the
        // search requests.
        server = Host.startServer();

        ActivityMp3Search search = Host.search(main.get(), ActivityMp3Search.class, "Kasih Tak");
        // "Kasih Tak" becomes kasih%20tak for the query and kasih tak for the title.
        assertEquals("[kasih%20tak, kasih tak]", Arrays.toString(search.getIntent().getStringArrayExtra("key")));
        assertEquals("kasih tak", search.getTitle().toString());
        assertEquals("[Kasih Tak Sampai]", Host.shown(search));
        assertEquals("GET /api_search.php?q=kasih%20tak Referer: com.obdara.lagulirikikkenurjanah", server.log.get(0));

        // CINTA is lower-cased before the request, so the three cinta songs come back in server
        // order.
        assertEquals("[Cinta Abadi, Lagu Cinta Pertama, Cinta Terlarang]", Host.shown(Host.search(main.get(), ActivityMp3Search.class, "CINTA")));
        assertEquals("No songs found.", Host.shown(Host.search(main.get(), ActivityMp3Search.class, "zzz")));
        // One request per search, three in all.
        assertEquals(3, server.log.size());
    }
}
