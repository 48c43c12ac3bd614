/*
 * Turns two JSON texts into values: a stored settings string into a category id, and a song server
 * body into a list of Song objects. Both methods catch JSONException and print its stack trace.
 * Callers therefore get null or a shorter list, never an exception.
 */
package com.obdara.lagulirikikkenurjanah.util;

import android.content.Context;

import com.obdara.lagulirikikkenurjanah.model.Song;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the app settings stored under "DataBaseSettingApp" ({"cat_id": ...}) and the song
 * server's answer, a JSON array of {"id", "title", "url"}.
 */
public class ContentParser {

    public ContentParser(Context context) {
    }

    /** Null when there are no settings or they hold no category id. */
    public String parseCategoryId(String settings) {
        if (settings == null)
            return null;
        try {
            // optString with a null fallback gives null when cat_id is missing, so "{}" yields
            // null just as a null settings string does.
            return new JSONObject(settings).optString("cat_id", null);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The songs read before a malformed entry, if any. */
    public ArrayList<Song> parseSongs(String body) {
        ArrayList<Song> songs = new ArrayList<Song>();
        try {
            JSONArray array = new JSONArray(body);
            for (int i = 0; i < array.length(); i++) {
                JSONObject song = array.getJSONObject(i);
                // getInt and getString throw when a key is missing, which leaves the loop. The
                // songs added before that entry are still returned, and a body that is not an
                // array returns an empty list.
                songs.add(new Song(song.getInt("id"), song.getString("title"), song.getString("url")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return songs;
    }
}
