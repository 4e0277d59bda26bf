/*
 * Starts and tracks background downloads of promos, services, floorplan images and directory
 * entries, keeping at most one task per kind in its fields. Each load method first cancels and
 * drops the previous task of that kind, then builds and executes a new one, so repeated calls
 * restart a download rather than stacking a second one. The services, directory and promo requests
 * carry the last sync time read from the private preferences file; it defaults to "0" when nothing
 * is saved yet.
 */
package com.tw.calnovan;

import android.content.Context;
import android.content.SharedPreferences;

import com.tw.dorvitor.AsyncTaskCompleteListener;
import com.tw.dorvitor.ItemEntry;

public class LoadContentConnection {
	Context contxt;
	LoadContentTask serviceTask;
	LoadContentTask directoryTask;
	LoadContentTask promoTask;
	LoadImageContentTask imageTask;
	
	SharedPreferences settingPref;
	
	public LoadContentConnection(Context context){
		this.contxt = context;
		settingPref = contxt.getSharedPreferences("dorviTorPrefs", Context.MODE_PRIVATE);
	}
	
	/**
	 * Starts all four tasks. They run asynchronously, so the start order does not fix the finish
	 * order. Only the directory task reports to cb, which means cb may fire while the other
	 * downloads are still running.
	 */
	public void loadAllContent(final AsyncTaskCompleteListener<String> cb) {
		Logger.debug("===========START LOAD CONTENT =========");
		loadPromo(null);
		loadServices();
		loadImages();
		loadDirectories(cb);
	}
	private void loadImages(){
		if (imageTask != null){
			imageTask.cancel(true);
			imageTask = null;
		}
		imageTask = new LoadImageContentTask(contxt);
		imageTask.action = "get_floorplan_images";
		imageTask.execute();
	}
	private void loadServices() {
		ItemEntry item = new ItemEntry(ItemEntry.SERVICE);
		item.title = "get_services";
		item.updateTimeStamp = settingPref.getString("services_timestamp3", "0");
		
		if (serviceTask != null){
			serviceTask.cancel(true);
			serviceTask = null;
		}
		serviceTask = new LoadContentTask(contxt, item, null);
		serviceTask.execute();
	}
	private void loadDirectories(final AsyncTaskCompleteListener<String> cb) {
		ItemEntry item = new ItemEntry(ItemEntry.OUTLET);
		item.title = "get_directory";
		item.updateTimeStamp = settingPref.getString("directory_timestamp3", "0");
		
		if (directoryTask != null){
			directoryTask.cancel(true);
			directoryTask = null;
		}
		directoryTask = new LoadContentTask(contxt, item, cb);
		directoryTask.execute();
	}
	public void loadPromo(final AsyncTaskCompleteListener<String> cb) {
		ItemEntry item = new ItemEntry(ItemEntry.PROMO);
		item.title = "get_promos";
		item.updateTimeStamp = settingPref.getString("promo_timestamp3", "0");
		
		if (promoTask != null){
			promoTask.cancel(true);
			promoTask = null;
		}
		promoTask = new LoadContentTask(contxt, item, cb);
		promoTask.execute();
	}
	/**
	 * Cancels every live task with interruption and clears its field. Any exception is swallowed,
	 * so callers never see an error from this call.
	 */
	public void cancel(){		
		try{
			if (imageTask != null){
				imageTask.cancel(true);
				imageTask = null;
			}
			if (serviceTask != null){
				serviceTask.cancel(true);
				serviceTask = null;
			}
			if (directoryTask != null){
				directoryTask.cancel(true);
				directoryTask = null;
			}
			if (promoTask != null){
				promoTask.cancel(true);
				promoTask = null;
			}
			
			Logger.debug("Closing Load Content Tasks");
		} catch (Exception e){
		
		}
	}
}
