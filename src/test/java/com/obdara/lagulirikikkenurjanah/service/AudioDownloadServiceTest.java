/*
 * Robolectric tests of AudioDownloadService that queue songs by clicking download buttons on the
 * search screen, then read back the progress rows, downloaded files, Host.errorCodes and the
 * download database. The worker looper is kept paused and the main looper is not run until a test
 * does so, so each step between queueing, downloading and the list update can be checked.
 */
package com.obdara.lagulirikikkenurjanah.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.obdara.Host;
import com.obdara.lagulirikikkenurjanah.Constants;
import com.obdara.lagulirikikkenurjanah.R;
import com.obdara.lagulirikikkenurjanah.activities.ActivityMp3Search;
import com.obdara.lagulirikikkenurjanah.activities.DownloadProgressActivity;
import com.obdara.lagulirikikkenurjanah.database.DownloadDatabase;
import com.obdara.lagulirikikkenurjanah.model.Song;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import stub.SongServer;

@RunWith(RobolectricTestRunner.class)
public class AudioDownloadServiceTest {

    private SongServer server;
    private ServiceController<AudioDownloadService> service;
    private Looper worker;
    private ListView songs;

    /** The search screen's rows for "cinta": Cinta Abadi (1), Lagu Cinta Pertama (3), Cinta Terlarang (6). */
    @Before
    public void setUp() throws Exception {
        server = Host.startServer();
        service = Robolectric.buildService(AudioDownloadService.class).create();
        // The worker looper is read by reflection from mServiceLooper; pausing it holds every
        // delivered intent until a test steps it, so songs can be seen still queued at 0 %.
        worker = ReflectionHelpers.getField(service.get(), "mServiceLooper");
        shadowOf(worker).pause();
        Intent search = new Intent().putExtra("key", new String[]{"cinta", "cinta"});
        ActivityMp3Search screen = Robolectric.buildActivity(ActivityMp3Search.class, search).setup().get();
        songs = (ListView) screen.findViewById(R.id.list);
        // The adapter is set only once the search has loaded on the main looper; until then queue
        // would fail on a null adapter.
        Host.runMainUntil(() -> songs.getAdapter() != null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Rows are list positions from 0, so queue(0) is Cinta Abadi, id 1; the click's service intent
     * is handed to the service, where it waits on the paused worker.
     */
    private void queue(int row) {
        songs.getAdapter().getView(row, null, songs).findViewById(R.id.download).performClick();
        Host.deliverStartedServices(service);
    }

    /**
     * Checks by song id, opening and closing its own DownloadDatabase on each call.
     */
    private static boolean recorded(int id) {
        DownloadDatabase database = new DownloadDatabase(RuntimeEnvironment.getApplication());
        database.open();
        boolean recorded = database.containsTrack(id);
        database.close();
        return recorded;
    }

    @Test
    public void queuedSongsDownloadIntoTheFolderWithTheirProgressAndAreRecordedOnce() throws Exception {
        queue(0);
        queue(1);
        ListView progress = Host.openProgress(DownloadProgressActivity.class, service);
        assertEquals("[Cinta Abadi  0 %, Lagu Cinta Pertama  0 %]", Host.rows(progress));

        // One worker task finishes only the first download; the main looper is then stepped one
        // task at a time, with the rows captured after each, because Cinta Abadi's 100 % row shows
        // only until it is removed.
        shadowOf(worker).runOneTask();
        ArrayList<String> seen = new ArrayList<String>();
        while (!shadowOf(Looper.getMainLooper()).isIdle()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            seen.add(Host.rows(progress));
        }
        assertTrue(seen.toString(), seen.contains("[Cinta Abadi  100 %, Lagu Cinta Pertama  0 %]"));
        assertEquals("[Lagu Cinta Pertama  0 %]", Host.rows(progress));

        shadowOf(worker).unPause();
        shadowOf(worker).idle();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[]", Host.rows(progress));
        File media = new File("stubs/server/media");
        // The downloaded files must hold the same bytes as the server's media files.
        assertEquals(Host.contents(new File[]{new File(media, "cinta_abadi.bin"), new File(media, "lagu_cinta_pertama.bin")}),
                Host.contents(Host.downloaded()));
        assertTrue(recorded(1) && recorded(3));
        // One error code per finished download, 0 for each success.
        assertEquals("[0, 0]", Host.errorCodes().toString());

        // Queueing an already recorded song again adds no third file.
        queue(0);
        shadowOf(worker).idle();
        assertEquals(2, Host.downloaded().length);

        // Id 99 has no catalog entry, so the server answers 404 for this url.
        Song missing = new Song(99, "Missing",
                RuntimeEnvironment.getApplication().getString(R.string.server_url) + "media/missing.bin");
        service.withIntent(new Intent().putExtra(Constants.EXTRA_SONG, missing)).startCommand(0, 1);
        shadowOf(worker).idle();
        // The failed fetch reports code 2 and adds neither a file nor a database row.
        assertEquals("[0, 0, 2]", Host.errorCodes().toString());
        assertEquals(2, Host.downloaded().length);
        assertFalse(recorded(99));
    }

    @Test
    public void aCancelledSongIsNotFetchedUntilQueuedAgain() throws Exception {
        assertEquals("[]", Host.rows(Host.openProgress(DownloadProgressActivity.class, service)));
        queue(0);
        ListView progress = Host.openProgress(DownloadProgressActivity.class, service);
        assertEquals("[Cinta Abadi  0 %]", Host.rows(progress));

        // Tapping the first progress row starts a service intent that cancels Cinta Abadi before
        // the worker reaches it.
        progress.performItemClick(null, 0, 0);
        Host.deliverStartedServices(service);
        shadowOf(worker).unPause();
        shadowOf(worker).idle();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[]", Host.rows(progress));
        assertEquals("[]", Host.errorCodes().toString());
        // The server log shows the media file was never requested.
        assertFalse(server.log.toString(), server.log.toString().contains("/media/"));
        assertEquals(0, Host.downloaded().length);
        assertFalse(recorded(1));

        queue(0);
        shadowOf(worker).idle();
        assertEquals("[0]", Host.errorCodes().toString());
        assertEquals(1, Host.downloaded().length);
        assertTrue(recorded(1));
    }

    @Test
    public void aTapOnARowShownBeforeTheQueueMovedCancelsThatRowsSong() throws Exception {
        queue(0);
        queue(1);
        queue(2);
        ListView progress = Host.openProgress(DownloadProgressActivity.class, service);
        // The worker has finished Cinta Abadi, but the main looper has not run, so the list still
        // shows three rows.
        shadowOf(worker).runOneTask();
        assertEquals("[Cinta Abadi  0 %, Lagu Cinta Pertama  0 %, Cinta Terlarang  0 %]", Host.rows(progress));

        // Position 1 is still Lagu Cinta Pertama on screen although the service's queue has moved;
        // the asserts require that id 3 is cancelled while 1 and 6 download.
        progress.performItemClick(null, 1, 0);
        Host.deliverStartedServices(service);
        shadowOf(worker).unPause();
        shadowOf(worker).idle();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[]", Host.rows(progress));
        assertEquals("[0, 0]", Host.errorCodes().toString());
        assertTrue(recorded(1) && !recorded(3) && recorded(6));
    }

    @Test
    public void withoutStorageTheDownloadFailsAndLeavesTheQueue() throws Exception {
        // delete succeeds only on an empty directory, so the assert also proves nothing was stored
        // there.
        assertTrue(Environment.getExternalStorageDirectory().delete());
        queue(0);
        shadowOf(worker).idle();

        // Missing storage gives the same code 2 as the 404 case, and the song leaves the queue.
        assertEquals("[2]", Host.errorCodes().toString());
        assertEquals("[]", Host.rows(Host.openProgress(DownloadProgressActivity.class, service)));
    }
}
