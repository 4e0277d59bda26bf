/*
 * Keeps the app's local SQLite database, which is not built by SQL but copied once from an asset
 * file of the same name when no database file exists yet. Four tables (outlet, service, promo,
 * terminal) hold item rows keyed by itemID. getItemEntry turns a cursor row into an ItemEntry and
 * getContentValue turns one back into column values, and every read and write goes through these
 * two. Most list methods query a table, convert each row, and keep only rows whose itemStatus is
 * 1. insert acts as an upsert on itemID that keeps the favorite flag already stored.
 */
package com.tw.calnovan;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tw.dorvitor.ItemEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class dbHelper extends SQLiteOpenHelper
{
	/**
	 * Used both as the database file name under DB_PATH and as the name of the asset that
	 * copyDataBase copies, so the two must stay the same.
	 */
	public static final String DATABASE_NAME 			= "com_tw_myairport_db_v4" 	;
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade, which only calls onCreate, so no schema
	 * change or data migration is applied.
	 */
	private static final int DATABASE_VERSION 			= 2							;
	public static final String OUTLET_TABLE_NAME  		= "outlet_table"			;
	public static final String SERVICE_TABLE_NAME 		= "service_table" 			;
	public static final String PROMO_TABLE_NAME   		= "promo_table" 			;
	public static final String TERMINAL_TABLE_NAME		= "terminal_table"			;
	
	/**
	 * These names must match the columns of the bundled asset database, because onCreate creates
	 * no tables and getItemEntry looks each column up by this exact name.
	 */
	public static final String CATEGORY_ID 				= "categoryID" 				;  
	public static final String CATEGORY_NAME 			= "categoryName" 				; 
	public static final String SUBCATEGORY_ID 			= "subcategoryID" 			;  
	public static final String SUBCATEGORY_NAME 		= "subcategoryName" 		; 
	public static final String TERMINAL_ID 				= "terminalID" 				;  
	public static final String TERMINAL_NAME 			= "terminalName" 			; 
	public static final String LOCATION_ID 				= "locationID" 				;  
	public static final String LOCATION_NAME 			= "locationName" 			; 
	public static final String SUBLOCATION_ID 			= "sublocationID" 			;  
	public static final String SUBLOCATION_NAME 		= "sublocationName" 		; 
	public static final String LOCATION_X 				= "locationX" 				; 
	public static final String LOCATION_Y 				= "locationY" 				; 
	public static final String ITEM_ID 					= "itemID" 					;  
	public static final String ITEM_TITLE 				= "itemTitle" 				; 
	public static final String ITEM_DESC 				= "itemDesc" 				; 
	public static final String SHARE_TWITTER_DESC 		= "shareTwitter" 			; 
	public static final String SHARE_FB_TITLE 			= "shareFBTitle" 			; 
	public static final String SHARE_FB_DESC 			= "shareFBDesc" 			; 
	public static final String SHARE_MAIL_TITLE 		= "shareMailTitle" 			; 
	public static final String SHARE_MAIL_DESC 			= "shareMailDesc" 			; 
	public static final String ITEM_LINK 				= "itemLink" 				; 
	public static final String ITEM_CONTACT 			= "itemContact" 			; 
	public static final String ITEM_CREATEDATE 			= "createDate" 				; 
	public static final String ITEM_ENDDATE 			= "endDate" 				; 
	public static final String ITEM_STARTDATE 			= "startDate" 				; 
	public static final String ITEM_UPDATEDATE 			= "updateDate" 				; 
	public static final String ITEM_TIMESTAMP 			= "timeStamp" 				; 
	public static final String ITEM_STATUS 				= "itemStatus" 				; 
	public static final String IMAGE_COUNT 				= "imageCount" 				; 
	public static final String HAS_ICON 				= "itemHasIcon" 			; 
	public static final String ITEM_FAVORITE			= "itemFavorite" 			; 
	public static final String META_TAG					= "metaTag" 				; 
	Context	mContext ;

	SQLiteDatabase database;

	/**
	 * Static and overwritten by every constructor call; checkDataBase and copyDataBase build the
	 * file path from it, so it must be set before createDataBase runs.
	 */
	private static String DB_PATH = "";

	public dbHelper(Context context)
	{
		super( context, DATABASE_NAME, null, DATABASE_VERSION );	
		// Set before createDataBase is called, because the existence check and the copy both read
		// DB_PATH.
		DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
		mContext = context;
		try
		{
			// An IOException is only logged here, but a failed copy raises an Error inside
			// createDataBase, which this catch does not handle, so it leaves the constructor.
			createDataBase();
		}
		catch( IOException e )
		{
			Logger.debug("fail to create db = " + e.getLocalizedMessage() );
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// No tables are created; the schema and rows come from the copied asset file.
		database = db;
	}
	
	public void createDataBase() throws IOException
	{
		boolean mDataBaseExist = checkDataBase();
		if( !mDataBaseExist )
		{
			Logger.debug("createDatabase database not exist" );
			// Opening the database first makes SQLite create the databases directory and an empty
			// file, so FileOutputStream can open that path; close releases it before the copy
			// overwrites it.
			this.getReadableDatabase();
			this.close();
			try
			{
				copyDataBase();
				Logger.debug("createDatabase database created" );
			}
			catch (IOException mIOException)
			{
				// Error is not an IOException, so callers that catch only IOException, such as the
				// constructor, do not stop it.
				throw new Error("ErrorCopyingDataBase");
			}
		}
		else
		{
			Logger.debug("createDatabase database exist" );
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		onCreate(db);		
	}

	public Cursor select( String tableName )
	{
		SQLiteDatabase db = getReadableDatabase();
		// The caller gets an open cursor over every column, newest timeStamp first, and must close
		// it.
		Cursor cursor = db.query(tableName, null, null, null, null, null, ITEM_TIMESTAMP + " desc" );
		return cursor;
	}


	
	public boolean getItemFavorite( ItemEntry entry )
	{
		SQLiteDatabase db = getReadableDatabase();
		// If several rows share the itemID, only the first one returned decides the result; with
		// no row the method returns false.
		Cursor cursor = db.query(
		getTableName(entry.itemType), null, ITEM_ID + " = " + entry.itemID, null, null, null, null );
		boolean favorite = false;
		if( cursor.moveToFirst() )
		{
			Logger.debug("checking favorite!");
			ItemEntry checkEntry = getItemEntry( cursor, entry.itemType );
			favorite = checkEntry.itemFavorite;
		}
		cursor.close();
		return favorite;
	}
	
	public ArrayList<ItemEntry> getPromoList( int terminalID )
	{
			SQLiteDatabase db = getReadableDatabase();
			// Rows with terminalID 0 are included for every terminal, next to the rows for the
			// requested terminal, newest first.
			Cursor cursor = db.query(PROMO_TABLE_NAME, null, "terminalID =" + terminalID + " OR " + "terminalID =0",
			null, null, null, ITEM_TIMESTAMP + " desc");
			
			Logger.debug("load promo list = " + cursor.getCount());
			ArrayList<ItemEntry> mArrayList = new ArrayList<ItemEntry>();
			cursor.moveToFirst();
			while ( !cursor.isAfterLast())
			{
				ItemEntry	entry 	= 	getItemEntry( cursor, ItemEntry.PROMO );
				if ( entry.itemStatus == 1 )
				{
					Logger.debug("promotion saved");
						
					try {
						// With the pattern yyyy-MM-dd each date parses to local midnight. So an
						// item whose endDate is today drops out once the current time passes
						// midnight, and one whose startDate is today is shown from just after
						// midnight.
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
						Date startDate 	= dateFormat.parse(entry.startDate);
						Date endDate   	= dateFormat.parse(entry.endDate);
						Date curDate	= new Date();
						Logger.debug( Integer.toString(entry.itemID) + " start date = " + startDate.toString() );
						Logger.debug( Integer.toString(entry.itemID) + " end date = " + endDate.toString() );
						
						// Both bounds are strict, so a time exactly equal to either date is
						// excluded.
						if( curDate.after(startDate) && curDate.before(endDate) )
						{
							mArrayList.add(entry);
						}
						
					} catch (ParseException e) {
						// An unparseable date skips only this row; the loop goes on. The catch
						// below also skips rows whose date string is null, since parse throws on
						// null.
						e.printStackTrace();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
				else
				{
					Logger.debug("promotion ignore");

				}
				cursor.moveToNext();
			}
			cursor.close();
			return mArrayList;
	}
	
	public ArrayList<ItemEntry> getFavoriteList( int entryType, int terminalID )
	{		
			// favorite type 0 reads the promo table, types 1 and 2 read the outlet table
			int convertedEntryType = ItemEntry.OUTLET;
			switch ( entryType )
			{
			case 0:
				convertedEntryType = ItemEntry.PROMO;
				break;
			case 1:
			case 2:
				convertedEntryType = ItemEntry.OUTLET;
				break;
			
			}
			
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.query( getTableName( convertedEntryType ), null, "terminalID =" 
			+ terminalID+ " OR " + "terminalID =0", null, null, null, ITEM_TIMESTAMP + " desc");
			
			Logger.debug("load favorite list = " + cursor.getCount());
			ArrayList<ItemEntry> mArrayList = new ArrayList<ItemEntry>();
			cursor.moveToFirst();
			while ( !cursor.isAfterLast())
			{
				ItemEntry	entry 	= 	getItemEntry( cursor, convertedEntryType );
				// Only active, favorited rows pass. Because && binds tighter than ||, the test
				// below is (type 2 and category 1) or (type 1 and category 2): for type 1, a
				// favorite with categoryID 2 is kept and one with categoryID 1 is dropped. Any
				// entryType other than 0, 1 or 2 reads the outlet table and adds nothing.
				if ( entry.itemStatus == 1 && entry.itemFavorite )
				{
					if ( entryType == 0 )
						mArrayList.add(entry);
					else if ( entryType == 2 && entry.categoryID == 1 
					|| entryType == 1 && entry.categoryID == 2 )
						mArrayList.add(entry);
				}
				cursor.moveToNext();
			}
			cursor.close();
			return mArrayList;
	}

	public ArrayList<ItemEntry> getOutletList( int categoryID, int subcategoryID,int terminalID )
	{
			SQLiteDatabase db = getReadableDatabase();
			// The match is exact on subcategoryID and terminalID, with no terminalID 0 fallback as
			// in the promo queries; results are sorted by title ascending.
			Cursor cursor = db.query(OUTLET_TABLE_NAME, null, SUBCATEGORY_ID + " =" +
			subcategoryID + " AND " + TERMINAL_ID + " =" + terminalID, null, null, null, ITEM_TITLE +" asc");
			Logger.debug("Load OutList List with category id = " + subcategoryID + "total = " + cursor.getCount());
			ArrayList<ItemEntry> mArrayList = new ArrayList<ItemEntry>();
			cursor.moveToFirst();
			while ( !cursor.isAfterLast() )
			{
				ItemEntry	entry 	= 	getItemEntry( cursor, ItemEntry.OUTLET );
				if ( entry.itemStatus == 1 )
					mArrayList.add( entry );
				cursor.moveToNext();
			}
			cursor.close();
			return mArrayList;
	}
	
	public ArrayList<ItemEntry> getServiceList( int categoryID, boolean isCategory, int terminalID )
	{
			SQLiteDatabase db = getReadableDatabase();
			
			// isCategory picks which column categoryID is compared against: true matches the
			// top-level category, false the subcategory.
			String idTag = ( isCategory ? CATEGORY_ID :SUBCATEGORY_ID );
			Cursor cursor = db.query(SERVICE_TABLE_NAME, null, idTag + " =" + categoryID +
			" AND " + TERMINAL_ID+ "=" + terminalID, null, null, null, ITEM_TITLE+" asc");
			ArrayList<ItemEntry> mArrayList = new ArrayList<ItemEntry>();
			cursor.moveToFirst();
			while ( !cursor.isAfterLast() )
			{
				ItemEntry	entry 	= 	getItemEntry( cursor, ItemEntry.SERVICE );
				if ( entry.itemStatus == 1 )
				{
					mArrayList.add( entry );
					Logger.debug("load service list = " + entry.title );
				}

				cursor.moveToNext();
			}
			cursor.close();
			return mArrayList;
	}
	
	public ArrayList<ItemEntry> getServiceSubCategoryList( int categoryID )
	{
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.query(SERVICE_TABLE_NAME, null,
			CATEGORY_ID +" = " + categoryID, null, null, null, SUBCATEGORY_NAME+" asc");
			
			Logger.debug("load sub category list = " + cursor.getCount());
			ArrayList<ItemEntry> mArrayList = new ArrayList<ItemEntry>();
			cursor.moveToFirst();
			while ( !cursor.isAfterLast() )
			{
				ItemEntry	entry 	= 	getItemEntry( cursor, ItemEntry.SERVICE );
				Logger.debug("sub category check = " + entry.subCategoryID );
				// Makes one entry per distinct subcategory. The list is in order of first
				// appearance by subcategoryName ascending, and rows are not filtered by status or
				// terminal.
				boolean newItem = true;
				for ( int i = 0 ; i < mArrayList.size(); i ++ )
				{
					ItemEntry compareEntry = mArrayList.get(i);
					// Built entries store the subcategory id in itemID, so duplicates are found by
					// comparing against itemID. Each row scans the whole list, so the work grows
					// with rows times distinct subcategories.
					if ( compareEntry.itemID == entry.subCategoryID )
					{
						newItem = false;
						break;
					}
				}
				
				if ( newItem )
				{
					// A stripped-down entry that holds only an id and a title; every other field
					// keeps the ItemEntry constructor default.
					ItemEntry mEntry = new ItemEntry(ItemEntry.SERVICE);
					mEntry.itemID 	  = entry.subCategoryID;
					mEntry.title 	  = entry.subCategoryName;
					mArrayList.add(mEntry);
				}

				cursor.moveToNext();
			}
	
			cursor.close();
			return mArrayList;
	}
	
	public ArrayList<ItemEntry> getServiceCategoryList( int terminalID)
	{
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(SERVICE_TABLE_NAME, null, TERMINAL_ID +" =" + terminalID,
		null, null, null, CATEGORY_NAME+" asc");
		Logger.debug("load service list = " + cursor.getCount());
		ArrayList<ItemEntry> mArrayList = new ArrayList<ItemEntry>();
		cursor.moveToFirst();
		while ( !cursor.isAfterLast() )
		{
			ItemEntry	entry 	= 	getItemEntry( cursor, ItemEntry.SERVICE );
			Logger.debug("category check = " + entry.categoryID );
			boolean newItem = true;
			for ( int i = 0 ; i < mArrayList.size(); i ++ )
			{
				ItemEntry compareEntry = mArrayList.get(i);
				// Same deduplication as getServiceSubCategoryList but on categoryID, limited to
				// one terminal and ordered by categoryName.
				if ( compareEntry.itemID == entry.categoryID )
				{
					newItem = false;
					break;
				}
			}
			
			if ( newItem )
			{
				ItemEntry mEntry = new ItemEntry(ItemEntry.SERVICE);
				mEntry.itemID 	  = entry.categoryID;
				mEntry.title 	  = entry.categoryName;
				mArrayList.add(mEntry);
			}
			cursor.moveToNext();
		}	
		cursor.close();
		return mArrayList;
	}
	
	public Cursor fetchAllTitles( String tableName )
	{
		SQLiteDatabase db = getReadableDatabase();
		// The cursor holds only itemID and itemTitle, so getItemEntry cannot be used on it; the
		// caller must close it.
		return db.query( tableName, new String[]{ITEM_ID, ITEM_TITLE},null, null, null, null, null);
	}
	
	public void deleteAllPromos()
	{
		SQLiteDatabase db = getReadableDatabase();
		Logger.debug("all promo deleted!");
		Cursor cursor = db.query(PROMO_TABLE_NAME, null, null,
		null, null, null, null);
		cursor.moveToFirst();
		while ( !cursor.isAfterLast() )
		{
			ItemEntry	entry 	= 	getItemEntry( cursor, ItemEntry.PROMO );
			// Favorited promos survive, so a later insert of the same itemID finds the row and
			// keeps its favorite flag.
			if ( !entry.itemFavorite )
			{
				// Deletes by itemID, so every row sharing that id goes, not just the one the
				// cursor is on.
				delete( entry.itemID, PROMO_TABLE_NAME );
			}
			cursor.moveToNext();
		}
		cursor.close();
	}

	public boolean getBookmarked( ItemEntry sEntry )
	{
		SQLiteDatabase db = getReadableDatabase();
		String TableName = getTableName( sEntry.itemType );
		// Matches on itemID, categoryID and favorite = 1 together; a stored row whose categoryID
		// differs from the entry's reads as not bookmarked.
		Cursor cursor = db.query( TableName, null, 
				ITEM_ID + "=" + sEntry.itemID  + " AND " + CATEGORY_ID + "=" + sEntry.categoryID + " AND " + ITEM_FAVORITE + "= 1", null, null, null, null );
		boolean rowExist = cursor.getCount()>0;
		if ( rowExist )
		{
			Logger.debug("already favorited = " + sEntry.title );
		}
		cursor.close();
		return rowExist;
	}
	
	public boolean insert( 	ItemEntry entry )
	{
		boolean success = false;
		String TableName = getTableName( entry.itemType );
		try
		{
			SQLiteDatabase db = getReadableDatabase();
			// Upsert keyed on itemID: a new id is inserted with the entry's own favorite flag as
			// given.
			if ( !checkRecordExist( entry ))
			{
				db.insert(TableName, null, getContentValue( entry, false ) );
				Logger.debug("New item added " + entry.title );
			}
			else
			{
				// Incoming data carries no user choice, so the stored favorite flag is copied into
				// the entry before update rewrites every column, including itemFavorite.
				entry.itemFavorite = getBookmarked(entry );
				update( entry, false);
				Logger.debug("Exist item update " + entry.title );
			}
			success = true;
		}
		catch ( Exception e )
		{
			Logger.debug("Fail to insert outlet " + entry.title + ", error = " + e.getLocalizedMessage() );
		}
		return success;
	}

	public boolean delete( long rowId , String tableName )
	{
		boolean success = true;
		try
		{
			SQLiteDatabase db = getWritableDatabase();
			// The id is passed as a bound argument, and the method returns false only when an
			// exception is thrown.
			String where = ITEM_ID + "=?";
			String[] whereArgs = { Long.toString(rowId) };
			db.delete( tableName, where, whereArgs );
		}
		catch ( Exception e )
		{
			success = false;
		}
		return success;
	}

	public ItemEntry getItemEntry( Cursor cursor , int itemType )
	{
		ItemEntry entry = new ItemEntry( itemType);	
		// If any column is missing, getColumnIndex gives -1 and the read throws. The exception is
		// logged and the entry comes back with fields filled only up to that point, the rest at
		// constructor defaults.
		try
		{
			entry.categoryID 	= cursor.getInt( cursor.getColumnIndex( CATEGORY_ID ) 		) ;
			entry.categoryName	= cursor.getString( cursor.getColumnIndex( CATEGORY_NAME ) 		) ;
			
			entry.subCategoryID   	= cursor.getInt( cursor.getColumnIndex( SUBCATEGORY_ID ) 			) ;
			entry.subCategoryName 	= cursor.getString( cursor.getColumnIndex( SUBCATEGORY_NAME ) 	) ;
			
			entry.terminalID   	= cursor.getInt( cursor.getColumnIndex( TERMINAL_ID ) 			) ;
			entry.terminalName 	= cursor.getString( cursor.getColumnIndex( TERMINAL_NAME) 	) ;
			
			entry.locationID   	= cursor.getInt( cursor.getColumnIndex( LOCATION_ID ) 			) ;
			entry.locationName 	= cursor.getString( cursor.getColumnIndex( LOCATION_NAME ) 		) ;
			
			entry.sublocationID   	= cursor.getInt( cursor.getColumnIndex( SUBLOCATION_ID ) 				) ;
			entry.sublocationName 	= cursor.getString( cursor.getColumnIndex( SUBLOCATION_NAME) 	) ;
			
			entry.locationX   		= cursor.getInt( cursor.getColumnIndex( LOCATION_X ))  ;
			entry.locationY 		= cursor.getInt( cursor.getColumnIndex( LOCATION_Y ))  ;
			
			entry.itemID 		= cursor.getInt( cursor.getColumnIndex( ITEM_ID ) 				) ;
			entry.title 		= cursor.getString( cursor.getColumnIndex( ITEM_TITLE) ) ;
			
			entry.description	= cursor.getString( cursor.getColumnIndex( ITEM_DESC) ) ;
			
			entry.shareTwitter 	= cursor.getString( cursor.getColumnIndex( SHARE_TWITTER_DESC )) ;
			entry.shareFBTitle  = cursor.getString( cursor.getColumnIndex( SHARE_FB_TITLE  )) ;
			entry.shareFBDesc	= cursor.getString( cursor.getColumnIndex( SHARE_FB_DESC   )) ;
			
			entry.shareMailTitle = cursor.getString( cursor.getColumnIndex( SHARE_MAIL_TITLE )) ;
			entry.shareMailDesc  = cursor.getString( cursor.getColumnIndex( SHARE_MAIL_DESC  )) ;
			
			entry.link			= cursor.getString( cursor.getColumnIndex( ITEM_LINK) ) ;
			entry.contactNo	    = cursor.getString( cursor.getColumnIndex( ITEM_CONTACT) ) ;
			entry.itemStatus 	= cursor.getInt( cursor.getColumnIndex( ITEM_STATUS) ) ;
			entry.createDate	= cursor.getString( cursor.getColumnIndex(ITEM_CREATEDATE) ) ;
			entry.updateDate	= cursor.getString( cursor.getColumnIndex(ITEM_UPDATEDATE) ) ;
			entry.updateTimeStamp	= cursor.getString( cursor.getColumnIndex(ITEM_TIMESTAMP) ) ;
			entry.startDate	= cursor.getString( cursor.getColumnIndex(ITEM_STARTDATE) ) ;
			entry.endDate	= cursor.getString( cursor.getColumnIndex(ITEM_ENDDATE) ) ;
			
			entry.imageCount = cursor.getInt( cursor.getColumnIndex( IMAGE_COUNT ) );
			entry.metatag   =  cursor.getString( cursor.getColumnIndex( META_TAG ) ) ;
			// The stored value is an integer; 0 means false and any other value means true, the
			// reverse of the 1/0 written by getContentValue.
			int isFavorite = cursor.getInt( cursor.getColumnIndex( ITEM_FAVORITE )) ;
			if ( isFavorite == 0 )
				entry.itemFavorite	= false ;
			else
				entry.itemFavorite	= true ;
			
			int hasIcon = cursor.getInt( cursor.getColumnIndex( HAS_ICON ) ) ;
			if ( hasIcon == 0)
				entry.hasIcon = false ;
			else
				entry.hasIcon = true ;
			
		}
		catch ( Exception e )
		{
			Logger.error( "Fail to get item : " + e.getMessage() );
		}
	    
		return entry;
	}
	
	private ContentValues getContentValue( ItemEntry entry , boolean saveFavorite )
	{
		ContentValues cv = new ContentValues();		

		cv.put( CATEGORY_ID, 		entry.categoryID 			);
		cv.put( CATEGORY_NAME,      entry.categoryName 			);
		cv.put( SUBCATEGORY_ID,   	entry.subCategoryID 		);
		cv.put( SUBCATEGORY_NAME, 	entry.subCategoryName 		);
		cv.put( TERMINAL_ID,	 	entry.terminalID 			);
		cv.put( TERMINAL_NAME, 		entry.terminalName 			);
		cv.put( LOCATION_ID, 		entry.locationID 			);
		cv.put( LOCATION_NAME, 		entry.locationName 			);
		cv.put( SUBLOCATION_ID, 	entry.sublocationID 		);
		cv.put( SUBLOCATION_NAME, 	entry.sublocationName 		);
		cv.put( LOCATION_X, 		entry.locationX 			);
		cv.put( LOCATION_Y, 		entry.locationY 			);
		cv.put( ITEM_ID, 		    entry.itemID 	  			);
		cv.put( ITEM_TITLE,         entry.title 				);
		cv.put( ITEM_DESC, 	        entry.description 			);
		cv.put( SHARE_TWITTER_DESC, entry.shareTwitter 	    );
		cv.put( SHARE_FB_TITLE, 	entry.shareFBTitle 	    );
		cv.put( SHARE_FB_DESC, 	    entry.shareFBDesc 	    );
		cv.put( SHARE_MAIL_TITLE, 	entry.shareMailTitle 	);
		cv.put( SHARE_MAIL_DESC, 	entry.shareMailDesc 	);
		cv.put( ITEM_LINK, 			entry.link 				);
		cv.put( ITEM_CONTACT, 		entry.contactNo 		);
		cv.put( ITEM_STATUS, 		entry.itemStatus 		);
		cv.put( ITEM_CREATEDATE, 	entry.createDate 		);
		cv.put( ITEM_UPDATEDATE, 	entry.updateDate 		);
		cv.put( ITEM_TIMESTAMP, 	entry.updateTimeStamp 	);
		cv.put( IMAGE_COUNT, 	    entry.imageCount 		);
		cv.put( META_TAG, 	        entry.metatag 		    );
		cv.put( ITEM_STARTDATE,		entry.startDate         );
		cv.put( ITEM_ENDDATE,	    entry.endDate           );
		
		// Booleans are written as 1 or 0. Every column is put, so an update through these values
		// overwrites each stored field, the favorite flag included.
		if ( entry.itemFavorite )
			cv.put( ITEM_FAVORITE, 1 );
		else
			cv.put( ITEM_FAVORITE, 0 );
		
		if ( entry.hasIcon )
			cv.put( HAS_ICON, 1 );
		else
			cv.put( HAS_ICON, 0 );
		
		return cv;
	}

	public boolean update( ItemEntry entry , boolean saveFavorite )
	{
		boolean updated = false;
		
		if ( entry != null )
		{
			try
			{
				SQLiteDatabase db = getWritableDatabase();
				String where = ITEM_ID + "=?";
				String[] whereArgs = { Long.toString(entry.itemID) };
				Logger.debug("item updated = " + entry.title );
				// Rows are matched by itemID within the table picked by itemType; a null entry
				// returns false without touching the database.
				db.update( getTableName(entry.itemType), getContentValue( entry, saveFavorite), where, whereArgs );
				updated = true;
			}
			catch ( Exception e )
			{
				Logger.debug("Fail to inser outlet " + entry.title + ", error = " + e.getLocalizedMessage() );			
			}
		}
		
		return updated;
	}

	private void copyDataBase() throws IOException
	{
		//Open your local db as the input stream
		InputStream mInput = mContext.getAssets().open( DATABASE_NAME);
		// Path to the just created empty db
		String outFileName = DB_PATH + DATABASE_NAME;
		//Open the empty db as the output stream
		OutputStream mOutput = new FileOutputStream( outFileName );
		//transfer bytes from the inputfile to the outputfile
		byte[] mBuffer = new byte[1024];
		int mLength;
		// Copies in 1024-byte chunks until read returns -1 at the end of the asset.
		while ((mLength = mInput.read(mBuffer))>0)
		{
			mOutput.write(mBuffer, 0, mLength);
		}
		//Close the streams
		mOutput.flush();
		mOutput.close();
		mInput.close();
	}

	private boolean checkDataBase()
	{
		File dbFile = new File(DB_PATH + DATABASE_NAME);
		// Only the file's existence is checked, so any file at this path, even an empty one, stops
		// the asset copy.
		return dbFile.exists();
	}
	
	private boolean checkRecordExist( ItemEntry entry )
	{
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.query(
		getTableName(entry.itemType), null, ITEM_ID + "=" + entry.itemID, null, null, null, null );
		// Existence is by itemID alone within the item's table, whatever categoryID the row has.
		boolean rowExist = cursor.getCount()>0;
		cursor.close();
		return rowExist;
	}
	
	// item type: 0 outlet, 1 service, 2 promo, 4 terminal
	private String getTableName( int itemType )
	{
		// An itemType outside the four cases returns the empty string as the table name.
		String TableName = "";
		switch ( itemType )
		{
			case ItemEntry.OUTLET:
				TableName = OUTLET_TABLE_NAME;
				break;
			case ItemEntry.SERVICE:
				TableName = SERVICE_TABLE_NAME;
				break;
			case ItemEntry.PROMO:
				TableName = PROMO_TABLE_NAME;
				break;
			case ItemEntry.TERMINAL:
				TableName = TERMINAL_TABLE_NAME;
				break;
		}
		return TableName;
	}

	
}
