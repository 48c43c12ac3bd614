/*
 * Shows a song list fetched from a server, caches the raw response text in a settings database
 * under the key "ListMainMp3Fragment", and offers a floating button that opens a song search
 * dialog. onCreateView builds the views and then either calls loadSongs, which sends a Retrofit
 * request and stores the response, or goes straight to SongLoadTask. SongLoadTask reads the cached
 * text on a background thread, parses it into the songs field, and back on the main thread either
 * binds it to the list or shows a clickable reload message. The settingsDatabase field is created
 * lazily and opened and closed around each single read or write. onAttach must run before
 * onCreateView, because both load paths use the stored activity.
 */
package com.obdara.lagulirikiisdahlia.fragmen;

import okhttp3.ResponseBody;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obdara.lagulirikiisdahlia.activities.ActivityMp3Search;
import com.obdara.lagulirikiisdahlia.activities.MainActivity;
import com.obdara.lagulirikiisdahlia.adapter.SongListAdapter;
import com.obdara.lagulirikiisdahlia.api.MusicApi;
import com.obdara.lagulirikiisdahlia.database.SettingsDatabase;
import com.obdara.lagulirikiisdahlia.model.SongItem;
import com.obdara.lagulirikiisdahlia.preferences.AppPreferences;
import com.obdara.lagulirikiisdahlia.utils.QueryEncoder;
import com.obdara.lagulirikiisdahlia.utils.SongRepository;
import com.obdara.lagulirikiisdahlia.utils.TokenGenerator;
import com.obdara.lagulirikiisdahlia.utils.PackageChecker;
import com.obdara.lagulirikiisdahlia.widget.LoadingStateView;
import com.obdara.lagulirikikkenurjanah.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ListMainMp3Fragment extends Fragment {

    /**
     * Created by whichever load step needs it first and reused afterwards. It is never held open
     * between accesses.
     */
    private SettingsDatabase settingsDatabase;

    /**
     * Host activity saved in onAttach. The database, repository, token and adapter steps use it as
     * their context.
     */
    private FragmentActivity activity;

    ListView songListView;
    RelativeLayout footerLayout;

    /**
     * Written by SongLoadTask on its background thread and read in showResult on the main thread.
     * It stays null when no cached text was ever parsed.
     */
    ArrayList<SongItem> songs;

    /**
     * Groups the container, the loading bar and the message text, so the loading, hidden and error
     * states switch together.
     */
    private LoadingStateView loadingStateView;

    @Override
    public void onAttach(Activity activity) {
        // The cast means only a FragmentActivity host can be stored here, and any other Activity
        // throws ClassCastException.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup container, final Bundle savedInstanceState) {
        if (this.activity != null) {
            // Keeps the soft keyboard hidden while this list is on screen.
            this.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        View inflate = layoutInflater.inflate(R.layout.listview_container_main_mp3, container, false);
        // songListView is assigned only when PackageChecker accepts the activity's package, and
        // otherwise it keeps its default null.
        if (new PackageChecker(this.activity).isValidPackage()) {
            this.songListView = (ListView) inflate.findViewById(R.id.list);
        }

        RelativeLayout customLayout = (RelativeLayout) inflate
                .findViewById(R.id.rel_custom);
        AVLoadingIndicatorView loadingBar = (AVLoadingIndicatorView) inflate
                .findViewById(R.id.loading_bar);
        TextView tvShowMessage = (TextView) inflate
                .findViewById(R.id.textInfo);
        // The same text view that shows the error message doubles as the reload button, so tapping
        // it re-runs the network fetch.
        tvShowMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSongs();
            }
        });
        this.loadingStateView = new LoadingStateView(getActivity(), customLayout,
                loadingBar, tvShowMessage);

        this.footerLayout = (RelativeLayout) inflate.findViewById(R.id.footer);
        // The footer starts hidden, and no code in this class makes it visible.
        footerLayout.setVisibility(View.GONE);

        setupSearchButton(inflate);

        SettingsDatabase settings = new SettingsDatabase(getActivity());
        settings.open();
        // Both branches finish in SongLoadTask. When the key is missing, a network fetch runs
        // first and then re-reads the cache. When it exists, the cache is read directly.
        boolean cachedSong = settings.hasKey("ListMainMp3Fragment");
        settings.close();


        if (!cachedSong)
            loadSongs();
        else
            new SongLoadTask().execute("");

        return inflate;
    }

    /**
     * Builds a token from the package name, looks up the category id for the database name saved
     * under "DataBaseSettingApp", and sends the request asynchronously. If token generation
     * throws, the stack trace is printed and the request still goes out with a null token.
     */
    private void loadSongs() {
        loadingStateView.show();
        String packageName = activity.getPackageName();
        String token = null;
        TokenGenerator tokenGenerator = new TokenGenerator();
        try {
            token = TokenGenerator.encodeToken(tokenGenerator.generateToken(packageName));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (settingsDatabase == null)
            settingsDatabase = new SettingsDatabase(activity);
        settingsDatabase.open();
        String currentDatabaseName = settingsDatabase.getValue("DataBaseSettingApp");
        settingsDatabase.close();
        SongRepository dh = new SongRepository(activity);
        // Maps the stored database name to the category id that the server request needs.
        String category_id = dh.getCategoryId(currentDatabaseName);
        // No request is made when no category id maps to the stored database name: the reload
        // message shows instead.
        if (category_id != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            // The category id and the encoded token are the only two query parameters, sent as a
            // map through MusicApi.queryApi.
            params.put("cat_id", category_id);
            params.put("cat_ext", token);
            // A new Retrofit instance is built on each load from the server_url string resource.
            // The Gson converter is registered even though the body is read as a raw ResponseBody.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(activity.getResources().getString(R.string.server_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            MusicApi service = retrofit.create(MusicApi.class);
            Call<ResponseBody> call = service.queryApi(params);
            // enqueue returns at once, and Retrofit on Android delivers onResponse and onFailure
            // on the main thread, so the view updates in them need no extra handoff.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // The loading view is hidden before the body is read, and SongLoadTask shows
                    // it again while it parses. A null body (an error status) shows the message.
                    loadingStateView.hide();
                    try {
                        String result = response.body().string();
                        if (settingsDatabase == null)
                            settingsDatabase = new SettingsDatabase(activity);
                        settingsDatabase.open();
                        // only cache responses long enough to hold song data
                        if (result != null && result.length() > 25) {
                            // Clears the save_LoadingMp3 flag only after a response long enough to
                            // cache has been received.
                            AppPreferences.setSaveLoadingMp3(getActivity(), false);
                            settingsDatabase.putValue("ListMainMp3Fragment", result);
                        }
                        settingsDatabase.close();
                        // This runs even when the response was too short to store. For example, a
                        // 20-character body is dropped, any older cached list is shown instead,
                        // and with no cache the task ends in the reload message.
                        new SongLoadTask().execute("");
                    } catch (Exception e) {
                        e.printStackTrace();
                        loadingStateView.showError("Failed get Songs..!!\r\nClick for Reload.");
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                    // Network errors and I/O failures end here, leaving the tappable reload
                    // message on screen.
                    loadingStateView.showError("Failed get Songs..!!\r\nClick for Reload.");
                }
            });

        } else {
            loadingStateView.showError("Failed get Songs..!!\r\nClick for Reload.");
        }
    }

    /**
     * The typed text is lower-cased and encoded, and both forms go to ActivityMp3Search in the
     * "key" extra. The activity is started through MainActivity's static intentLauncher rather
     * than startActivity.
     */
    private void setupSearchButton(View view) {
        FloatingActionButton onlineSearch = (FloatingActionButton) view.findViewById(R.id.mySearch);
        onlineSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(getActivity())
                        .title("Search Song")
                        .iconRes(R.drawable.ic_search)
                        .inputType(InputType.TYPE_CLASS_TEXT)
                        .titleColorRes(R.color.white)
                        .contentColorRes(R.color.white)
                        .dividerColorRes(R.color.orange)
                        .widgetColorRes(R.color.orange)
                        .backgroundColorRes(R.color.blue)
                        .input("Name Song", "", new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                String newvalue = input.toString().toLowerCase();
                                String query = QueryEncoder.encodeQuery(newvalue);
                                // Order of the array is fixed: the encoded query is at index 0 and
                                // the lower-case text is at index 1.
                                String[] keyValue = {query, newvalue};
                                Intent intent = new Intent(getActivity(), ActivityMp3Search.class);
                                intent.putExtra("key", keyValue);
                                MainActivity.intentLauncher.launch(intent);
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * The String parameters and the "Executed" result are placeholders. The execute("") argument
     * is ignored, and showResult never inspects the returned value.
     */
    private class SongLoadTask extends AsyncTask<String, String, String> {

        protected void onPreExecute() {
            super.onPreExecute();
            loadingStateView.show();
        }

        /**
         * Reads the cached response text and parses it into songs. The database is opened and
         * closed here, on the background thread.
         */
        protected String loadSongsFromSettings(final String... p0) {
            if (settingsDatabase == null)
                settingsDatabase = new SettingsDatabase(activity);
            settingsDatabase.open();
            String result = settingsDatabase.getValue("ListMainMp3Fragment");
            settingsDatabase.close();

            if (result != null) {
                // songs is replaced only when cached text exists, so with no cache the previous
                // list, or null, is kept.
                songs = new SongRepository(activity).parseSongs(result);
            }

            return "Executed";
        }

        @Override
        protected String doInBackground(String... params) {
            return loadSongsFromSettings();
        }

        @Override
        protected void onPostExecute(String result){
            showResult(result);
        }

        protected void showResult(final String obj) {
            // The loading view is hidden first so that either outcome below starts from a clear
            // state.
            loadingStateView.hide();
            // An empty parse result is treated like a missing one and shows the reload message.
            if (songs != null && songs.size() > 0) {
                // Each run builds a new adapter over the current songs list, with null as the last
                // argument.
                SongListAdapter adapter = new SongListAdapter(activity, R.layout.lsv_item_model, songs, null);
                songListView.setAdapter(adapter);

            } else {
                loadingStateView.showError("Failed get Songs..!!\r\nClick for Reload.");
            }

        }
    }

}
