/*
 * Test helpers for running the app under Robolectric. They start a stub song server, or one that
 * always fails, on the port of server_url. They run the paused main looper in rounds until a
 * Condition holds, and they drive the search dialog, list screens and download screen. Several
 * helpers read the shadow application's record of started services and broadcasts. Download
 * intents reach a ServiceController only through deliverStartedServices. Results come back as
 * strings, such as row titles, so callers compare them with assertEquals.
 */
package com.obdara;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obdara.lagulirikikkenurjanah.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import stub.SongServer;

/** The host's part that Robolectric leaves to the tests: the song server, the main thread, started services. */
public class Host {

    /**
     * A polled check that runMainUntil evaluates before each looper round. It should only read
     * state, because it may run up to a thousand times.
     */
    public interface Condition {
        boolean holds();
    }

    /**
     * Uses the port of server_url so that requests the app sends there reach the stub.
     * stubs/server is resolved against the working directory the tests run in.
     */
    public static SongServer startServer() throws IOException {
        String url = RuntimeEnvironment.getApplication().getString(R.string.server_url);
        return new SongServer(Uri.parse(url).getPort(), new File("stubs/server"));
    }

    /** A server on server_url's port that answers each request with status 500 and counts them. */
    public static HttpServer failingServer(final AtomicInteger requests) throws IOException {
        String url = RuntimeEnvironment.getApplication().getString(R.string.server_url);
        // Listens only on the loopback address. A backlog of 0 asks HttpServer for its system
        // default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Uri.parse(url).getPort()), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            // A response length of -1 sends the 500 status with no body at all.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        // Handlers run on the server's own thread while the test thread runs the main looper. The
        // AtomicInteger makes the count visible across the two threads.
        server.start();
        return server;
    }

    /** Starts the activity, then runs the main thread as {@link #runMainUntil} does. */
    public static RuntimeException start(ActivityController<?> activity, Condition condition) throws InterruptedException {
        try {
            // setup drives create, start, postCreate, resume and visible in turn. An exception
            // thrown by any of them is returned instead of thrown, so a test can assert on it.
            activity.setup();
        } catch (RuntimeException e) {
            return e;
        }
        return runMainUntil(condition);
    }

    /**
     * Runs the main thread until the condition holds, for 10 s at most. Returns the exception
     * the main thread ended in, or null.
     */
    public static RuntimeException runMainUntil(Condition condition) throws InterruptedException {
        // The condition is tested before each round, so one that already holds returns null at
        // once. A thousand rounds with 10 ms sleeps bound the wait at about 10 s. Running out also
        // returns null, so callers must check their outcome afterwards.
        for (int i = 0; i < 1000 && !condition.holds(); i++) {
            try {
                // idle runs every task now due on the paused main looper, including results that
                // background threads posted since the last round.
                shadowOf(Looper.getMainLooper()).idle();
            } catch (RuntimeException e) {
                return e;
            }
            // The sleep gives background work, such as an HTTP request, time to post its result
            // before the next look.
            Thread.sleep(10);
        }
        return null;
    }

    /** Types the text into the search button's dialog, confirms it and runs the screen it opens. */
    public static <T extends Activity> T search(Activity main, Class<T> screen, String text) throws InterruptedException {
        // The click only queues the dialog. The looper must run before ShadowDialog can report it
        // as the latest dialog.
        main.findViewById(R.id.mySearch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Search Song", dialog.getTitleView().getText().toString());
        dialog.getInputEditText().setText(text);
        // Confirming queues the start of the search screen. After idle, getNextStartedActivity
        // yields that intent, and buildActivity uses it so the new screen sees the same extras.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final T search = Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
        // Waits for either of the two outcomes that shown tells apart: a bound list or a visible
        // message.
        runMainUntil(() -> ((ListView) search.findViewById(R.id.list)).getAdapter() != null
                || search.findViewById(R.id.textInfo).getVisibility() == View.VISIBLE);
        return search;
    }

    /** The titles of a list screen's rows, or its message when it has no list. */
    public static String shown(Activity screen) {
        ListView list = (ListView) screen.findViewById(R.id.list);
        // A null adapter marks a screen that ended without songs, so its message text is read
        // instead.
        if (list.getAdapter() == null)
            return ((TextView) screen.findViewById(R.id.textInfo)).getText().toString();
        return rows(list);
    }

    /** The text of each row of the list: its title where it has one. */
    public static String rows(ListView list) {
        ArrayList<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with no view to recycle builds each row fresh. A row without an R.id.title
            // child is cast to TextView as a whole, as the progress rows are.
            View row = list.getAdapter().getView(i, null, list);
            View title = row.findViewById(R.id.title);
            texts.add(((TextView) (title != null ? title : row)).getText().toString());
        }
        return texts.toString();
    }

    /** Opens the download progress screen, hands its request to the service and returns its list. */
    public static ListView openProgress(Class<? extends Activity> screen, ServiceController<?> service) {
        // Builds and shows the progress screen. The service intent it starts is then passed to the
        // service, and idle runs the service's answer on the main looper.
        Activity progress = Robolectric.buildActivity(screen).setup().get();
        deliverStartedServices(service);
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the first child of the content view, so this expects the screen's whole layout to
        // be its ListView.
        return (ListView) ((ViewGroup) progress.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The files in the download folder. */
    public static File[] downloaded() {
        // listFiles returns null when LaguLirik does not exist yet, as before any download. An
        // empty array lets callers check length directly.
        File[] files = new File(Environment.getExternalStorageDirectory(), "LaguLirik").listFiles();
        return files == null ? new File[0] : files;
    }

    /** The files' bytes, sorted, to compare sets of files. */
    public static ArrayList<String> contents(File[] files) throws IOException {
        ArrayList<String> contents = new ArrayList<String>();
        for (File file : files)
            contents.add(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1));
        Collections.sort(contents);
        return contents;
    }

    /** The ERROR_DOWNLOAD codes broadcast so far. */
    public static ArrayList<Integer> errorCodes() {
        ArrayList<Integer> codes = new ArrayList<Integer>();
        // Scans every broadcast intent and skips those without ERROR_DOWNLOAD. Order follows the
        // broadcasts, so [0, 0, 2] means two codes of 0 and then a 2.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if (intent.hasExtra("ERROR_DOWNLOAD"))
                codes.add(intent.getIntExtra("ERROR_DOWNLOAD", -1));
        return codes;
    }

    /** Hands the services the app started to the given service, as the system would. */
    public static void deliverStartedServices(ServiceController<?> service) {
        Intent intent;
        // Each started intent is taken from the shadow's queue once, so a later call delivers only
        // newer ones. Every intent gets flags 0 and start id 1.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
            service.withIntent(intent).startCommand(0, 1);
    }
}
