/*
 * Static helpers for the player and download code: percent and time conversions on millisecond
 * values, song list lookup and filtering, a network check, and creation of the external download
 * folder. None of them keeps state.
 */
package com.obdara.lagulirikikkenurjanah.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.obdara.lagulirikikkenurjanah.model.Song;

import java.io.File;
import java.util.ArrayList;

public class DownloadUtils {

    /**
     * Both values are cut to whole seconds first, so 90,500 of 181,000 ms gives 90/181, which is
     * 49. A target under one second gives 0 when current is also under one second, and
     * Integer.MAX_VALUE otherwise.
     */
    public static int percentOf(long current, long target){
        int currentSeconds = (int) (current / 1000);
        int targetSeconds = (int) (target / 1000);

        Double result = (double)currentSeconds / (double)targetSeconds * 100;
        return result.intValue();
    }

    /**
     * The total is cut to seconds, scaled, cut to whole seconds again and turned back into ms. For
     * example, 50 percent of 181,500 ms gives 181 × 0.5 = 90.5, then 90, then 90,000.
     */
    public static int percentToMillis(long percent, long millisTotal){
        return (int) ((int) (millisTotal / 1000) * (percent / 100.0)) * 1000;
    }

    /**
     * Ids are compared null-safely. No match returns 0, the same result as a match at the first
     * position.
     */
    public static int indexOfItem(ArrayList<Song> songs, Song song){
        int result = 0;
        for (int i = 0; i < songs.size(); i++){
            Integer id = songs.get(i).getId();
            if(id == null ? song.getId() == null : id.equals(song.getId())){
                result = i;
                break;
            }
        }

        return result;
    }

    /**
     * 3,725,000 ms gives 01:02:05. Under one hour the hours are left out, so 65,000 ms gives
     * 01:05.
     */
    public static String formatDuration(long millis){
        StringBuffer buf = new StringBuffer();

        int hours = (int) (millis / (1000 * 60 * 60));
        int minutes = (int) ((millis % (1000 * 60 * 60)) / (1000 * 60));
        int seconds = (int) (((millis % (1000 * 60 * 60)) % (1000 * 60)) / 1000);


        if (hours > 0) {
            buf.append(String.format("%02d", hours)).append(":");
        }
        buf.append(String.format("%02d", minutes))
                .append(":")
                .append(String.format("%02d", seconds));

        return buf.toString();
    }

    public static ArrayList<Song> withoutNulls(ArrayList<Song> tracks){
        ArrayList<Song> withoutNulls = new ArrayList<>();
        for (int i = 0; i < tracks.size(); i++){
            if (tracks.get(i) != null) {
                withoutNulls.add(tracks.get(i));
            }
        }

        return withoutNulls;
    }

    /**
     * True as soon as any network reports CONNECTED; false when the manager or its list is null.
     */
    public static boolean isNetworkConnected(Context ctx) {
        boolean connected = false;
        NetworkInfo[] networkInfos;
        ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connMgr != null) {
            networkInfos = connMgr.getAllNetworkInfo();
            if (networkInfos != null) {
                for (int i = 0; i < networkInfos.length; i++)
                    if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                        connected = true;
                        break;
                    }
            }
        }

        return connected;
    }

    /**
     * mkdir creates only the last level of the path. The result is true when the folder already
     * exists or was just created.
     */
    public static boolean ensureExternalFolder(String folder_name) {
        boolean result = true;
        File folder = new File(Environment.getExternalStorageDirectory() + "/" + folder_name);
        if (!folder.exists()){
            result = folder.mkdir();
        }

        return result;
    }
}
