/*
 * Parses the two JSON strings the app handles: the stored settings object and the server's song
 * array. Both methods log JSON errors and return null or a partial list instead of throwing. The
 * Context is accepted but never kept.
 */
package com.obdara.lagulirikiisdahlia.utils;

import android.content.Context;

import com.obdara.lagulirikiisdahlia.model.SongItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the app settings stored under "DataBaseSettingApp" ({"cat_id": ...}) and the song
 * server's answer, a JSON array of {"id", "title", "url"}.
 */
public class SongRepository {

    public SongRepository(Context context) {
    }

    /** Null when there are no settings or they hold no category id. */
    public String getCategoryId(String settings) {
        if (settings == null)
            return null;
        try {
            // optString with a null fallback returns null when cat_id is missing; a numeric cat_id
            // such as 12 comes back as "12".
            return new JSONObject(settings).optString("cat_id", null);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The songs read before a malformed entry, if any. */
    public ArrayList<SongItem> parseSongs(String body) {
        ArrayList<SongItem> songs = new ArrayList<SongItem>();
        try {
            // A body that is not a JSON array fails here and yields an empty list.
            JSONArray array = new JSONArray(body);
            for (int i = 0; i < array.length(); i++) {
                JSONObject song = array.getJSONObject(i);
                // getInt also accepts numeric strings, so "5" becomes 5. A missing field throws
                // and ends the loop, keeping the songs already added.
                songs.add(new SongItem(song.getInt("id"), song.getString("title"), song.getString("url")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return songs;
    }
}
