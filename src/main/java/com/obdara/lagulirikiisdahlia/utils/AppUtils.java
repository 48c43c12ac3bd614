/*
 * Static helpers for the external download folder, song lists, millisecond and percent
 * conversions, and a connectivity check.
 */
package com.obdara.lagulirikiisdahlia.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.obdara.lagulirikiisdahlia.model.SongItem;

import java.io.File;
import java.util.ArrayList;

public class AppUtils {

	/**
	 * Also returns true when the folder already exists; mkdir creates one level only.
	 */
	public static boolean createFolder(String path){
		boolean hasExist = true;
		File folder = new File(Environment.getExternalStorageDirectory() + "/" + path);
		
		if (!folder.exists())
			hasExist = folder.mkdir();
		return hasExist;
		
	}
	
	
	/**
	 * When no item matches, or the list is empty, this returns 0, the same as a match at the first
	 * item.
	 */
	public static int indexOfTrack(ArrayList<SongItem> audioItems, SongItem besideTrack)
	{
		for (int a = 0; a < audioItems.size(); a++){
			Integer trackId = audioItems.get(a).getId();
	        if (trackId == null ? besideTrack.getId() == null : trackId.equals(besideTrack.getId()))
	        {
	            return a;
	        }
		}
		 return 0;
	}
	
	/**
	 * Both values are cut to whole seconds first, so 90500 of 181000 gives 90 / 181 * 100 = 49.7,
	 * returned as 49. Under 1000 maxMs the divisor is 0.
	 */
	public static int percentOf(long currentMs, long maxMs){
		Double result = (Double.valueOf((int) (currentMs /1000)) / (int) (maxMs /1000)) * 100;
		return result.intValue();
	}
	
	/**
	 * Builds a new list in the same order and leaves the given list as it was.
	 */
	public static ArrayList<SongItem> removeNulls(ArrayList<SongItem> list){
		ArrayList<SongItem> newList = new ArrayList<SongItem>();
		
		SongItem item;
		for (int a = 0; a < list.size(); a++){
			item = list.get(a);
			if (item!=null){
				newList.add(item);
			}
		}
		
		return newList;
	}
	
	 /**
	  * 3725000 ms gives 1 h, 2 min, 5 s and "01:02:05"; under an hour the hours are left out, so
	  * 65000 gives "01:05".
	  */
	 public static String formatDuration(long durationMs)
	    {
	        StringBuffer buf = new StringBuffer();
	        int hours = (int) (durationMs / (60 * 60 * 1000));
	        int minutes = (int) ((durationMs % (60 * 60 * 1000)) / (60 * 1000));
	        int seconds = (int) (((durationMs % (60 * 60 * 1000)) % (60 * 1000)) / 1000);

	        if (hours > 0)
	        {
	            buf.append(String.format("%02d", hours)).append(":");
	        }

	        buf.append(String.format("%02d", minutes)).append(":").append(String.format("%02d", seconds));

	        return buf.toString();
	    }


	
	 /**
	  * Works in whole seconds: 50 percent of 181500 ms is 181 * 0.5 = 90.5, cut to 90 and returned
	  * as 90000.
	  */
	 public static int percentToMillis(long percent, long maxMs){
		 int seconds = (int) ((int) (maxMs / 1000) * (percent / 100.00));
		 
		 return seconds * 1000;
	 }
	 
	 public static boolean isNetworkAvailable(Context ctx) {
		    ConnectivityManager connectivityManager = (ConnectivityManager)   ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		    boolean stats = false;
		    
		    // A missing service or network list counts as offline.
		    if (connectivityManager == null) return false;
		    NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
		    if (networkInfo == null) return false;
		    for(int i =0; i<networkInfo.length; i++)
		        if(networkInfo[i].getState() == NetworkInfo.State.CONNECTED)
		            stats = true;
		    return stats;

		}
	 
	 }
