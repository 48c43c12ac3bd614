/*
 * Checks the search in the lagulirikiisdahlia variant. The main screen's dialog opens
 * ActivityMp3Search with two "key" extras: the lower-cased query URL-encoded, and the lower-cased
 * query plain. The screen is titled with the plain form and lists the songs the stub server
 * matches. Each search sends one api_search.php request carrying the package as Referer, and a
 * query with no match shows "No songs found.".
 */
package com.obdara.lagulirikiisdahlia.activities;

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
        // The server starts only after the main screen has settled without it, so its log holds
        // nothing but search requests.
        server = Host.startServer();

        ActivityMp3Search search = Host.search(main.get(), ActivityMp3Search.class, "Cinta Abadi");
        // "Cinta Abadi" becomes cinta%20abadi for the query and cinta abadi for the title: lower
        // case first, then a space encoded as %20.
        assertEquals("[cinta%20abadi, cinta abadi]", Arrays.toString(search.getIntent().getStringArrayExtra("key")));
        assertEquals("cinta abadi", search.getTitle().toString());
        assertEquals("[Cinta Abadi]", Host.shown(search));
        assertEquals("GET /api_search.php?q=cinta%20abadi Referer: com.obdara.lagulirikiisdahlia", server.log.get(0));

        assertEquals("[Rindu Malam, Malam Minggu]", Host.shown(Host.search(main.get(), ActivityMp3Search.class, "malam")));
        assertEquals("No songs found.", Host.shown(Host.search(main.get(), ActivityMp3Search.class, "zzz")));
        // Three searches, three requests: nothing was logged for the main list, because it ran
        // before the server was up.
        assertEquals(3, server.log.size());
    }
}
