/*
 * Starts the MainActivity of the variant named by the variant system property, lagulirikiisdahlia
 * by default. It runs the main thread until that screen shows its message or binds its list. It
 * then prints the list rows, the message, or the exception the main thread ended in together with
 * its top stack frame.
 */
package com.obdara;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.obdara.lagulirikikkenurjanah.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts a variant's MainActivity under Robolectric, the host, and prints what its screen shows.
 * The README's start commands run it (-Dtest=Launcher -Dvariant=...); the tests leave it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        String variant = System.getProperty("variant", "lagulirikiisdahlia");
        // The class name is built from the variant, so an unknown variant fails here with
        // ClassNotFoundException before any activity is built.
        Class<? extends Activity> main = Class.forName("com.obdara." + variant + ".activities.MainActivity")
                .asSubclass(Activity.class);
        final ActivityController<? extends Activity> activity = Robolectric.buildActivity(main);
        RuntimeException ended = Host.start(activity, () -> activity.get().findViewById(R.id.textInfo).getVisibility() == View.VISIBLE
                || ((ListView) activity.get().findViewById(R.id.list)).getAdapter() != null);
        System.out.println("\n" + main.getName() + " shows: " + (ended == null ? Host.shown(activity.get())
                : "nothing; the main thread ended in " + ended + "\n\tat " + ended.getStackTrace()[0]) + "\n");
    }
}
