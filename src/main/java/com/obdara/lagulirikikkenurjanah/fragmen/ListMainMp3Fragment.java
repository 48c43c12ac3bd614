/*
 * Shows a list of songs from content cached in the local database, and fetches that content from
 * the server when nothing is cached yet. onCreateView checks whether the database entry under
 * "ListMainMp3Fragment" is empty. If it is, loadSongsFromServer posts a category id and a token
 * built from the package name, saves a long enough response, and then starts LoadSongsTask.
 * Otherwise LoadSongsTask starts at once. LoadSongsTask parses the cached content into songs and
 * binds them to the list. The fields for the activity, the database helper, the song list and the
 * loading controller are shared by the task, the network callback and the click handlers, so
 * onAttach and the controller setup in onCreateView must run before any load.
 */
package com.obdara.lagulirikikkenurjanah.fragmen;

import okhttp3.ResponseBody;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.obdara.lagulirikikkenurjanah.R;
import com.obdara.lagulirikikkenurjanah.activities.ActivityMp3Search;
import com.obdara.lagulirikikkenurjanah.activities.MainActivity;
import com.obdara.lagulirikikkenurjanah.adapters.SongListAdapter;
import com.obdara.lagulirikikkenurjanah.api.ApiService;
import com.obdara.lagulirikikkenurjanah.database.DatabaseHelper;
import com.obdara.lagulirikikkenurjanah.loading.LoadingController;
import com.obdara.lagulirikikkenurjanah.model.Song;
import com.obdara.lagulirikikkenurjanah.settings.AppPreferences;
import com.obdara.lagulirikikkenurjanah.util.ContentParser;
import com.obdara.lagulirikikkenurjanah.util.Crypter;
import com.obdara.lagulirikikkenurjanah.util.QueryFormatter;
import com.obdara.lagulirikikkenurjanah.util.PackageVerifier;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ListMainMp3Fragment  extends Fragment{

    /**
     * Set in onAttach. The database helper, the parser and the network base URL all depend on it,
     * so a load started before attach has no context.
     */
    private FragmentActivity activity;
   ListView listView;
    /**
     * Created lazily by whichever path needs it first, then reused. Each use opens and closes it
     * around a single read or write.
     */
    private DatabaseHelper database;
    /**
     * Written on the worker thread in loadInBackground and read on the UI thread in showResult.
     * AsyncTask runs onPostExecute only after doInBackground returns, so the read sees the
     * finished list.
     */
    ArrayList<Song> songs;

    /**
     * Built in onCreateView before either load path starts. Both the task and the network
     * callbacks call it to switch between the spinner and the info text.
     */
    private LoadingController loadingController;
    RelativeLayout footerLayout;

    // loads the saved song list from the database and shows it
    private class LoadSongsTask extends AsyncTask<String,String,String> {

        @Override
        protected String doInBackground(String... params) {
            return loadInBackground(params);
        }

        /**
         * Always returns "Executed". The result string carries no success signal; showResult
         * decides success from the song list itself.
         */
        protected String loadInBackground(String... params) {
            if(database==null) database = new DatabaseHelper(activity);

            database.open();

            String savedContent = database.getContent("ListMainMp3Fragment");
            database.close();

            // When nothing is cached, songs keeps its previous value: null on the first run, or
            // the list from an earlier load.
            if(savedContent!=null) {
                ContentParser parser = new ContentParser(activity);
                songs = parser.parseSongs(savedContent);
            }

            return "Executed";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingController.showLoading();
        }

        @Override
        protected void onPostExecute(String result) {
            showResult(result);
        }

        protected void showResult(String result) {
            loadingController.hideLoading();

            // A null or empty list shows the reload message. Tapping that text calls
            // loadSongsFromServer again.
            if(songs!=null && songs.size()>0) {
                SongListAdapter adapter = new SongListAdapter(activity, R.layout.lsv_item_model, songs, null);
                listView.setAdapter(adapter);
            }else{
                loadingController.showMessage("Failed get Songs..!!\r\nClick for Reload.");
            }
        }
    }

    // load song from url
    private void loadSongsFromServer(){
        // Shows the spinner, builds the token and reads the category id, then sends the request
        // asynchronously. Every outcome either starts LoadSongsTask or shows the reload message.
        loadingController.showLoading();
        // get package name
        String packageName = activity.getPackageName();
        Crypter crypter = new Crypter();
        String token = null;
        try {
            // If crypt throws, token stays null and is still put into cat_ext below.
            token = Crypter.toText(crypter.crypt(packageName));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(database==null) database = new DatabaseHelper(activity);
        database.open();
        // The category id is parsed from the settings content stored under "DataBaseSettingApp".
        // When no id can be parsed, no request is sent and the reload message shows.
        String settings = database.getContent("DataBaseSettingApp");
        database.close();
        ContentParser parser = new ContentParser(activity);
        String catid = parser.parseCategoryId(settings);
        if(catid!=null) {
            HashMap<String, String> postParam = new HashMap<String, String>();
            postParam.put("cat_id",catid);
            postParam.put("cat_ext",token);

            // Retrofit and the service are rebuilt on every call, with the base URL read from the
            // server_url string resource.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(activity.getResources().getString(R.string.server_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            ApiService service = retrofit.create(ApiService.class);

            retrofit2.Call<ResponseBody> call = service.getApi(postParam);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Loading is hidden before parsing. An exception in the try block, such as the
                    // null body of an error status, shows the reload message.
                    loadingController.hideLoading();
                    try {
                        String getcontents = response.body().string();
                        if(database==null) database = new DatabaseHelper(activity);
                        database.open();
                        // Only bodies longer than 25 characters replace the cached content. For
                        // example, a 10-character body is discarded, and LoadSongsTask then shows
                        // the older cached list, or the reload message if nothing was cached.
                        if(getcontents!=null && getcontents.length()>25){
                            // The save_LoadingMp3 flag is cleared only when new content is
                            // actually stored.
                            AppPreferences.setSaveLoadingMp3(getActivity(),false);
                            database.saveContent("ListMainMp3Fragment", getcontents);
                        }
                        database.close();
                        // Runs whether or not the body was saved, so the list always reflects what
                        // is in the database.
                        new LoadSongsTask().execute("");

                    } catch (Exception e) {
                        e.printStackTrace();
                        loadingController.showMessage("Failed get Songs..!!\r\nClick for Reload.");
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                    // A network or conversion failure takes this path and shows the same reload
                    // message as an empty result.
                    t.printStackTrace();
                    loadingController.showMessage("Failed get Songs..!!\r\nClick for Reload.");

                }
            });

        } else {
            loadingController.showMessage("Failed get Songs..!!\r\nClick for Reload.");
        }
    }



    @Override public void onAttach(Activity activity) {
        // The cast requires the host to be a FragmentActivity; any other host throws
        // ClassCastException here.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Keeps the soft keyboard hidden while this list is shown.
        if (activity != null) activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        View rootView = inflater.inflate(R.layout.listview_container_main_mp3, container, false);

        // The list view is looked up only when isPackageValid returns true.
        if ( new PackageVerifier(activity).isPackageValid() ) {
            listView = (ListView) rootView.findViewById(R.id.list);
        }
        RelativeLayout r = (RelativeLayout) rootView.findViewById(R.id.rel_custom);
        AVLoadingIndicatorView avi = (AVLoadingIndicatorView) rootView.findViewById(R.id.loading_bar);
        TextView t = (TextView) rootView.findViewById(R.id.textInfo);
        // The info text doubles as a retry button. After a failure message, a tap repeats the
        // server fetch.
        t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadSongsFromServer();
            }
        });

        // Wraps the container, spinner and info text so the loads can toggle them without holding
        // view references.
        this.loadingController = new LoadingController(this.getActivity(),r,avi,t);
        footerLayout = (RelativeLayout) rootView.findViewById(R.id.footer);
        footerLayout.setVisibility(View.GONE);
        setupSearchButton(rootView);

        // A separate local helper is used just for the emptiness check that chooses the load path.
        DatabaseHelper dbProvider = new DatabaseHelper(this.getActivity());
        dbProvider.open();
        boolean countSongsIsZero = dbProvider.isEmpty("ListMainMp3Fragment");
        dbProvider.close();

        // An empty cache goes to the server first, and the fetch then runs LoadSongsTask itself. A
        // non-empty cache skips the network.
        if(countSongsIsZero){
            loadSongsFromServer();
        }else{
            new LoadSongsTask().execute("");
        }



        return rootView;
    }

    private void setupSearchButton(View rootView) {

        FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.mySearch);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MaterialDialog.Builder(getActivity())
                    .title("Search Song")
                    .iconRes(R.drawable.ic_search).inputType(InputType.TYPE_CLASS_TEXT)
                     .titleColorRes(R.color.white)
                     .contentColorRes(R.color.white)
                    .dividerColorRes(R.color.orange)
                    .widgetColorRes(R.color.orange)
                    .backgroundColorRes(R.color.blue)
                     .input("Name Song", "", new MaterialDialog.InputCallback() {
                         @Override public void onInput(MaterialDialog dialog, CharSequence input) {
                             // The input is lowercased before use. For input "Abc", keys becomes
                             // {QueryFormatter.format("abc"), "abc"}: the formatted query first
                             // and the raw lowercase text second.
                             String artist_song = input.toString().toLowerCase();
                             String[] keys = {QueryFormatter.format(artist_song),artist_song};
                             Intent i = new Intent(getActivity(), ActivityMp3Search.class);
                             i.putExtra("key", keys);
                             // Starts the search screen through the static MainActivity.instance,
                             // so that instance must be set when the dialog is confirmed.
                             MainActivity.instance.openActivity(i);
                         }
                     }) .show();


            }
        });

    }
}
