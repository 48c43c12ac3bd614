/*
 * Holds the intent extra key that SongListAdapter uses when it hands a song to
 * AudioDownloadService.
 */
package com.obdara.lagulirikiisdahlia;

public class AppConstants {

    /** The extra under which a song is queued with AudioDownloadService. */
    public static final String EXTRA_SONG = "EXTRA_SONG";
}
