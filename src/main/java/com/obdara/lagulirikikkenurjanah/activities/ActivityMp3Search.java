/*
 * Runs one server search when the screen opens and lists the songs it returns. onCreate reads the
 * two-element "key" extra, shows the spinner through LoadingController, and sends an asynchronous
 * Retrofit request through ApiService. The callback parses the body with ContentParser, then
 * either fills the list with a SongListAdapter or shows a message. On Android, Retrofit delivers
 * callbacks on the main thread, so the views are changed directly inside them.
 */
package com.obdara.lagulirikikkenurjanah.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdara.lagulirikikkenurjanah.R;
import com.obdara.lagulirikikkenurjanah.adapters.SongListAdapter;
import com.obdara.lagulirikikkenurjanah.api.ApiService;
import com.obdara.lagulirikikkenurjanah.loading.LoadingController;
import com.obdara.lagulirikikkenurjanah.model.Song;
import com.obdara.lagulirikikkenurjanah.util.ContentParser;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Shows the songs the server finds for the search dialog's "key" extra: [encoded query,
 * lowercase text]. The text is the screen's title.
 */
public class ActivityMp3Search extends FragmentActivity {

    ListView listView;

    private LoadingController loadingController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_container_main_mp3);
        // The extra must hold at least two strings: index 0 goes into the URL unchanged and index
        // 1 becomes the title.
        String[] key = getIntent().getStringArrayExtra("key");
        setTitle(key[1]);
        // The shared list layout has a footer and a search box, and this screen hides both.
        findViewById(R.id.footer).setVisibility(View.GONE);
        findViewById(R.id.mySearch).setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.list);
        loadingController = new LoadingController(this, (RelativeLayout) findViewById(R.id.rel_custom),
                (AVLoadingIndicatorView) findViewById(R.id.loading_bar), (TextView) findViewById(R.id.textInfo));
        loadingController.showLoading();

        // The same server_url is both the Retrofit base URL and the prefix of the full search
        // address.
        String serverUrl = getResources().getString(R.string.server_url);
        ApiService service = new Retrofit.Builder().baseUrl(serverUrl).build().create(ApiService.class);
        // The query is already encoded, so it goes out in a whole URL rather than a query map.
        service.getApiByUrl(serverUrl + "api_search.php?q=" + key[0]).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The list starts empty, so a null body, an unreadable body or a parse error all
                // lead to the "No songs found." message.
                ArrayList<Song> songs = new ArrayList<Song>();
                try {
                    songs = new ContentParser(ActivityMp3Search.this).parseSongs(response.body().string());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (songs.isEmpty()) {
                    loadingController.showMessage("No songs found.");
                    return;
                }
                // Only a non-empty result replaces the loading area with the list.
                loadingController.hideLoading();
                listView.setAdapter(new SongListAdapter(ActivityMp3Search.this, R.layout.lsv_item_model, songs, null));
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network errors and errors in building the request arrive here, and the message
                // replaces the spinner.
                t.printStackTrace();
                loadingController.showMessage("Failed search songs.");
            }
        });
    }
}
