/*
 * Downloads queued songs one at a time into randomly named files in the external download folder,
 * records each finished song in the download database, and reports progress through a notification
 * and broadcasts. For each startService call, onStartCommand first runs on the main thread to
 * update the queue and cancel lists and to answer status requests. The base class then hands the
 * intent to onHandleIntent on its single worker thread. That method skips songs that are cancelled
 * or already stored, and otherwise calls downloadTrack. Every broadcast uses the same action
 * string and carries a percent, an error code (0 done, 2 failed, 3 cancelled) or the queue.
 */
package com.obdara.lagulirikikkenurjanah.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.obdara.lagulirikikkenurjanah.Constants;
import com.obdara.lagulirikikkenurjanah.R;
import com.obdara.lagulirikikkenurjanah.activities.DownloadProgressActivity;
import com.obdara.lagulirikikkenurjanah.database.DownloadDatabase;
import com.obdara.lagulirikikkenurjanah.model.Song;
import com.obdara.lagulirikikkenurjanah.util.DownloadUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Service download manager mp3
 */
public class AudioDownloadService extends IntentService {
    /**
     * Both are created again at the start of each download and reused for every progress update of
     * that download.
     */
    NotificationCompat.Builder notificationBuilder;
    NotificationManager notificationManager;

    /**
     * onStartCommand runs on the main thread and onHandleIntent on the worker thread, and both
     * touch these lists, holding the service's lock. Cancelled entries are matched by URL and stay
     * until the song is queued again.
     */
    private ArrayList<Song> cancelledTracks = new ArrayList<>();
    /**
     * Songs that are waiting or downloading, sent whole with each broadcastUpdate; an entry leaves
     * when its download ends, fails or is cancelled, or when the song is found already stored.
     */
    private ArrayList<Song> queuedTracks = new ArrayList<>();

    /**
     * Kept as fields so the catch block in downloadTrack can close whatever was opened.
     */
    InputStream inputStream;
    OutputStream outputStream;

    /**
     * Set by the worker for each song it takes and read by onStartCommand to answer status
     * requests; it keeps the last song after that download ends.
     */
    Song currentTrack;
    /**
     * The file being written, reset to null at the start of each download.
     */
    String filePath;

    /**
     * The last percent the download loop worked out; onStartCommand sends it back to screens that
     * ask.
     */
    int percent = 0;
    /**
     * A single holder reused for each outgoing intent, including the activity intent behind the
     * notification.
     */
    Intent broadcastIntent;

    /**
     * The system creates the service through this public no-argument constructor; the worker
     * thread gets an empty name.
     */
    public AudioDownloadService() {
        super("");
    }

    public AudioDownloadService(String name) {
        super(name);
    }

    /**
     * A linear search with a case-insensitive URL match that returns the first position or -1. For
     * example, the list [a, B] searched for "b" gives 1.
     */
    private synchronized int indexOfUrl(ArrayList<Song> tracks, String url){
        int result = -1;
        for (int i = 0; i < tracks.size(); i++){
            if (tracks.get(i).getUrl().equalsIgnoreCase(url)){
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * Holds the service lock while the queue list is attached and sent, so the other thread cannot
     * change it in between.
     */
    private synchronized void broadcastUpdate(){
        broadcastIntent = new Intent("com.obdara.lagulirikikkenurjanah.service.AudioDownloadService");
        broadcastIntent.putExtra("Data_Mp3_Track", queuedTracks);
        sendBroadcast(broadcastIntent);
        Log.i("GET", "GETUPDATE");
    }

    /**
     * When no network is connected, this returns at once with no notification, no broadcast and no
     * change to the queue.
     */
    private void downloadTrack(Song currentTrack){
        if (DownloadUtils.isNetworkConnected(AudioDownloadService.this)){
            notificationManager = (NotificationManager) AudioDownloadService.this.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationBuilder = new NotificationCompat.Builder(AudioDownloadService.this);
            // Tapping the notification opens DownloadProgressActivity.
            broadcastIntent = new Intent(AudioDownloadService.this, DownloadProgressActivity.class);
            PendingIntent intent = PendingIntent.getActivity(AudioDownloadService.this, 0, broadcastIntent, 0);

            notificationBuilder.setContentTitle("Download " + currentTrack.getTitle())
                    .setContentText(getResources().getString(R.string.download_in_progress))
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentIntent(intent);
            // The bar stays indeterminate until the first chunk arrives.
            notificationBuilder.setProgress(0, 0, true);
            // Every update and cancel uses the same notification id, so there is only ever one
            // download notification.
            notificationManager.notify(11556, notificationBuilder.build());
            // The path of an earlier download must not be deleted by a failure below.
            filePath = null;
            try {
                URL mUrl = new URL(currentTrack.getUrl());
                URLConnection connection = mUrl.openConnection();
                connection.connect();
                // getContentLength is -1 when the server sends no length. The body below is read
                // from the same connection.
                int lengthOfFile = connection.getContentLength();
                if (DownloadUtils.ensureExternalFolder(getResources().getString(R.string.download_folder))) {
                    inputStream = new BufferedInputStream(connection.getInputStream(), 8192);
                    // A random UUID with no extension keeps names from clashing; the database
                    // learns the name through setPath.
                    filePath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.download_folder) + "/" + UUID.randomUUID().toString();
                    Log.i("tess", filePath);
                    outputStream = new FileOutputStream(filePath);
                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    // Each read takes up to 1024 bytes. Cancellation is checked before each chunk
                    // is written, so a cancel stops the download within one chunk.
                    while ((count = inputStream.read(data)) != -1) {
                        // On cancel, the streams are closed and the song leaves the queue. The
                        // queue is broadcast, then error 3 with percent 0, and the partial file is
                        // deleted.
                        if (indexOfUrl(cancelledTracks, currentTrack.getUrl()) >= 0) {
                            notificationBuilder.setContentText(getResources().getString(R.string.download_cancel));
                            notificationManager.cancel(11556);
                            outputStream.flush();
                            outputStream.close();
                            inputStream.close();
                            synchronized (this) { queuedTracks.remove(currentTrack); }
                            broadcastUpdate();
                            broadcastIntent = new Intent("com.obdara.lagulirikikkenurjanah.service.AudioDownloadService");
                            broadcastIntent.putExtra("ERROR_DOWNLOAD", 3);
                            broadcastIntent.putExtra("DOWNLOAD_PATH", currentTrack.getUrl());
                            broadcastIntent.putExtra("PERCENT_KEY", 0);
                            sendBroadcast(broadcastIntent);
                            try {
                                new File(filePath).delete();
                            } catch (Exception ignored){
                            }
                            return;
                        }
                        total += count;
                        // Worked out in long: 512,000 of 4,096,000 bytes gives 12. Without a length
                        // it stays 0. A notification and a broadcast follow for every chunk.
                        percent = lengthOfFile > 0 ? (int) (total * 100 / lengthOfFile) : 0;
                        outputStream.write(data, 0, count);
                        notificationBuilder.setContentText(percent + " %");
                        notificationBuilder.setProgress(100, percent, false);
                        notificationManager.notify(11556, notificationBuilder.build());
                        broadcastIntent = new Intent("com.obdara.lagulirikikkenurjanah.service.AudioDownloadService");
                        broadcastIntent.putExtra("DOWNLOAD_PATH", currentTrack.getUrl());
                        broadcastIntent.putExtra("PERCENT_KEY", percent);
                        sendBroadcast(broadcastIntent);
                    }

                    // The streams are closed before the path is saved, so the database only ever
                    // points at a complete file.
                    notificationBuilder.setContentText(getResources().getString(R.string.download_ok));
                    notificationManager.cancel(11556);
                    outputStream.flush();
                    outputStream.close();
                    inputStream.close();
                    synchronized (this) { queuedTracks.remove(currentTrack); }

                    currentTrack.setPath(filePath);

                    // The song, now carrying its file path, is stored. onHandleIntent later uses
                    // this to skip a second download of the same id.
                    DownloadDatabase helper = new DownloadDatabase(AudioDownloadService.this);
                    helper.open();
                    helper.addTrack(currentTrack);
                    helper.close();

                    // Success is reported by song id rather than by URL, and then the shortened
                    // queue is broadcast.
                    broadcastIntent = new Intent("com.obdara.lagulirikikkenurjanah.service.AudioDownloadService");
                    broadcastIntent.putExtra("ERROR_DOWNLOAD", 0);
                    broadcastIntent.putExtra("COMPLETE_ID", currentTrack.getId());
                    sendBroadcast(broadcastIntent);
                    broadcastUpdate();
                } else {
                    // Without the download folder the download fails as error 2.
                    throw new IOException("No download folder");
                }
            } catch (Exception e) {
                // Any exception lands here, including a malformed URL, connection or read errors,
                // the missing folder and database errors. Error 2 is reported by URL and the song
                // leaves the queue.
                e.printStackTrace();
                Log.e("DOWNLOAD ERROR", "download error");
                notificationManager.cancel(11556);
                broadcastIntent = new Intent("com.obdara.lagulirikikkenurjanah.service.AudioDownloadService");
                broadcastIntent.putExtra("DOWNLOAD_PATH", currentTrack.getUrl());
                broadcastIntent.putExtra("ERROR_DOWNLOAD", 2);
                synchronized (this) { queuedTracks.remove(currentTrack); }
                sendBroadcast(broadcastIntent);
                // Streams never opened, or a null filePath, end in the ignored exception.
                try {
                    inputStream.close();
                    outputStream.close();
                    new File(filePath).delete();
                } catch (Exception ignored){
                }
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents without a song, such as cancel and status requests, do nothing on the worker.
        if (intent.hasExtra(Constants.EXTRA_SONG)){
            currentTrack = (Song) intent.getSerializableExtra(Constants.EXTRA_SONG);
            // A song cancelled after it was queued but before the worker reached it is skipped
            // here.
            if (indexOfUrl(cancelledTracks, currentTrack.getUrl()) < 0){
                DownloadDatabase helper = new DownloadDatabase(AudioDownloadService.this);
                helper.open();
                boolean exists = helper.containsTrack(currentTrack.getId());
                helper.close();
                // For a song already in the database, the song is marked cancelled and dropped
                // from the queue with no broadcast. Queuing it again clears the mark in
                // onStartCommand.
                if (!exists){
                    downloadTrack(currentTrack);
                } else synchronized (this) {
                    cancelledTracks.add(currentTrack);
                    queuedTracks.remove(currentTrack);
                }
            }
        }
    }

    /**
     * Only defers to the base class.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    /**
     * This runs for every startService call before the intent reaches onHandleIntent, so queue and
     * cancel changes apply immediately. The cancelled song is found in the queue by URL, as the
     * position in STOP_ID_KEY may be stale.
     */
    @Override
    public synchronized int onStartCommand(Intent intent, int flags, int startId) {
        // stopId is only logged; the song to cancel comes from the Data_Mp3_Track extra.
        String stopId = intent.getExtras().getString("STOP_ID_KEY");

        // A cancel needs both extras. The song is marked cancelled even when it is not in the
        // queue, so a running download stops at its next chunk and a pending one is skipped by the
        // worker.
        if (intent.hasExtra("STOP_ID_KEY") && intent.hasExtra("Data_Mp3_Track")){
            Log.i("CANCEL", "" + stopId);

            Song removeTrack = (Song) intent.getSerializableExtra("Data_Mp3_Track");
            cancelledTracks.add(removeTrack);

            int pos = indexOfUrl(queuedTracks, removeTrack.getUrl());
            if (pos >= 0)
                queuedTracks.remove(pos);

            broadcastUpdate();

        }

        if (intent.hasExtra(Constants.EXTRA_SONG)){
            // A local, so the worker's currentTrack is not swapped while it handles a song.
            Song currentTrack = (Song) intent.getSerializableExtra(Constants.EXTRA_SONG);
            // A song queued again after a cancel is no longer cancelled.
            int cancelled = indexOfUrl(cancelledTracks, currentTrack.getUrl());
            if (cancelled >= 0)
                cancelledTracks.remove(cancelled);
            // A duplicate URL is not queued twice, though the worker still receives the intent and
            // checks it again.
            if (indexOfUrl(queuedTracks, currentTrack.getUrl()) < 0){
                queuedTracks.add(currentTrack);
            }
            Log.i("ADDED", "" + currentTrack.getTitle());
        }

        // Replies with the current percent, once the worker has taken a song, and the queue so a
        // screen can resync.
        if (intent.hasExtra("Data_Mp3_Track")){
            // This is the field set by the worker, not the local above, so it names the last song
            // taken rather than the one just queued.
            if (currentTrack != null) {
                Intent update = new Intent("com.obdara.lagulirikikkenurjanah.service.AudioDownloadService");
                update.putExtra("DOWNLOAD_PATH", currentTrack.getUrl());
                update.putExtra("PERCENT_KEY", percent);
                sendBroadcast(update);
            }
            broadcastUpdate();
        }

        // The worker receives every request; one without Constants.EXTRA_SONG is ignored there.
        return super.onStartCommand(intent, flags, startId);
    }
}
