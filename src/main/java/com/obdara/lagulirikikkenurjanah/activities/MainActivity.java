/*
 * Entry screen that seeds the settings store on first run and then adds ListMainMp3Fragment. The
 * raw resource is read whole and stored as one string under DataBaseSettingApp in DatabaseHelper.
 * The static instance field lets code without an activity reference call openActivity.
 */
package com.obdara.lagulirikikkenurjanah.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.obdara.lagulirikikkenurjanah.R;
import com.obdara.lagulirikikkenurjanah.database.DatabaseHelper;
import com.obdara.lagulirikikkenurjanah.fragmen.ListMainMp3Fragment;

import java.util.Scanner;

/**
 * The start of the app: stores the shipped settings under "DataBaseSettingApp" when absent and
 * shows the song list.
 */
public class MainActivity extends FragmentActivity {

    /** The running MainActivity; the search dialog starts the search screen through it. */
    public static MainActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so the static field always points at the newest instance, including after the
        // activity is recreated.
        instance = this;

        DatabaseHelper database = new DatabaseHelper(this);
        database.open();
        // Only the first run copies the raw file; later runs keep whatever is stored, even if the
        // raw file has changed.
        if (database.isEmpty("DataBaseSettingApp")) {
            Scanner scanner = new Scanner(getResources().openRawResource(R.raw.kkenurjanah_settings), "UTF-8");
            // The \\A delimiter matches only at the start of input, so next() returns the whole
            // file as one token.
            database.saveContent("DataBaseSettingApp", scanner.useDelimiter("\\A").next());
            scanner.close();
        }
        database.close();

        // On recreation the fragment manager restores the fragment itself, and adding it again
        // would stack a second copy.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new ListMainMp3Fragment()).commit();
    }

    public void openActivity(Intent intent) {
        startActivity(intent);
    }
}
