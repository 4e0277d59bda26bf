/*
 * Asks the server for the floorplan image list and logs each entry; nothing is stored and no
 * caller is told the result. The request carries the API version, screen width and the action
 * field as the command, with no timestamp. On a successful response it reads cur_time, takes the
 * first floorplan_images element and logs the text of each of its child nodes. Errors are only
 * logged, and the returned value is the response id or 0.
 */
package com.tw.calnovan;

import android.content.Context;
import android.os.AsyncTask;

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

class LoadImageContentTask extends AsyncTask<String, String, Integer> {
	Context contxt;
	/**
	 * Must be set before execute(), since it is sent as the command field c.
	 */
	String action;
	
	public LoadImageContentTask(Context context){
		this.contxt = context;
	}
	
	@Override
	protected Integer doInBackground(String... uri) {
    	// Checked only before the request starts; a cancelled task returns -1 here.
    	if (isCancelled())
    		return -1;
    	
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost("http://content.example/api.php");
		int responseID = 0;
		try {
			Logger.debug("load image connection = " + action);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("ver", ""+ContentsHolder.API_VERSION));
			nameValuePairs.add(new BasicNameValuePair("width", ""+SessionHolder.WIDTH));
			nameValuePairs.add(new BasicNameValuePair("c", action));
			
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse resp = httpclient.execute(httppost);
			HttpEntity entity = resp.getEntity();
			InputStream content = entity.getContent();
			
			DocumentBuilder builder =  DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document doc = builder.parse(content);
			if (doc != null) {
				Element element = doc.getDocumentElement(); 
				String response_id = ReadContent.getAttributeText(element, "response_id");
				
				if (ContentsHolder.responseDidSuccess(response_id)){
					//OK!
					responseID = Integer.parseInt(response_id);
					
		        	// A missing cur_time throws here and ends the parse in the general catch, so
		        	// no links are logged.
		        	String currTime = element.getAttributes().getNamedItem("cur_time").getNodeValue();
		        	Logger.debug("timestamp  = " + currTime);
		            
		            NodeList nl = doc.getElementsByTagName("floorplan_images");
		            if (nl != null && nl.getLength() > 0){
		                Node floorNode = nl.item(0);
		                // getChildNodes also returns text nodes, so whitespace between the image
		                // elements is logged as well.
		                NodeList imageList = floorNode.getChildNodes();
		                for (int i = 0; i < imageList.getLength(); i++){
		                	Node image = imageList.item(i);
		                	Logger.debug("image link = " + image.getTextContent());
		                }
				     }
				}
			}
		} catch (ClientProtocolException e) {
			Logger.debug("Load Content Error 1 = " + e.getLocalizedMessage());
		} catch (IOException e) {
			Logger.debug("Load Content Error 2 = " + e.getLocalizedMessage());
		} catch (Exception e) {
			Logger.debug("Load Content Error 3 = " + e.getLocalizedMessage());
		} finally {
			// Releases the per-call client's connections on every path.
			httpclient.getConnectionManager().shutdown();
		}
		return responseID;
    }
	
	@Override
	protected void onCancelled(){
		Logger.debug("Load Image Content Task Cancelled");
	}
}
