/*
 * Entry screen that seeds the settings store on first run and then adds ListMainMp3Fragment. The
 * raw resource is read whole and stored as one string under DataBaseSettingApp, which
 * SongRepository.getCategoryId can later parse as JSON. The static intentLauncher field lets code
 * without an activity reference call launch.
 */
package com.obdara.lagulirikiisdahlia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.obdara.lagulirikiisdahlia.database.SettingsDatabase;
import com.obdara.lagulirikiisdahlia.fragmen.ListMainMp3Fragment;
import com.obdara.lagulirikikkenurjanah.R;

import java.util.Scanner;

/**
 * The start of the app: stores the shipped settings under "DataBaseSettingApp" when absent and
 * shows the song list.
 */
public class MainActivity extends FragmentActivity {

    /** The running MainActivity; the search dialog starts the search screen through it. */
    public static MainActivity intentLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so the static field always points at the newest instance, including after the
        // activity is recreated.
        intentLauncher = this;

        SettingsDatabase settings = new SettingsDatabase(this);
        settings.open();
        // Only the first run copies the raw file; later runs keep whatever is stored, even if the
        // raw file has changed.
        if (!settings.hasKey("DataBaseSettingApp")) {
            Scanner scanner = new Scanner(getResources().openRawResource(R.raw.isdahlia_settings), "UTF-8");
            // The \\A delimiter matches only at the start of input, so next() returns the whole
            // file as one token.
            settings.putValue("DataBaseSettingApp", scanner.useDelimiter("\\A").next());
            scanner.close();
        }
        settings.close();

        // On recreation the fragment manager restores the fragment itself, and adding it again
        // would stack a second copy.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new ListMainMp3Fragment()).commit();
    }

    public void launch(Intent intent) {
        startActivity(intent);
    }
}
