/*
 * Checks AppUtils' duration formatting, percent conversions and list helpers. Also checks that
 * PackageChecker refuses the test app's own package and throws on a package name shorter than six
 * characters.
 */
package com.obdara.lagulirikiisdahlia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.content.ContextWrapper;

import com.obdara.lagulirikiisdahlia.model.SongItem;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void appUtilsTimesPercentsAndTrackLookups() {
        // 3725000 ms is 1 h 2 min 5 s, printed with an hours field. 125000 ms has no hours and
        // prints minutes and seconds only.
        assertEquals("01:02:05", AppUtils.formatDuration(3725000));
        assertEquals("02:05", AppUtils.formatDuration(125000));
        // 90500 of 181000 gives 49, and 50 % of 181000 gives 90000 ms. The two conversions are
        // therefore not exact inverses of each other.
        assertEquals(49, AppUtils.percentOf(90500, 181000));
        assertEquals(90000, AppUtils.percentToMillis(50, 181000));

        SongItem first = new SongItem(1, "First", "http://localhost/1");
        SongItem second = new SongItem(2, "Second", "http://localhost/2");
        ArrayList<SongItem> songs = AppUtils.removeNulls(new ArrayList<SongItem>(Arrays.asList(first, null, second)));
        assertEquals(Arrays.asList(first, second), songs);
        // Matching is by id alone: id 2 with another title and url finds index 1, while an unknown
        // id 3 gives 0.
        assertEquals(1, AppUtils.indexOfTrack(songs, new SongItem(2, "Same id", "http://localhost/other")));
        assertEquals(0, AppUtils.indexOfTrack(songs, new SongItem(3, "Miss", "http://localhost/3")));
    }

    @Test
    public void thePackageCheckRefusesThisAppAndThrowsOnANameUnderSixCharacters() {
        Context app = RuntimeEnvironment.getApplication();
        assertFalse(new PackageChecker(app).isValidPackage());
        // Overrides only getPackageName, so PackageChecker sees the four-character name a.bc.
        final Context shortName = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "a.bc";
            }
        };
        assertThrows(StringIndexOutOfBoundsException.class, () -> new PackageChecker(shortName).isValidPackage());
    }
}
