/*
 * Fills each song row and wires its download button. The ArrayAdapter super constructor inflates
 * or reuses the row layout and writes toString into R.id.title. getView then overwrites that text
 * with the title and sets a new click listener, which sends the row's Song to AudioDownloadService
 * in an intent.
 */
package com.obdara.lagulirikikkenurjanah.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obdara.lagulirikikkenurjanah.model.Song;
import com.obdara.lagulirikikkenurjanah.service.AudioDownloadService;
import com.obdara.lagulirikikkenurjanah.Constants;
import com.obdara.lagulirikikkenurjanah.R;

import java.util.ArrayList;

/**
 * A row per song: its title, and a button that queues it with AudioDownloadService.
 */
public class SongListAdapter extends ArrayAdapter<Song> {

    /** The callers pass null as the last argument; it is not used. */
    public SongListAdapter(Context context, int layout, ArrayList<Song> songs, Object unused) {
        // R.id.title must name a TextView inside the given layout, because ArrayAdapter binds each
        // row's text there.
        super(context, layout, R.id.title, songs);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        final Song song = getItem(position);
        ((TextView) row.findViewById(R.id.title)).setText(song.getTitle());
        // The listener is replaced on every bind, so a recycled row always queues the song it
        // shows now, not the one it held before.
        row.findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AudioDownloadService.class);
                // Song is Serializable, which lets it travel inside the intent.
                intent.putExtra(Constants.EXTRA_SONG, song);
                getContext().startService(intent);
            }
        });
        return row;
    }
}
