/*
 * A serializable record of one directory item whose public fields are filled by other code, plus
 * helpers that derive text, image names and URLs from those fields. Image helpers build either
 * remote URLs or local asset paths from itemType, itemID and an image position, and they return
 * null or an empty string for types they do not handle. Share helpers return the item's own stored
 * text for promotions and otherwise build fixed messages from terminalID, categoryID and the
 * terminal names held in FlurryReport. getItemBanner reads SessionHolder.TERMINAL and the share
 * helpers read FlurryReport, so their results depend on the terminal chosen before they are
 * called.
 */
package com.tw.dorvitor;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;

import com.tw.dorvitor.holder.SessionHolder;
import com.tw.calnovan.FlurryReport;
import com.tw.calnovan.Logger;
import com.tw.calnovan.ReadContent;

import java.io.Serializable;

public class ItemEntry implements Serializable {
	/**
	 * Values for itemType; the helpers branch on OUTLET, SERVICE, PROMO and TERMINAL.
	 */
	public static final int OUTLET = 0;
	public static final int SERVICE = 1;
	public static final int PROMO = 2;
	public static final int HELP = 3;
	public static final int TERMINAL = 4;
	public static final int SHARE  = 11;

	public int terminalID;
	public String terminalName;
	public int locationID;
	public String locationName;
	public int sublocationID;
	public String sublocationName;
	
	public int categoryID;
	public String categoryName;
	public int subCategoryID;
	public String subCategoryName;
	
	public String title;
	public String description;
	public String link;	
	public String contactNo;
	public boolean hasIcon;
	public String shareFBTitle;
	public String shareFBDesc;
	public String shareTwitter;
	public String shareMailTitle;
	/**
	 * hasMap treats a coordinate above zero on either axis as a map position, so (0,0) means no
	 * position.
	 */
	public int locationX;
	public int locationY;
	/**
	 * Upper bound for image positions in getItemBanner and getBannerImage.
	 */
	public int imageCount;
	public String startDate;
	public String endDate;
	/**
	 * Location names equal to "na", in any letter case, count as absent.
	 */
	private static final String NOT_AVAILABLE  = "na";
	public boolean itemFavorite;
	
	public String createDate;
	public String updateDate;
	public int itemStatus;
	public String updateTimeStamp;
	public int itemID;
	public int itemType;
	
	public String metatag;
	public String shareMailDesc;
	/**
	 * Set through setOffline and read through getIsOffline; no other method here checks it.
	 */
	boolean isOffline = false;

	public ItemEntry (){
		// The no-argument constructor makes an OUTLET entry.
		itemType = OUTLET;
	}

	public ItemEntry (int type){
		this.itemType = type;
	}
	
	public void setOffline(boolean isOffline){
		this.isOffline = isOffline;
	}
	
	public boolean getIsOffline(){
		return isOffline;
	}
	public boolean hasLink(){
		// A link counts only when it is longer than five characters, so "" or "http" counts as no
		// link.
		return  link != null && link.length() > 5 ;
	}
	public boolean hasMap(){
		return  locationX > 0 || locationY > 0;
	}
	
	public String getItemBanner(int position){
		String urlImage = "";
		// Terminal banners are bundled file names chosen by the global SessionHolder.TERMINAL, not
		// by this item's terminalID, and position is ignored; for an unmatched terminal the method
		// falls through and returns "".
		if(itemType == TERMINAL){
			switch (SessionHolder.TERMINAL) {
			case SessionHolder.KLIA_TERMINAL:
				return"klia_banner.jpg";
			case SessionHolder.LANGKAWI_TERMINAL:
				return"langkawi_banner.jpg";
			case SessionHolder.PENANG_TERMINAL:
				return"penang_banner.jpg";
			case SessionHolder.KUCHING_TERMINAL:
				return"kuching_banner.jpg";
			case SessionHolder.KK_TERMINAL:
				return"kk_banner.jpg";
			case SessionHolder.KLIA_2_TERMINAL:
				return"klia2_banner.jpg";
			default:
				break;
			}
		}
		// A position above imageCount wraps to 1, e.g. imageCount 3 with position 4 gives
		// photo_<id>_1; no lower bound is applied.
		if(position > imageCount){
			position = 1;
		}
		if(itemType == SERVICE){
			urlImage = "http://www.airport-media.example/images/service_photo/photo_" + itemID + "_" + position + ".jpg";
		}else if(itemType == PROMO){
			urlImage = "http://www.airport-media.example/images/promotion_image/photo_" + itemID + "_" + position + ".jpg";
		}else if(itemType == OUTLET){
			urlImage = "http://www.airport-media.example/images/merchant_photo/photo_" + itemID + "_" + position + ".jpg";
		}
		
		return urlImage;
	}

	public String getPromoBigImage(Context contxt){
		// Densities are bucketed first: above XHIGH (320 dpi) the @3x file is used, above MEDIUM
		// (160 dpi) the @2x file, otherwise the plain file. For example 240 dpi gives @2x, 640 dpi
		// gives @3x and 120 dpi gives the plain file.
		int density= contxt.getResources().getDisplayMetrics().densityDpi;
		if(density > DisplayMetrics.DENSITY_XHIGH) density = DisplayMetrics.DENSITY_XXHIGH;
		else if(density > DisplayMetrics.DENSITY_MEDIUM) density = DisplayMetrics.DENSITY_XHIGH;
		  switch(density)
	      {
	      case DisplayMetrics.DENSITY_HIGH:
	      case DisplayMetrics.DENSITY_XHIGH:
	    	  return "http://www.airport-media.example/images/promotion_banner/banner_" + itemID + "@2x.png";
	      case DisplayMetrics.DENSITY_XXHIGH:
	    	  return "http://www.airport-media.example/images/promotion_banner/banner_" + itemID + "@3x.png";
	      default :
	    	  return "http://www.airport-media.example/images/promotion_banner/banner_" + itemID + ".png";
	      }
	}
	public String getItemIconImage(){
		String urlImage = "";
		if(itemType == SERVICE){
			urlImage = "http://www.airport-media.example/images/service_icon/icon_" + itemID + ".jpg";
		}else if(itemType == OUTLET){
			urlImage = "http://www.airport-media.example/images/merchant_logo/logo_" + itemID + ".jpg";
		}else if(itemType == PROMO){
			urlImage = "http://www.airport-media.example/images/promotion_icon/icon_" + itemID + ".jpg";
		}else{
			// Callers must handle null for HELP, TERMINAL and any other type.
			urlImage = null;
		}
		
		return urlImage;
	}
	public Spanned getDescriptionHTML(){
		// The null description is replaced in the field itself, so later reads also see " ".
		if(description == null)
			description = " ";
	    return Html.fromHtml(description);
	}
	public String getLocationText() {
		// The initial value is overwritten below. The result is the location, then a newline, then
		// the sublocation; with locationName "na" and sublocationName "Level 2" it is "\nLevel 2".
		String locationStr = locationName;
		if (!hasLocationName()) {
			locationStr = "";
		} else {
			locationStr = locationName;
		}
		if (hasSubLocationName()) {
			locationStr = locationStr + "\n" + sublocationName;
		}
		return locationStr;
	}
	
	public boolean hasLocationName(){
		return locationName != null && locationName.length() > 0 && !locationName.equalsIgnoreCase(NOT_AVAILABLE);
	}
	public boolean hasSubLocationName(){
		return  sublocationName != null && sublocationName.length() > 0 && !sublocationName.equalsIgnoreCase(NOT_AVAILABLE);
	}
	public boolean hasPhoneNumber(){
		// A number counts only when it is longer than five characters.
		return  contactNo != null && contactNo.length() > 5 ;
	}
	public String getFloorPlanFileName(boolean hasHD){
		String sHD = "";
		if(hasHD){
			sHD = "@2x";
		}
		if(itemType == TERMINAL){
			return "map_overview"+ sHD + ".jpg";
		}else{
			return "floorplan_" +locationID + "_" +sublocationID + sHD + ".jpg";
		}
	}
	public String getFloorPlanURL(boolean hasHD){
		// The remote name matches the local file name from getFloorPlanFileName.
		return "http://www.airport-media.example/images/floorplan/" + getFloorPlanFileName(hasHD);
	}
	public Bitmap getBannerImage(Context context,int position) {
		if(position > imageCount){
			position = 1;
		}
		String fileName = "photo_" + itemID + "_" + position + "@2x.jpg";
		String filePath = "";
		if(itemType == SERVICE){
			 filePath = ReadContent.generateItemPhotoPath(fileName, "service");
		}else if(itemType == OUTLET){
			 filePath = ReadContent.generateItemPhotoPath(fileName, "merchant");
		}else{
			return null;
		}
		return ReadContent.getAssetBitMap(filePath, context);
	}
	
	public Bitmap getDefaultThumbImage(Context context) {
		String filePath = "";
		if(itemType == SERVICE){
			filePath = ReadContent.generateItemLogoPath("icon_"+ itemID+ "@2x.jpg", "service");
		}else if(itemType == OUTLET){
			 filePath = ReadContent.generateItemLogoPath("logo_" + itemID + "@2x.jpg", "merchant");
		}else{
			return null;
		}
		return ReadContent.getAssetBitMap(filePath, context);
	}
	
	public Bitmap getItemMapBitmap(Context contxt) {
		// Always uses the non-HD file name.
		String mapPath = ReadContent.generateMapPath("floorplan_" +locationID + "_" + sublocationID + ".jpg");
		Logger.debug("load map = "+ mapPath);
		Bitmap mapBitmap = ReadContent.getAssetBitMap(mapPath, contxt);
		if(mapBitmap == null){
			// fall back to the default floor plan
			mapPath = ReadContent.generateMapPath("floorplan_" +"1_1" + ".jpg");
			// The fallback result is returned unchecked, so null is still possible if that asset
			// is also absent.
			mapBitmap = ReadContent.getAssetBitMap(mapPath, contxt);
		}
		return mapBitmap;
	}
	
	public String getShareFacebookTitle(){
		// Promotions use their stored title. For each of the six terminal IDs the same sentence is
		// built with the long terminalName, and any other terminalID gives null. This method
		// checks the item's own terminalID, not SessionHolder.TERMINAL.
		if(itemType == PROMO){
			return shareFBTitle;
		}else if(terminalID == SessionHolder.KLIA_TERMINAL){
			return "I'm indulging myself at " + FlurryReport.terminalName;
		}else if(terminalID == SessionHolder.KLIA_2_TERMINAL){
			return "I'm indulging myself at " + FlurryReport.terminalName;
		}else if(terminalID == SessionHolder.PENANG_TERMINAL){
			return "I'm indulging myself at " + FlurryReport.terminalName;
		}else if(terminalID == SessionHolder.KUCHING_TERMINAL){
			return "I'm indulging myself at " + FlurryReport.terminalName;
		}else if(terminalID == SessionHolder.LANGKAWI_TERMINAL){
			return "I'm indulging myself at " + FlurryReport.terminalName;
		}else if(terminalID == SessionHolder.KK_TERMINAL){
			return "I'm indulging myself at " + FlurryReport.terminalName;
		}
		return null;
	}
	public String getShareFacebookText(){
		if(itemType == PROMO){
			return shareFBDesc;
		}else if(categoryID == 1){
			return "I found lots of great cafes and restaurants for a bite with the Malaysia Airports mobile app. Check it out by downloading the app now: " + "http://goo.gl/A8jSd";
		}else{
			return "I've found more shops here than I ever imagined, all with the Malaysia Airports mobile app. Check it out - better yet, get it now: "+"http://goo.gl/A8jSd";
		}
	}
	public String getShareTwitter(){
		if(itemType == PROMO){
			return shareTwitter;
		}else if(terminalID == SessionHolder.KLIA_TERMINAL){
			if(categoryID == 1){
				return "I'm indulging myself at " + FlurryReport.terminalName +"! Find more places to eat with the Malaysia Airport's mobile app: " + "http://goo.gl/A8jSd"+" #malaysiaairports";
			}else{
				return "I'm indulging myself at " + FlurryReport.terminalName +"! Find more shops with Malaysia Airport's mobile app: " + "http://goo.gl/A8jSd"+" #malaysiaairports";
			}
		}else if(terminalID == SessionHolder.KLIA_2_TERMINAL){
			if(categoryID == 1){
				return "I'm indulging myself at " + FlurryReport.terminalShortName +"! Find more places to eat with the Malaysia Airport's mobile app: " + "http://goo.gl/A8jSd"+" #malaysiaairports";
			}else{
				return "I'm indulging myself at " + FlurryReport.terminalShortName +"! Find more shops with Malaysia Airport's mobile app: " + "http://goo.gl/A8jSd"+" #malaysiaairports";
			}
		}else if(terminalID == SessionHolder.PENANG_TERMINAL){
			if(categoryID == 1){
				return "I'm indulging myself at " + FlurryReport.terminalShortName +"! Find more places to eat with the Malaysia Airport's mobile app: " + "http://goo.gl/A8jSd"+" #malaysiaairports";
			}else{
				return "I'm indulging myself at " + FlurryReport.terminalShortName +"! Find more shops with Malaysia Airport's mobile app: " + "http://goo.gl/A8jSd"+" #malaysiaairports";
			}
		}else if(terminalID == SessionHolder.KUCHING_TERMINAL){
			if(categoryID == 1){
				return "I'm indulging myself at " + FlurryReport.terminalShortName +"! Find more places to eat with the Malaysia Airport's mobile app: " + "http://goo.gl/A8jSd"+" #malaysiaairports";
			}else{
				return "I'm indulging myself at " + FlurryReport.terminalShortName +"! Find more shops with Malaysia Airport's mobile app: " + "http://goo.gl/A8jSd"+" #malaysiaairports";
			}
		}else if(terminalID == SessionHolder.LANGKAWI_TERMINAL){
			if(categoryID == 1){
				return "I'm indulging myself at " + FlurryReport.terminalShortName +"! Find more places to eat with the Malaysia Airport's mobile app: " + "http://goo.gl/A8jSd"+" #malaysiaairports";
			}else{
				return "I'm indulging myself at " + FlurryReport.terminalShortName +"! Find more shops with Malaysia Airport's mobile app: " + "http://goo.gl/A8jSd"+" #malaysiaairports";
			}
		}else if(terminalID == SessionHolder.KK_TERMINAL){
			if(categoryID == 1){
				return "I'm indulging myself at " + FlurryReport.terminalShortName +"! Find more places to eat with the Malaysia Airport's mobile app: " + "http://goo.gl/A8jSd"+" #malaysiaairports";
			}else{
				return "I'm indulging myself at " + FlurryReport.terminalShortName +"! Find more shops with Malaysia Airport's mobile app: " + "http://goo.gl/A8jSd"+" #malaysiaairports";
			}
		}
		
		
		return null;
	}
	
	public String getMailTitle(){
		if(itemType == PROMO){
			return shareMailTitle;
		}else if(terminalID == SessionHolder.KLIA_TERMINAL){
			if(categoryID == 1){
				return "I'm at " + title + " " +FlurryReport.terminalName; 
			}else{
				return "I'm at " + title + " " +FlurryReport.terminalName; 
			}
		}else if(terminalID == SessionHolder.KLIA_2_TERMINAL){
			if(categoryID == 1){
				return "I'm at " + title + " " +FlurryReport.terminalName; 
			}else{
				return "I'm at " + title + " " +FlurryReport.terminalName; 
			}
		}else if(terminalID == SessionHolder.LANGKAWI_TERMINAL){
			if(categoryID == 1){
				return "I'm at " + title + " " +FlurryReport.terminalName; 
			}else{
				return "I'm at " + title + " " +FlurryReport.terminalName; 
			}
		}else if(terminalID == SessionHolder.PENANG_TERMINAL){
			if(categoryID == 1){
				return "I'm at " + title + " " +FlurryReport.terminalName; 
			}else{
				return "I'm at " + title + " " +FlurryReport.terminalName; 
			}
		}else if(terminalID == SessionHolder.KUCHING_TERMINAL){
			if(categoryID == 1){
				return "I'm at " + title + " " +FlurryReport.terminalName; 
			}else{
				return "I'm at " + title + " " +FlurryReport.terminalName; 
			}
		}else if(terminalID == SessionHolder.KK_TERMINAL){
			if(categoryID == 1){
				return "I'm at " + title + " " +FlurryReport.terminalName; 
			}else{
				return "I'm at " + title + " " +FlurryReport.terminalName; 
			}
		}
		
		return null;
	}
	/**
	 * Same choice as getShareFacebookText: the stored promotion text, the category 1 food text, or
	 * the shopping text for any other category.
	 */
	public String getMailText(){
		if(itemType == PROMO){
			return shareMailDesc;
		}else if(categoryID == 1){	
			return "I found lots of great cafes and restaurants for a bite with the Malaysia Airports mobile app.\n\n"
					+"Get it now : " + "http://goo.gl/A8jSd"  ;
		}else{
			return "I've found more shops here than I ever imagined with Malaysia Airport's mobile app. There's everything from international to local brands. Makes it so easy to plan a shopping trip for the next time you've got a flight to catch.\n\n"
					+"Get it now : " + "http://goo.gl/A8jSd"  ;
		}

	}
}
