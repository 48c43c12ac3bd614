/*
 * Stores small app settings and counters in one private SharedPreferences file named after the
 * package. The class holds no state: each method opens the file, then either writes one key and
 * commits or reads one key with a fixed default. Setters use commit, so they write synchronously
 * and return whether the write succeeded. A getter returns its default until the matching key has
 * been written.
 */
package com.obdara.lagulirikikkenurjanah.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
    /**
     * The key is spelled "NeumberOfExistsDownload" and must match getNumberOfExistsDownload
     * exactly, or reads fall back to 10.
     */
    public static boolean setNumberOfExistsDownload(Context context, int value) {
        SharedPreferences s = context.getSharedPreferences("com.obdara.lagulirikikkenurjanah",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = s.edit();
        edit.putInt("NeumberOfExistsDownload", value);
        // commit blocks until the value is written and reports success as its return value.
        return edit.commit();
    }

    /**
     * return true if value can be saved into
     * shared preferences
     */
    public static boolean setReplayingPlay(Context context, int value) {
        SharedPreferences s = context.getSharedPreferences("com.obdara.lagulirikikkenurjanah",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = s.edit();
        edit.putInt("is_replaying_play", value);
        return edit.commit();
    }
    /**
     * The song list fragment sets this to false after it saves fresh server content.
     */
    public static boolean setSaveLoadingMp3(Context context,boolean inValue){
        SharedPreferences s = context.getSharedPreferences("com.obdara.lagulirikikkenurjanah",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = s.edit();
        edit.putBoolean("save_LoadingMp3", inValue);
        return edit.commit();
    }
public  static  boolean setShowMessageToApp(Context context,boolean value){
    SharedPreferences s = context.getSharedPreferences("com.obdara.lagulirikikkenurjanah",
            Context.MODE_PRIVATE);
    SharedPreferences.Editor edit = s.edit();
    edit.putBoolean("showMessageToAPP", value);
    return edit.commit();
}
   public static boolean isShowMessageToApp(Context context)
   {
       SharedPreferences s = context.getSharedPreferences("com.obdara.lagulirikikkenurjanah",
               Context.MODE_PRIVATE);
       // Returns false until setShowMessageToApp has stored a value.
       return s.getBoolean("showMessageToAPP",false);

   }

    public static boolean isShufflePlay(Context context) {
        SharedPreferences s = context.getSharedPreferences("com.obdara.lagulirikikkenurjanah",
                Context.MODE_PRIVATE);
        // Defaults to false, so shuffle is off until setShufflePlay(true) is called.
        return s.getBoolean("is_shuffle_play", false);
    }


    public static int getReplayingPlay(Context context) {
        SharedPreferences s = context.getSharedPreferences("com.obdara.lagulirikikkenurjanah",
                Context.MODE_PRIVATE);
        // Defaults to 1 when setReplayingPlay has never been called, not to 0.
        return s.getInt("is_replaying_play", 1);
    }

    /**
     * Only written here; this class has no getter for "tag_fragment".
     */
    public static boolean setTagFragment(Context context, int tag) {

        SharedPreferences s = context.getSharedPreferences("com.obdara.lagulirikikkenurjanah",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = s.edit();
        edit.putInt("tag_fragment", tag);
        return edit.commit();
    }

    /**
     * Stored as an int. getLastPlayedDate returns 0 when nothing has been saved, so 0 reads as
     * never set.
     */
    public static boolean setLastPlayedDate(Context context, int currentDate) {

        SharedPreferences s = context.getSharedPreferences("com.obdara.lagulirikikkenurjanah",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = s.edit();
        edit.putInt("last_played_date", currentDate);
        return edit.commit();
    }

    public static int getLastPlayedDate(Context context) {

        SharedPreferences s = context.getSharedPreferences("com.obdara.lagulirikikkenurjanah",
                Context.MODE_PRIVATE);
        return s.getInt("last_played_date", 0);
    }

    public static boolean setShufflePlay(Context context, boolean value) {
        SharedPreferences s = context.getSharedPreferences("com.obdara.lagulirikikkenurjanah",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = s.edit();
        edit.putBoolean("is_shuffle_play", value);
        return edit.commit();
    }



    /**
     * Paired with is5Stars on the key "is_5_stars"; the flag defaults to false.
     */
    public static boolean set5Stars(Context context, boolean stars) {
        SharedPreferences s = context.getSharedPreferences("com.obdara.lagulirikikkenurjanah",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = s.edit();
        edit.putBoolean("is_5_stars", stars);
        return edit.commit();
    }
//is_5_stars
    public static boolean is5Stars(Context context) {

        SharedPreferences s = context.getSharedPreferences("com.obdara.lagulirikikkenurjanah",
                Context.MODE_PRIVATE);
        return s.getBoolean("is_5_stars", false);
    }



  /**
   * Together with getNumLaunch, this forms a counter that starts at 0 when nothing is stored.
   */
  public static    boolean setNumLaunch(Context context,int value){
        SharedPreferences s = context.getSharedPreferences("com.obdara.lagulirikikkenurjanah",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = s.edit();
        edit.putInt("num_launch", value);
        return edit.commit();

    }

    public static int getNumLaunch(Context context) {

        SharedPreferences s = context.getSharedPreferences("com.obdara.lagulirikikkenurjanah",
                Context.MODE_PRIVATE);
        return s.getInt("num_launch", 0);
    }

//StartApp
    public static String getStartAppId(Context context) {

        // Returns null when unset. This class only reads "StartAppID" and "StartAppID_IsUse" and
        // writes neither key.
        SharedPreferences s = context.getSharedPreferences("com.obdara.lagulirikikkenurjanah",
                Context.MODE_PRIVATE);
        return s.getString("StartAppID", null);
    }

    public static  boolean isStartAppIdUsed(Context context){
        SharedPreferences s = context.getSharedPreferences("com.obdara.lagulirikikkenurjanah",
                Context.MODE_PRIVATE);
        // Defaults to false when the key is absent.
        return s.getBoolean("StartAppID_IsUse",false);
    }



    public static int getNumberOfExistsDownload(Context context) {

        SharedPreferences s = context.getSharedPreferences("com.obdara.lagulirikikkenurjanah",
                Context.MODE_PRIVATE);
        // Defaults to 10 when the key has never been written.
        return s.getInt("NeumberOfExistsDownload", 10);
    }

    /**
     * Paired with getSoundcloudApi on "api_player_soundcloud"; the getter returns null until this
     * is saved.
     */
    public static boolean setSoundcloudApi(Context context, String sc_api) {
        SharedPreferences s = context.getSharedPreferences("com.obdara.lagulirikikkenurjanah",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = s.edit();
        edit.putString("api_player_soundcloud", sc_api);
        return edit.commit();
    }

    public static String getSoundcloudApi(Context context) {

        SharedPreferences s = context.getSharedPreferences("com.obdara.lagulirikikkenurjanah",
                Context.MODE_PRIVATE);
        return s.getString("api_player_soundcloud", null);
    }
}
