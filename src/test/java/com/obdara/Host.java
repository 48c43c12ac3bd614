package com.obdara;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.obdara.lagulirikikkenurjanah.R;

import java.io.File;
import java.io.IOException;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import stub.SongServer;

/** The host's part that Robolectric leaves to the tests: the song server, the main thread, started services. */
public class Host {

    public interface Condition {
        boolean holds();
    }

    public static SongServer startServer() throws IOException {
        String url = RuntimeEnvironment.getApplication().getString(R.string.server_url);
        return new SongServer(Uri.parse(url).getPort(), new File("stubs/server"));
    }

    /** Starts the activity, then runs the main thread as {@link #runMainUntil} does. */
    public static RuntimeException start(ActivityController<?> activity, Condition condition) throws InterruptedException {
        try {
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
        for (int i = 0; i < 1000 && !condition.holds(); i++) {
            try {
                shadowOf(Looper.getMainLooper()).idle();
            } catch (RuntimeException e) {
                return e;
            }
            Thread.sleep(10);
        }
        return null;
    }

    /** Hands the services the app started to the given service, as the system would. */
    public static void deliverStartedServices(ServiceController<?> service) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
            service.withIntent(intent).startCommand(0, 1);
    }
}
