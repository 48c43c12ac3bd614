/*
 * Lists the download queue of AudioDownloadService with a live percent for each song. The activity
 * registers a receiver for the service's action string, then starts the service with its own empty
 * queue so that the service re-sends its state. Each broadcast can replace the whole queue, set
 * one percent, or both, and the adapter then redraws. The adapter reads queue and percents
 * directly; registerReceiver delivers broadcasts on the main thread by default, so both change on
 * the same thread that draws the rows. Tapping a row sends its position and song back to the
 * service as a cancel request.
 */
package com.obdara.lagulirikikkenurjanah.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdara.lagulirikikkenurjanah.model.Song;
import com.obdara.lagulirikikkenurjanah.service.AudioDownloadService;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The songs AudioDownloadService has queued, each with its percent, from the service's
 * broadcasts. A tap on a song cancels it.
 */
public class DownloadProgressActivity extends FragmentActivity {

    /**
     * Backing list of the adapter: it is cleared and refilled in place so the adapter keeps the
     * same list object.
     */
    ArrayList<Song> queue = new ArrayList<Song>();
    /**
     * Percent for each key, where the key is the broadcast's DOWNLOAD_PATH string; rows look it up
     * by the song's URL.
     */
    HashMap<String, Integer> percents = new HashMap<String, Integer>();
    ArrayAdapter<Song> adapter;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast carrying Data_Mp3_Track holds the whole queue, so it replaces the list
            // rather than merging into it.
            if (intent.hasExtra("Data_Mp3_Track")) {
                queue.clear();
                queue.addAll((ArrayList<Song>) intent.getSerializableExtra("Data_Mp3_Track"));
            }
            // A later percent for the same key overwrites the earlier one; without PERCENT_KEY the
            // map stays unchanged.
            if (intent.hasExtra("PERCENT_KEY"))
                percents.put(intent.getStringExtra("DOWNLOAD_PATH"), intent.getIntExtra("PERCENT_KEY", 0));
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        setContentView(listView);
        adapter = new ArrayAdapter<Song>(this, android.R.layout.simple_list_item_1, queue) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // simple_list_item_1 is a single TextView, so this cast holds.
                TextView row = (TextView) super.getView(position, convertView, parent);
                Song song = getItem(position);
                Integer percent = percents.get(song.getUrl());
                // A song with no percent yet shows 0, as in "Title  0 %".
                row.setText(song.getTitle() + "  " + (percent == null ? 0 : percent) + " %");
                return row;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent cancel = new Intent(DownloadProgressActivity.this, AudioDownloadService.class);
                // The position indexes the queue as it was last broadcast, and the song itself is
                // sent along with it.
                cancel.putExtra("STOP_ID_KEY", position);
                cancel.putExtra("Data_Mp3_Track", queue.get(position));
                startService(cancel);
            }
        });
        // The action is the service's class name written as a string, and only broadcasts with
        // exactly this action arrive here. The receiver is registered before the service is
        // started so the re-sent state is not missed.
        registerReceiver(receiver, new IntentFilter("com.obdara.lagulirikikkenurjanah.service.AudioDownloadService"));
        // The notification of a running download opens this screen: ask the service to re-send
        // its queue and percent.
        startService(new Intent(this, AudioDownloadService.class).putExtra("Data_Mp3_Track", queue));
    }

    @Override
    protected void onDestroy() {
        // Releases the receiver registered in onCreate so it does not outlive the activity.
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
