/*
 * Static getters and setters for app-wide settings kept in one private SharedPreferences file: a
 * download count, a SoundCloud player API value, rating and message flags, shuffle and replay
 * modes, last played date, fragment tag and launch count. Each call fetches the preferences again
 * from the given Context, so no instance or cached state is involved. Every setter uses commit(),
 * which writes synchronously and returns whether the write succeeded. Getters fall back to a fixed
 * default when a key was never written.
 */
package com.obdara.lagulirikiisdahlia.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
    /**
     * Preference file name shared by every method. Changing it would leave all previously saved
     * values unreachable.
     */
    private static final String PREF_NAME = "com.obdara.lagulirikiisdahlia";

    /**
     * The key "NeumberOfExistsDownload" must match the getter's spelling exactly, or reads would
     * always return the default.
     */
    public static boolean setNumberOfExistsDownload(
            final Context context, final int numberOfExistsDownload) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences(
                PREF_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt("NeumberOfExistsDownload", numberOfExistsDownload);
        return edit.commit();
    }

    public static int getNumberOfExistsDownload(
            final Context context) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences(
                PREF_NAME, Context.MODE_PRIVATE);
        // Returns 10 when no count has been saved.
        return sharedPreferences.getInt("NeumberOfExistsDownload", 10);
    }

    public static String getSoundcloudPlayerApi(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                PREF_NAME, Context.MODE_PRIVATE);
        // Returns null when no player API value has been stored.
        return sharedPreferences.getString("api_player_soundcloud", null);
    }

    public static boolean setSoundcloudPlayerApi(Context context,
                                                 String apiPlayer) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("api_player_soundcloud", apiPlayer);
        return edit.commit();
    }


    /**
     * The "StartAppID" key has no setter in this class, and reads return null until some value is
     * stored.
     */
    public static String getStartAppId(Context paramContext) {
        SharedPreferences localSharedPreferences = paramContext
                .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return localSharedPreferences.getString("StartAppID", null);
    }

    /**
     * Returns false while the "StartAppID_IsUse" key is absent.
     */
    public static boolean isStartAppIdUsed(Context paramContext) {
        SharedPreferences localSharedPreferences = paramContext
                .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return localSharedPreferences.getBoolean("StartAppID_IsUse", false);
    }

    /**
     * Returns false until setIs5Stars stores true.
     */
    public static boolean getIs5Stars(Context paramContext) {
        SharedPreferences localSharedPreferences = paramContext
                .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return localSharedPreferences.getBoolean("is_5_stars", false);
    }

    public static boolean setIs5Stars(Context paramContext, boolean status) {
        SharedPreferences localSharedPreferences = paramContext
                .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor localEditor = localSharedPreferences.edit();
        localEditor.putBoolean("is_5_stars", status);
        return localEditor.commit();
    }

    /**
     * Returns false until setShowMessageToApp stores true.
     */
    public static boolean getShowMessageToApp(Context paramContext) {
        SharedPreferences localSharedPreferences = paramContext
                .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return localSharedPreferences.getBoolean("showMessageToAPP", false);
    }

    public static boolean setShowMessageToApp(Context paramContext, boolean status) {
        SharedPreferences localSharedPreferences = paramContext
                .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor localEditor = localSharedPreferences.edit();
        localEditor.putBoolean("showMessageToAPP", status);
        return localEditor.commit();
    }


    /**
     * Only a setter exists here. ListMainMp3Fragment calls it with false after caching a server
     * response.
     */
    public static boolean setSaveLoadingMp3(Context paramContext, boolean status) {
        SharedPreferences localSharedPreferences = paramContext
                .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor localEditor = localSharedPreferences.edit();
        localEditor.putBoolean("save_LoadingMp3", status);
        return localEditor.commit();
    }

    /**
     * Returns false until shuffle has been switched on.
     */
    public static boolean isShufflePlay(Context paramContext) {
        SharedPreferences localSharedPreferences = paramContext
                .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return localSharedPreferences.getBoolean("is_shuffle_play", false);
    }

    public static boolean setShufflePlay(Context paramContext, boolean isShuffle) {
        SharedPreferences localSharedPreferences = paramContext
                .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor localEditor = localSharedPreferences.edit();
        localEditor.putBoolean("is_shuffle_play", isShuffle);
        return localEditor.commit();
    }

    /**
     * Stores an int even though the key name reads like a flag. It pairs with getReplayingPlay
     * under the same key.
     */
    public static boolean setReplayingPlay(Context paramContext, int replaying) {
        SharedPreferences localSharedPreferences = paramContext
                .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor localEditor = localSharedPreferences.edit();
        localEditor.putInt("is_replaying_play", replaying);
        return localEditor.commit();
    }

    public static int getReplayingPlay(Context paramContext) {
        SharedPreferences localSharedPreferences = paramContext
                .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Returns 1 when no replay mode has been saved.
        return localSharedPreferences.getInt("is_replaying_play", 1);
    }

    /**
     * The date is kept as a plain int in whatever encoding the caller chooses.
     */
    public static boolean setLastPlayedDate(Context paramContext, int date) {
        SharedPreferences localSharedPreferences = paramContext
                .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor localEditor = localSharedPreferences.edit();
        localEditor.putInt("last_played_date", date);
        return localEditor.commit();
    }

    public static int getLastPlayedDate(Context paramContext) {
        SharedPreferences localSharedPreferences = paramContext
                .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Returns 0 when nothing has been played yet.
        return localSharedPreferences.getInt("last_played_date", 0);
    }

    /**
     * Only a setter exists in this class for "tag_fragment".
     */
    public static boolean setTagFragment(Context paramContext, int tag) {
        SharedPreferences localSharedPreferences = paramContext
                .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor localEditor = localSharedPreferences.edit();
        localEditor.putInt("tag_fragment", tag);
        return localEditor.commit();
    }


    public static int getNumLaunch(Context context) {
        SharedPreferences localSharedPreferences = context
                .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Returns 0 before any launch has been counted, so a counter saved as getNumLaunch plus
        // one records 1 on the first run.
        return localSharedPreferences.getInt("num_launch", 0);
    }

    public static boolean setNumLaunch(Context context, int numLaunch) {
        SharedPreferences localSharedPreferences = context
                .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor localEditor = localSharedPreferences.edit();
        // Overwrites the stored count with the given value rather than incrementing it.
        localEditor.putInt("num_launch", numLaunch);
        return localEditor.commit();
    }
}
