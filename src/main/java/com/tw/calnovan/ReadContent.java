/*
 * Builds asset paths for the content folders, reads text and bitmaps from the app's assets, and
 * reads attributes from parsed XML nodes. The attribute readers are what the download tasks use to
 * turn server replies into entries. parseDevice stores terminal titles and descriptions in
 * preferences. Every method is static, and on a failed lookup or I/O error the reading methods
 * return null, an empty string or 0 instead of throwing.
 */
package com.tw.calnovan;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tw.dorvitor.holder.SessionHolder;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * a class for reading contents
 *
 */
public final class ReadContent {
	final static String MAIN_DIR = "contents";
	final static String MAP_DIR = "maps";

	final static String LOGO_PATH = "logo";
	final static String PHOTO_PATH = "photo";
	public final static String SERVICE_PATH = "service";
	public final static String MERCHANT_PATH = "merchant";
	
	/**
	 * a method for building the asset path of a file in a content folder
	 * @param category : the folder under contents/
	 * @param itemName : the file name, giving contents/category/itemName
	 */
	public static String generatePath(String category, String itemName){
		return MAIN_DIR + "/" + category + "/" + itemName;
	}
	
	/**
	 * Inserts a terminal folder, chosen by SessionHolder.TERMINAL, between the maps folder and the
	 * file name. For example, the KLIA terminal with "f1.png" gives contents/maps/klia/f1.png when
	 * the separator is "/". An unmatched terminal leaves the folder out, giving
	 * contents/maps/f1.png.
	 */
	public static String generateMapPath(String mapName){
		String floorType = "";
		switch (SessionHolder.TERMINAL) {
		case SessionHolder.KLIA_TERMINAL: floorType = File.separator + "klia";
			break;
		case SessionHolder.LANGKAWI_TERMINAL: floorType = File.separator + "langkawi";
			break;
		case SessionHolder.PENANG_TERMINAL: floorType = File.separator + "penang";
			break;
		case SessionHolder.KUCHING_TERMINAL: floorType = File.separator + "kuching";
			break;
		case SessionHolder.KK_TERMINAL: floorType = File.separator + "kk";
			break;
		case SessionHolder.KLIA_2_TERMINAL: floorType = File.separator + "klia2";
			break;
		}
		return MAIN_DIR + File.separator + MAP_DIR + floorType + File.separator + mapName;
	}
	/**
	 * Example: logoName "a.png" with category SERVICE_PATH gives contents/service/logo/a.png;
	 * photos follow the same layout under photo.
	 */
	public static String generateItemLogoPath(String logoName, String category){
		return MAIN_DIR + "/" + category + "/" + LOGO_PATH + "/" + logoName;
	}
	
	public static String generateItemPhotoPath(String image, String category){
		return MAIN_DIR + "/" + category + "/" + PHOTO_PATH + "/" + image;
	}

	/**
	 * Sizes the buffer from available() and fills it with a single read, then decodes the bytes
	 * with the platform default charset through ByteArrayOutputStream.toString. Returns null if
	 * the asset cannot be opened or read.
	 */
	public static String getTextFile(String fileName, Context contxt) {
		String outputText = null;
		try {
			AssetManager am = contxt.getAssets();
			InputStream iS = am.open(fileName);
			byte[] buffer = new byte[iS.available()];
			
			iS.read(buffer);
			ByteArrayOutputStream oS = new ByteArrayOutputStream();
			oS.write(buffer);
			outputText = oS.toString();
			oS.close();
			iS.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return outputText;
	}
	/**
	 * Same read as getTextFile, but decodes explicitly as UTF-8, so the result does not depend on
	 * the device's default charset.
	 */
	public static String getTextUnicode(String fileName, Context contxt) {
		String outputText = null;
		try {
			AssetManager am = contxt.getAssets();
			InputStream iS = am.open(fileName);
			byte[] buffer = new byte[iS.available()];
			
			iS.read(buffer);
			outputText = new String(buffer, "UTF-8");
			iS.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return outputText;
	}
	/**
	 * Returns null when the asset cannot be opened; BitmapFactory also yields null for data it
	 * cannot decode.
	 */
	public static Bitmap getAssetBitMap(String fileName, Context contxt) {
		Bitmap sMap = null;

		try {
			Logger.debug("open image = " + fileName);
			AssetManager am = contxt.getAssets();
			BufferedInputStream buf = new BufferedInputStream(am.open(fileName));
			sMap = BitmapFactory.decodeStream(buf);
			buf.close();
		} catch (IOException e) {
			sMap = null;
			e.printStackTrace();
		}
		return sMap;
	}
	/**
	 * inSampleSize shrinks each dimension by the given factor. For example, 2 turns a 1000x800
	 * image into 500x400 using a quarter of the memory. BitmapFactory treats values of 1 or less
	 * as 1.
	 */
	public static Bitmap getAssetBitMap(String fileName, Context contxt, int downSampling) {
		Bitmap sMap = null;

		try {
			Logger.debug("open image = " + fileName);
			AssetManager am = contxt.getAssets();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = downSampling;
			BufferedInputStream buf = new BufferedInputStream(am.open(fileName));
			sMap =  BitmapFactory.decodeStream(buf, null, options);
			buf.close();
		} catch (IOException e) {
			sMap = null;
			e.printStackTrace();
		}
		return sMap;
	}
	
	/**
	 * a method for reading xml attributes
	 * @param tag : an attribute name
	 * @return : the node value of attribute (note that an empty string is returned if the node is not found)
	 */
	public static String getAttributeText(final Node node, final String tag){
		// Keeps the empty string when the attribute is missing, or when the node has no attribute
		// map, because the resulting exception is swallowed.
		String stringValue = "";
		try {
			final Node nodeResult = node.getAttributes().getNamedItem(tag);
			if (nodeResult == null)
				stringValue = "";
			else
				stringValue = nodeResult.getNodeValue();
		} catch (Exception e){
			
		}
		return stringValue;
	}

	/**
	 * a method for reading xml attributes
	 * @param tag : an attribute name
	 * @return : the integer value of attribute (note that 0 is returned if the node is not found)
	 */
	public static int getAttributeInteger(final Node node, final String tag){
		// Returns 0 for a missing attribute and also for any value Integer.parseInt rejects, such
		// as "" or "12a", so callers cannot tell a real 0 from an absent or malformed value.
		int integerValue = 0;
		try {
			final Node nodeResult = node.getAttributes().getNamedItem(tag);
			if (nodeResult == null)
				integerValue = 0;
			else
				integerValue = Integer.parseInt(nodeResult.getNodeValue());
		} catch (Exception e){
			
		}
		return integerValue;
	}
	
	/**
	 * For each terminal element below node whose id matches a known terminal constant, stores its
	 * terminal_name and terminal_about under that terminal's TITLE and DESC keys; other ids are
	 * skipped. A later element with the same id overwrites an earlier one. All edits are committed
	 * once after the loop, and the method always returns true.
	 */
	public static boolean parseDevice(final Element node, SharedPreferences settingPrefs){
		final NodeList nodeList = node.getElementsByTagName("terminal");
		int size = nodeList.getLength();
		SharedPreferences.Editor editor = settingPrefs.edit();
		for (int i = 0; i < size; i++){
			final Node gNode = nodeList.item(i);
			if(gNode != null){
				final int terminalID = getAttributeInteger(gNode, "terminal_id");
				switch(terminalID){
					case SessionHolder.KLIA_TERMINAL:
						editor.putString("KLIA_TITLE", getAttributeText(gNode, "terminal_name"));
						editor.putString("KLIA_DESC", getAttributeText(gNode, "terminal_about"));
						break;
					case SessionHolder.LANGKAWI_TERMINAL:
						editor.putString("LANGKAWI_TITLE", getAttributeText(gNode, "terminal_name"));
						editor.putString("LANGKAWI_DESC", getAttributeText(gNode, "terminal_about"));
						break;
					case SessionHolder.PENANG_TERMINAL:
						editor.putString("PENANG_TITLE", getAttributeText(gNode, "terminal_name"));
						editor.putString("PENANG_DESC", getAttributeText(gNode, "terminal_about"));
						break;
					case SessionHolder.KUCHING_TERMINAL:
						editor.putString("KUCHING_TITLE", getAttributeText(gNode, "terminal_name"));
						editor.putString("KUCHING_DESC", getAttributeText(gNode, "terminal_about"));
						break;
					case SessionHolder.KK_TERMINAL:
						editor.putString("KK_TITLE", getAttributeText(gNode, "terminal_name"));
						editor.putString("KK_DESC", getAttributeText(gNode, "terminal_about"));
						break;
					case SessionHolder.KLIA_2_TERMINAL:
						editor.putString("KLIA_2_TITLE", getAttributeText(gNode, "terminal_name"));
						editor.putString("KLIA_2_DESC", getAttributeText(gNode, "terminal_about"));
						break;
				}
			}
		}
		editor.commit();
		return true;
	}
}
