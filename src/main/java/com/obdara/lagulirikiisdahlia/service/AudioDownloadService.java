package com.obdara.lagulirikiisdahlia.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.obdara.lagulirikiisdahlia.AppConstants;
import com.obdara.lagulirikiisdahlia.activities.DownloadProgressActivity;
import com.obdara.lagulirikiisdahlia.database.DatabaseHelper;
import com.obdara.lagulirikiisdahlia.model.SongItem;
import com.obdara.lagulirikiisdahlia.utils.AppUtils;
import com.obdara.lagulirikikkenurjanah.R;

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
 * onHandleIntent runs downloads one at a time on the worker thread. onStartCommand runs on the
 * main thread. Both use cancelledTracks and queuedTracks, holding the service's lock.
 */
public class AudioDownloadService extends IntentService {


	int progress=0;
	Intent intent;
	//building notification bar
	NotificationManager notificationManager;
	NotificationCompat.Builder notificationBuilder;
	//inputstream and outputstream
	InputStream inputStream;
	OutputStream outputStream;

	//Downloaded file path
	String filePath;

	private ArrayList<SongItem> cancelledTracks = new ArrayList<>();
	private ArrayList<SongItem> queuedTracks = new ArrayList<>();

	SongItem currentTrack;

	public AudioDownloadService() {
		super("");
	}

	/**
	 * URLs are compared ignoring case. Returns -1 when none match.
	 */
	private synchronized int indexOfUrl(ArrayList<SongItem> audioItems, String url){
		for (int a = 0; a < audioItems.size(); a++){
			if (audioItems.get(a).getUrl().equalsIgnoreCase(url))
				return a;
		}
		return -1;
	}

	private synchronized void broadcastQueue(){
		intent = new Intent(BROADCAST_ACTION);
		intent.putExtra("Data_Mp3_Track", queuedTracks);
		sendBroadcast(intent);
		Log.i("GET","GETUPDATE");

	}


	private void downloadTrack(SongItem item){
		// Without a network this returns with no broadcast, and the track stays queued.
		if (!AppUtils.isNetworkAvailable(AudioDownloadService.this)) return;


		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationBuilder = new NotificationCompat.Builder(AudioDownloadService.this);

		intent = new Intent(this, DownloadProgressActivity.class);
		PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);
		notificationBuilder.setContentTitle("Download " + item.getTitle())
		.setContentText(getResources().getString(R.string.download_in_progress))
		.setSmallIcon(R.drawable.ic_launcher)
		.setContentIntent(pIntent);




		notificationBuilder.setProgress(0, 0, true);
		// Every download uses id 11556, so each one replaces the previous notification.
		notificationManager.notify(11556, notificationBuilder.build());

		// The path of an earlier download must not be deleted by a failure below.
		filePath = null;
		try{
			URL url = new URL(item.getUrl());
			URLConnection connection = url.openConnection();
			connection.connect();

			// Ambil file size
			int lengthOfFile = connection.getContentLength();

			// Mkdir folder download; without it the download fails as error 2
			if (!AppUtils.createFolder(getResources()
					.getString(R.string.download_folder)))
				throw new IOException("No download folder");

			// The body comes from the connection that supplied the length.
			inputStream = new BufferedInputStream(connection.getInputStream(), 8192);

			// The random UUID file name has no extension, so repeat downloads of one URL never
			// overwrite each other.
			filePath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.download_folder) + "/" + UUID.randomUUID().toString();
			Log.i("tess",filePath);
			// Output stream
			outputStream = new FileOutputStream(filePath);
			byte data[] = new byte[1024];
			long total = 0;

			int count;
			while ((count = inputStream.read(data)) != -1) {

				// Cancel is checked once per 1024-byte read, by URL, against entries added in
				// onStartCommand.
				if (indexOfUrl(cancelledTracks, item.getUrl()) >= 0){
					notificationBuilder.setContentText(getResources().getString(R.string.download_cancel));
					notificationManager.cancel(11556);

					// Flushing output
					outputStream.flush();

					// Closing streams
					outputStream.close();
					inputStream.close();

					synchronized (this) { queuedTracks.remove(item); }

					broadcastQueue();

					intent = new Intent(BROADCAST_ACTION);
					// ERROR_DOWNLOAD codes sent by this service: 0 done, 2 failed, 3 cancelled.
					intent.putExtra("ERROR_DOWNLOAD", 3);
					intent.putExtra("DOWNLOAD_PATH", item.getUrl());
					intent.putExtra("PERCENT_KEY", 0);
					sendBroadcast(intent);

					// Remove the partially downloaded file
					try{
						new File(filePath).delete();
					}catch (Exception ignored){

					}

					return;
				}

				// Writing data to file
				total += count;
				// lengthOfFile is the Content-Length, or -1 when the server omits it: then the
				// percent stays 0.
				progress = lengthOfFile > 0 ? (int) (total * 100 / lengthOfFile) : 0;



				outputStream.write(data, 0, count);

				notificationBuilder.setContentText(progress + " %");

				notificationBuilder.setProgress(100, progress, false);
				notificationManager.notify(11556, notificationBuilder.build());


				intent = new Intent(BROADCAST_ACTION);
				intent.putExtra("DOWNLOAD_PATH", item.getUrl());
				intent.putExtra("PERCENT_KEY", progress);
				sendBroadcast(intent);

			}

			notificationBuilder.setContentText(getResources().getString(R.string.download_ok));

			notificationManager.cancel(11556);

			// Flushing output
			outputStream.flush();

			// Closing streams
			outputStream.close();
			inputStream.close();
			
			// Leaves the queue before the database insert, so listeners get the shorter queue only
			// after the insert.
			synchronized (this) { queuedTracks.remove(item); }

			item.setPath(filePath);


			DatabaseHelper DH = new DatabaseHelper(this);
			DH.open();
			DH.insertSong(item);
			DH.close();


			intent = new Intent(BROADCAST_ACTION);
			intent.putExtra("ERROR_DOWNLOAD", 0);
			intent.putExtra("COMPLETE_ID", item.getId());

			sendBroadcast(intent);
			broadcastQueue();

		} catch (Exception e){
			e.printStackTrace();
			Log.e("DOWNLOAD ERROR","download error");
			notificationManager.cancel(11556);

			intent = new Intent(BROADCAST_ACTION);
			intent.putExtra("DOWNLOAD_PATH", item.getUrl());
			intent.putExtra("ERROR_DOWNLOAD", 2);
			synchronized (this) { queuedTracks.remove(item); }

			sendBroadcast(intent);
			// filePath is null here if the failure came before it was set. The catch absorbs the
			// exception from new File(null), and from streams that were never opened.
			try{
				inputStream.close();
				outputStream.close();
				new File(filePath).delete();
			}catch (Exception ignored){

			}
		}

	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (!intent.hasExtra(AppConstants.EXTRA_SONG)) return;

		currentTrack = (SongItem) intent.getSerializableExtra(AppConstants.EXTRA_SONG);
		if (indexOfUrl(cancelledTracks, currentTrack.getUrl()) >= 0) return;

		DatabaseHelper DH = new DatabaseHelper(this);
		DH.open();
		boolean ada = DH.hasSong(currentTrack.getId());
		DH.close();

		// A song already in the database is marked cancelled and removed from the queue instead of
		// downloaded.
		if (!ada){
			downloadTrack(currentTrack);
		} else synchronized (this) {
			cancelledTracks.add(currentTrack);
			queuedTracks.remove(currentTrack);
		}
	}

	public static final String BROADCAST_ACTION = "com.obdara.lagulirikiisdahlia.service.AudioDownloadService";

	@Override
	public void onStart(Intent intent, int startid) {
		super.onStart(intent, startid);
	}



	@Override
	public synchronized int onStartCommand(Intent intent, int flags, int startId) {
		String index = intent.getExtras().getString("STOP_ID_KEY");

		if (intent.hasExtra("STOP_ID_KEY") && intent.hasExtra("Data_Mp3_Track")){
			Log.i("CANCEL","" + index);
			SongItem cancelItem = (SongItem) intent.getSerializableExtra("Data_Mp3_Track");
			cancelledTracks.add(cancelItem);

			// The queue may have changed since the screen showed it, so the song is found by URL.
			int stopId = indexOfUrl(queuedTracks, cancelItem.getUrl());
			if (stopId >= 0)
				queuedTracks.remove(stopId);

			broadcastQueue();
		}

		if (intent.hasExtra(AppConstants.EXTRA_SONG)){
			// A local, so the worker's currentTrack is not swapped while it handles a song.
			SongItem currentTrack = (SongItem) intent.getSerializableExtra(AppConstants.EXTRA_SONG);

			// A song queued again after a cancel is no longer cancelled.
			int cancelled = indexOfUrl(cancelledTracks, currentTrack.getUrl());
			if (cancelled >= 0)
				cancelledTracks.remove(cancelled);

			// Adds to the queue only if the URL is not already there. super.onStartCommand still
			// passes the intent on to onHandleIntent.
			if (indexOfUrl(queuedTracks, currentTrack.getUrl()) < 0)
				queuedTracks.add(currentTrack);
			
			Log.i("ADDED","" + currentTrack.getTitle());
		}
		
		// Re-sends the last progress value for the worker's currentTrack, once it has one, and the
		// queue.
		if (intent.hasExtra("Data_Mp3_Track")){
			if (currentTrack != null) {
				Intent update = new Intent(BROADCAST_ACTION);
				update.putExtra("DOWNLOAD_PATH", currentTrack.getUrl());
				update.putExtra("PERCENT_KEY", progress);
				sendBroadcast(update);
			}
			broadcastQueue();
		}

		// super queues the intent for onHandleIntent, so that method sees every start, including
		// cancel requests.
		return super.onStartCommand(intent, flags, startId);
	}
}
