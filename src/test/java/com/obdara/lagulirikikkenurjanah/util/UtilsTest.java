/*
 * Robolectric unit tests of DownloadUtils' time, percent and list helpers and of PackageVerifier's
 * check on the running package name.
 */
package com.obdara.lagulirikikkenurjanah.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.content.ContextWrapper;

import com.obdara.lagulirikikkenurjanah.model.Song;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void downloadUtilsTimesPercentsAndTrackLookups() {
        // 3725000 ms is 1 h 2 min 5 s, giving an hour field; 125000 ms is 2 min 5 s, shown without
        // one.
        assertEquals("01:02:05", DownloadUtils.formatDuration(3725000));
        assertEquals("02:05", DownloadUtils.formatDuration(125000));
        assertEquals(49, DownloadUtils.percentOf(90500, 181000));
        assertEquals(90000, DownloadUtils.percentToMillis(50, 181000));

        Song first = new Song(1, "First", "http://localhost/1");
        Song second = new Song(2, "Second", "http://localhost/2");
        // withoutNulls drops the null and keeps first before second.
        ArrayList<Song> songs = DownloadUtils.withoutNulls(new ArrayList<Song>(Arrays.asList(first, null, second)));
        assertEquals(Arrays.asList(first, second), songs);
        // indexOfItem matches by id alone, ignoring title and url; the absent id 3 below yields 0,
        // not -1.
        assertEquals(1, DownloadUtils.indexOfItem(songs, new Song(2, "Same id", "http://localhost/other")));
        assertEquals(0, DownloadUtils.indexOfItem(songs, new Song(3, "Miss", "http://localhost/3")));
    }

    @Test
    public void thePackageCheckRefusesThisAppAndThrowsOnANameUnderSixCharacters() {
        Context app = RuntimeEnvironment.getApplication();
        // The verifier rejects the test app's own package name.
        assertFalse(new PackageVerifier(app).isPackageValid());
        final Context shortName = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "a.bc";
            }
        };
        // A four-character package name makes the check throw instead of returning false.
        assertThrows(StringIndexOutOfBoundsException.class, () -> new PackageVerifier(shortName).isPackageValid());
    }
}
