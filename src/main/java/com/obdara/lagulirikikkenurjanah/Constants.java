/*
 * Holds the intent extra key that SongListAdapter uses to hand a song to AudioDownloadService.
 */
package com.obdara.lagulirikikkenurjanah;

public class Constants {

    /** The extra under which a song is queued with AudioDownloadService. */
    public static final String EXTRA_SONG = "Mp3Track";
}
