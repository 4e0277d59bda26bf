/*
 * Fetches one kind of content from the server in the background, stores it in the local database
 * and reports the outcome. doInBackground posts the API version, screen width, the entry's title
 * as the command and its stored timestamp as form fields, then parses the XML reply. On a
 * successful response it turns each element with the matching tag into an ItemEntry and inserts
 * it. For services and directory entries it then saves the server's cur_time for the next request.
 * The database helper opened in the constructor is closed by whichever of onPostExecute or
 * onCancelled ends the task.
 */
package com.tw.calnovan;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.tw.dorvitor.AsyncTaskCompleteListener;
import com.tw.dorvitor.ItemEntry;
import com.tw.dorvitor.holder.SessionHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class LoadContentTask extends AsyncTask<String, String, Integer> {
	private AsyncTaskCompleteListener<String> callback;
	
	Context contxt;
	dbHelper db;
	
	private ItemEntry itemEntry;
	
	/**
	 * The callback stays null when cb is null, and onPostExecute then skips it. Each task creates
	 * its own database helper and closes it itself.
	 */
	public LoadContentTask(Context context, ItemEntry item, AsyncTaskCompleteListener<String> cb){
		this.contxt = context;
		if (cb != null)
			this.callback = cb;
		this.itemEntry = item;
		
		db = new dbHelper(contxt);
	}
	
	@Override
	protected Integer doInBackground(String... uri) {
    	// Cancellation is checked only before the request starts. A task cancelled later still
    	// runs to the end of this method, and -1 is returned only in this case.
    	if (isCancelled())
    		return -1;
    	
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost("http://content.example/api.php");
		// Stays 0 for an error response, an unparsable reply or a caught exception, unless a
		// successful parse has already set it.
		int responseID = 0;
		try {
			Logger.debug("load connection = " + itemEntry.title + ", date = " + itemEntry.updateTimeStamp);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("ver", ""+ContentsHolder.API_VERSION));
			nameValuePairs.add(new BasicNameValuePair("width", ""+SessionHolder.WIDTH));
			nameValuePairs.add(new BasicNameValuePair("c", itemEntry.title));
			nameValuePairs.add(new BasicNameValuePair("date", itemEntry.updateTimeStamp));
			
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse resp = httpclient.execute(httppost);
			HttpEntity entity = resp.getEntity();
			InputStream content = entity.getContent();
			
			DocumentBuilder builder =  DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document doc = builder.parse(content);
			if (doc != null) {
				Element element = doc.getDocumentElement(); 
				String response_id = ReadContent.getAttributeText(element, "response_id");
				String response_msg = ReadContent.getAttributeText(element, "response_msg");
				
				if (ContentsHolder.responseDidSuccess(response_id)){
					//OK!
					responseID = Integer.parseInt(response_id);
					
		        	// cur_time must be present. If it is missing, getNamedItem returns null and
		        	// the NullPointerException falls to the last catch, so nothing is stored or
		        	// saved, although responseID already holds the parsed id.
		        	String currTime = element.getAttributes().getNamedItem("cur_time").getNodeValue();
					String tab = "";
		            // Picks the XML tag that holds this type's entries. For promos, the stored
		            // promos are deleted before any new one is parsed, so the table ends up
		            // holding only this reply's active promos, or none if parsing fails
		            // afterwards.
		            switch(itemEntry.itemType){
		            case ItemEntry.OUTLET:
		            	tab = "outlet";
		            	break;
		            case ItemEntry.SERVICE:
		            	tab = "service";
		            	break;
		            case ItemEntry.PROMO:
		            	tab = "promo";
		            	db.deleteAllPromos();
		            	break;
		            case ItemEntry.TERMINAL:
		            	tab = "terminal";
		            	break;
		            }
		            
		            // getElementsByTagName walks the whole document in order, so matching elements
		            // at any depth are taken. An empty list stores nothing but still saves the
		            // timestamp.
		            NodeList nl = doc.getElementsByTagName(tab);
		            
		            for (int i = 0; i < nl.getLength(); i++){
		            	// Each node gets a fresh entry of the requested type. The switch reads the
		            	// attributes whose names differ by type, and the lines after it read the
		            	// ones shared by all types.
		            	ItemEntry item = new ItemEntry(itemEntry.itemType);
		            	Node node = nl.item(i);
		            	switch(itemEntry.itemType){
				            case ItemEntry.OUTLET:
				            	Logger.debug("this is outlet!");
				            	item.itemID = ReadContent.getAttributeInteger(node, "outlet_id");
				            	item.title = ReadContent.getAttributeText(node, "outlet_name");
				            	item.description = ReadContent.getAttributeText(node, "outlet_desc");
				            	item.link = ReadContent.getAttributeText(node, "outlet_link");
				            	item.contactNo = ReadContent.getAttributeText(node, "outlet_contact_no");
				            	item.itemStatus = ReadContent.getAttributeInteger(node, "outlet_status");
				            	break;
				            case ItemEntry.SERVICE:
				            	item.itemID = ReadContent.getAttributeInteger(node, "service_id");
				            	item.title = ReadContent.getAttributeText(node, "service_name");
				            	item.description = ReadContent.getAttributeText(node, "service_desc");
				            	item.itemStatus = ReadContent.getAttributeInteger(node, "service_status");
				            	Logger.debug("this is service! " + item.title);
				            	break;
				            case ItemEntry.PROMO:
				            	item.itemID = ReadContent.getAttributeInteger(node, "promotion_id");
				            	item.title = ReadContent.getAttributeText(node, "promotion_title");
				            	item.description = ReadContent.getAttributeText(node, "promotion_desc");
				            	item.link = ReadContent.getAttributeText(node, "promotion_link");
				            	item.contactNo = ReadContent.getAttributeText(node, "promotion_contact_no");
				            	item.itemStatus = ReadContent.getAttributeInteger(node, "promotion_status");
				            	item.shareMailTitle = ReadContent.getAttributeText(node, "email_title");
				            	item.shareMailDesc = ReadContent.getAttributeText(node, "email_content");
				            	item.shareFBTitle = ReadContent.getAttributeText(node, "fb_title");
				            	item.shareFBDesc = ReadContent.getAttributeText(node, "fb_content");
				            	item.shareTwitter = ReadContent.getAttributeText(node, "twitter_content");
				            	item.startDate = ReadContent.getAttributeText(node, "start_date");
				            	item.endDate = ReadContent.getAttributeText(node, "end_date");
				            	Logger.debug("this is promo! = " + item.title + " with id = " + item.itemID + " with status = " + item.itemStatus);
				            	break;
				            case ItemEntry.TERMINAL:
				            	Logger.debug("this is terminal!");
				            	item.itemID = ReadContent.getAttributeInteger(node, "terminal_id");
				            	item.title = ReadContent.getAttributeText(node, "title");
				            	item.description = ReadContent.getAttributeText(node, "content");
				            	item.link = ReadContent.getAttributeText(node, "terminal_link");
				            	item.contactNo = ReadContent.getAttributeText(node, "terminal_contact_no");
				            	item.itemStatus = ReadContent.getAttributeInteger(node, "terminal_status");
				            	break;
		            	}
		            	// Any attribute missing from a node becomes 0 or an empty string rather
		            	// than an error, so partial records are still stored. For terminals,
		            	// terminal_id fills both itemID and terminalID.
		            	item.categoryID = ReadContent.getAttributeInteger(node, "category_id");
		            	item.categoryName = ReadContent.getAttributeText(node, "category_name");
		            	item.subCategoryID = ReadContent.getAttributeInteger(node, "subcategory_id");
		            	item.subCategoryName = ReadContent.getAttributeText(node, "subcategory_name");
		            	item.terminalID = ReadContent.getAttributeInteger(node, "terminal_id");
		            	item.terminalName = ReadContent.getAttributeText(node, "terminal_name");
		            	item.locationID = ReadContent.getAttributeInteger(node, "location_id");
		            	item.locationName = ReadContent.getAttributeText(node, "location_name");
		            	item.sublocationID = ReadContent.getAttributeInteger(node, "sublocation_id");
		            	item.sublocationName = ReadContent.getAttributeText(node, "sublocation_name");
		            	
		            	item.locationX = ReadContent.getAttributeInteger(node, "loc_x");
		            	item.locationY = ReadContent.getAttributeInteger(node, "loc_y");
		            	item.createDate = ReadContent.getAttributeText(node, "created");
		            	item.updateDate = ReadContent.getAttributeText(node, "last_updated");
		            	item.updateTimeStamp = ReadContent.getAttributeText(node, "last_updated_timestamp");
		            	item.imageCount = ReadContent.getAttributeInteger(node, "image_count");
		            	item.metatag = ReadContent.getAttributeText(node, "metatag");
		            	// A missing or non-numeric has_icon reads as 0 and counts as no icon; any
		            	// other number, such as 2, counts as having one.
		            	if (ReadContent.getAttributeInteger(node, "has_icon") == 0){
		            		item.hasIcon = false;
		            		Logger.debug("this item no icon! " + item.title);
		            	}
		            	else
		            		item.hasIcon = true;
		            	
		            	// Non-promo entries are inserted whatever their status. A promo whose
		            	// promotion_status is missing or not numeric reads as 0 and is dropped.
		            	if (itemEntry.itemType != ItemEntry.PROMO){ //only insert for "promo" where the status is ACTIVE
		            		db.insert(item);	
		            	} else {
		            		if (item.itemStatus == 1)
		            			db.insert(item);
		            	}
		            }
		            
		            //WRITE TIME STAMP
		            SharedPreferences.Editor editor = contxt.getSharedPreferences("dorviTorPrefs", Context.MODE_PRIVATE).edit();
		            
					// Only services and directory entries get a new timestamp, stored under the
					// keys LoadContentConnection reads. Promo and terminal replies commit an
					// unchanged editor.
					if (itemEntry.itemType == ItemEntry.SERVICE)
						editor.putString("services_timestamp3", currTime);
					else if (itemEntry.itemType == ItemEntry.OUTLET)
						editor.putString("directory_timestamp3", currTime);
					
					Logger.debug("saved timestamp = " + itemEntry.title + " @ " + currTime);
					editor.commit();
				} else {
					// An empty or missing server message is replaced, so the error report always
					// has text.
					if (response_msg == null || response_msg.length() == 0)
						response_msg = "Fail to retrieve data.";
					FlurryReport.errorLog(itemEntry.title, response_msg, "");
				}
			}
		} catch (ClientProtocolException e) {
			// Each failure is logged and reported under the entry's title, and the task then
			// returns whatever responseID held, usually 0.
			Logger.debug("Load Content Error 1 = " + e.getLocalizedMessage());
			FlurryReport.errorLog(itemEntry.title, e.getLocalizedMessage(), "");
		} catch (IOException e) {
			Logger.debug("Load Content Error 2 = " + e.getLocalizedMessage());
			FlurryReport.errorLog(itemEntry.title, e.getLocalizedMessage(), "");
		} catch (Exception e) {
			Logger.debug("Load Content Error 3 = " + e.getLocalizedMessage());
			FlurryReport.errorLog(itemEntry.title, e.getLocalizedMessage(), "");
		} finally {
			// Runs on every path, including errors, to release the connections of the client built
			// for this call.
			httpclient.getConnectionManager().shutdown();
		}
		return responseID;
    }
	
	/**
	 * AsyncTask calls this instead of onPostExecute once the task has been cancelled, so the
	 * database must be closed here too.
	 */
	@Override
	protected void onCancelled(){
		Logger.debug("Load Content Task Cancelled");
		closeDB();
	}
	
    @Override
    protected void onPostExecute(final Integer result) {
    	Logger.debug("Response string = " + result);
        super.onPostExecute(result);
        closeDB();
        
        // A negative result, which doInBackground returns only when it saw cancellation before
        // starting, skips the callback. A 0 from a failure is still delivered as "0".
        if (result < 0)
        	return;
        
        if (callback != null)
			callback.onTaskComplete(""+result);
    }
    private void closeDB(){
    	if (db != null){
			Logger.debug("Closing DB");
			db.close();
		}
    }
}
