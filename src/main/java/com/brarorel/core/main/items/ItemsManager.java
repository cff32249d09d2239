/*
 * Keeps the server's item list in memory and mirrors it into ItemsDatabase and ThumbnailCache
 * files. loadFromServer fetches the list and splits it into level-1 categories and other items,
 * keeping each one's JSON text. fetchItems and fetchCategories then rewrite database rows whose
 * JSON differs, while updateItems and updateCategories delete rows the server lacks and download,
 * save and insert the new ones. That download step leaves the inserted guids, their count and an
 * updated flag for callers to read afterwards. loadDefaults seeds an empty database from assets,
 * and getItem and getItems read rows back with cached bitmaps.
 */
package com.brarorel.core.main.items;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

import com.brarorel.core.main.AppSettings;
import com.brarorel.core.main.ImageSize;
import com.brarorel.core.main.activity.ImageGridAdapter;
import com.brarorel.core.main.model.Item;
import com.brarorel.core.main.util.AppUtils;
import com.brarorel.core.main.util.ItemParser;
import com.brarorel.core.main.util.ListUtils;
import com.brarorel.core.main.util.Logger;
import com.brarorel.core.resources.StringResources;
import com.brarorel.core.social.ApiException;

public class ItemsManager {
	
	
	//********* Data ***********
	
	// add Categories for internal separation
	private Hashtable<String, Item> itemsById = new Hashtable<String, Item>(); 
	/**
	 * Server items whose level is "1", keyed by guid; all other levels go to itemsById.
	 */
	private Hashtable<String, Item> categoriesById = new Hashtable<String, Item>(); 
	
	/**
	 * JSON text of each parsed server item, kept by guid so syncItems can compare it with the
	 * database copy as a string.
	 */
	private Hashtable<String, String> itemJsonById = new Hashtable<String, String>();
	private Hashtable<String, String> categoryJsonById = new Hashtable<String, String>();
	
	/**
	 * Set by downloadBitmaps for its own scope and cleared by a null server response.
	 */
	private boolean itemsUpdated = false;
	private boolean categoriesUpdated = false;
	
	private ItemsListener listener;
	private static String LOG_TAG = "Items Manager:";

	/**
	 * Guids inserted by the latest downloadBitmaps call; each call replaces the list rather than
	 * adding to it, and it is null before the first call.
	 */
	private List<String> pendingNames;

	/**
	 * Count of rows inserted by the latest downloadBitmaps call, reset to zero at its start.
	 */
	private int addedCount = 0;

	
	//********** Instance **********
	
	private static volatile ItemsManager instance = null;
	
	/**
	 * Double-checked locking: the second null test inside the lock stops two threads that both saw
	 * null from each creating an instance, and the volatile field lets them see the finished
	 * object.
	 */
	public static ItemsManager getInstance() {
		if (instance == null) {
			synchronized (ItemsManager.class) {
				if (instance == null)
					instance = new ItemsManager();
			}
		}
		return instance;
	}
	
	private ItemsManager() {
	}
	
	//********* Implementation **********

	private void applyOriginalBitmap(Bitmap image, Item item) {
		item.setImage(image);
	}
	
	private void applyThumbBitmap(Bitmap image, Item item) {
		item.setThumbnail(image);
	}
	
	/**
	 * Original and thumbnail are stored under the same name; the thumbnail flag is what keeps the
	 * two files apart in the cache.
	 */
	private boolean saveBitmap(Bitmap bitmap, String guid, boolean thumbnail) {
		ThumbnailCache cache = new ThumbnailCache();
		return cache.saveThumbnail(bitmap, guid, thumbnail);
	}
	
	/**
	 * Returns false only for a scope without a case; a database exception is logged and the
	 * comparison still runs.
	 */
	private boolean syncItems(LoadScope scope) {
		Hashtable<String, String> table = null;	
		List<Item> items = new ArrayList<Item>();
		try {
			ItemsDatabase.getInstance().open(true);
			switch(scope) {
			case eItemOnly:
				items = ItemsDatabase.getInstance().getRootItems(ImageSize.eNone);
				table = itemJsonById;
				break;
			case eCategory:
				items = ItemsDatabase.getInstance().getLevel1Items(ImageSize.eNone);
				table = categoryJsonById;
				break;
			default:
				return false;
			}
		}
		catch (Exception e){
			Log.e("PRItemsManager", "");
			Logger.logVerbose(e.getMessage());
		}
		finally {
			ItemsDatabase.getInstance().close();
		}
		List<String> changed = new ArrayList<String>();
		
		// A row whose guid the server list lacks is skipped. If row g has JSON A and the server
		// table maps g to B with A not equal to B, then B is collected, parsed into a new Item and
		// written over the row below.
		for(Item item : items) {
			String json = item.toJson().toString();
			String parsed = table.get(item.getGuid());
			if (parsed != null && !json.equals(parsed))
				changed.add(parsed);
		}
		try {
			// The reads above open with true and these writes with false.
			ItemsDatabase.getInstance().open(false);
			for(String json : changed) {
				Item i = new Item();
				if (i.readJson(new JSONObject(json)))
					ItemsDatabase.getInstance().updateItem(i);
			}
		}
		catch (Exception e) {
			Logger.logVerbose(e.getMessage());
		}
		finally {
			ItemsDatabase.getInstance().close();
		}
		return true;
	}
	
	/**
	 * All four tables are cleared first, so a bad status or bad JSON leaves them empty. The
	 * payload must have status "ok" in any letter case, and its "data" string holds the item list.
	 */
	private boolean parseItems(String result) {
		itemsById.clear();
		categoriesById.clear();
		itemJsonById.clear();
		categoryJsonById.clear();
		try {
			JSONObject json = new JSONObject(result);
			String status = json.getString("status");
			if (!status.equalsIgnoreCase("ok"))
				return false;
			result = json.getString("data");
		}
		catch(Exception e){
			Logger.logVerbose(e.getMessage());
			return false;
		}
		
		List<Item> items = ItemParser.parseItems(result);
		
		for(Item i : items) {
			// Level is compared as text, so only "1" counts as a category.
			if (i.getLevel().equalsIgnoreCase("1")) {
				categoriesById.put(i.getGuid(), i);
				categoryJsonById.put(i.getGuid(), i.toJson().toString());
			}
			else {
				itemsById.put(i.getGuid(), i);
				itemJsonById.put(i.getGuid(), i.toJson().toString());
			}
		}
		return true;
	}
	
	/**
	 * For server guids {a,b} and database guids {b,c}: b is skipped, c is deleted and a is
	 * downloaded.
	 */
	private boolean downloadBitmaps(Set<String> serverGuids, Set<String> localGuids, LoadScope scope) {
		// For server {a,b} and local {b,c} the intersection is {b}; removing it from both sets
		// leaves {a} to download and {c} to delete.
		Set<String> eqguids = ListUtils.intersect(localGuids, serverGuids);
		// removing duplicated
		serverGuids.removeAll(eqguids);
		localGuids.removeAll(eqguids);
		
		// The rows deleted are the database guids absent from the server list.
		ItemsDatabase.getInstance().deleteItems(localGuids);
		
		// loading
		Item it;
		Bitmap source;
		Bitmap thumb;
		// Reset before the loop so the count and names describe this call alone.
		pendingNames = new ArrayList<String>();
		addedCount = 0;
		for(String guid : serverGuids) {
			switch(scope) {
			case eItemOnly:
				it = itemsById.get(guid); 
				break;
			case eCategory:
				it = categoriesById.get(guid); 
				break;
			default:
				return false;
			}
			Log.i(getClass().toString(), String.format("Downloading bitmap: %s",it.getGuid()));
			source = ServerApi.getInstance().downloadItemBitmap(it.getGuid());
			if (source != null) {
				// The thumbnail is re-encoded at the grid adapter's size; if that fails nothing is
				// saved or inserted for this guid.
				thumb = AppUtils.recodeBitmap(source,  ImageGridAdapter.getSize());
				applyOriginalBitmap(source, it);
				if (thumb != null) {
					applyThumbBitmap(thumb, it);
					if (saveBitmap(source, it.getGuid() + ".pritem", false) && 
							saveBitmap(thumb, it.getGuid() + ".pritem", true)) {
					
						// A row is inserted only after both files are saved, and -1 means the
						// insert failed. Only then are both bitmaps recycled and the guid counted.
						if (-1 != ItemsDatabase.getInstance().insertItem(it, false)) {
							it.getImage().recycle();
							it.getThumbnail().recycle();
							addedCount++;
							pendingNames.add(guid);
						}
					}
				}
			}
			else
				Log.e(LOG_TAG, it.getGuid());
		}
		// With additions, only the flag for this scope becomes true and the other is cleared: an
		// eCategory pass with one insert gives categoriesUpdated true and itemsUpdated false. With
		// none, both are cleared.
		if (addedCount > 0) {
			categoriesUpdated = (scope != LoadScope.eItemOnly) ? true : false;
			itemsUpdated = (scope == LoadScope.eItemOnly) ? true : false;
			}
		else {
			categoriesUpdated = itemsUpdated = false;
		}
		return false;
		
	}
	
	private void cleanupDatabase() {
		try {
			ItemsDatabase.getInstance().open(true);
			// clearing all data from database
			ItemsDatabase.getInstance().clearItems();
		}
		catch (Exception e) {
			Logger.logVerbose(e.getMessage());
		}
		finally {
			ItemsDatabase.getInstance().close();
		}
	}
	
	/**
	 * The row is always read without images; type only chooses which cache files are loaded
	 * afterwards.
	 */
	public Item getItem(String guid, ImageSize type) {
		ItemsDatabase db = ItemsDatabase.getInstance();
		Item item;
		try {
			db.open(true);
			item = db.getItem(guid, ImageSize.eNone);
		}
		catch (Exception e) {
			Logger.logVerbose(e.getMessage());
			return null;
		}
		finally {
			db.close();
		}
		
		ThumbnailCache cache = new ThumbnailCache(); 
		Bitmap original = null;
		Bitmap thumb = null;
		switch(type) {
		case eNone:
			break;
		case eOriginal:
			original = cache.getThumbnail(String.format("%s.pritem",  guid), false);
			break;
		case eSmall:
			thumb = cache.getThumbnail(String.format("%s.pritem",  guid), true);
			break;
		case eAll:
			original = cache.getThumbnail(String.format("%s.pritem",  guid), false);
			thumb = cache.getThumbnail(String.format("%s.pritem",  guid), true);
			break;
		}
		// Both bitmaps are set even when null, so eNone leaves the item with no image or
		// thumbnail.
		if (item != null) {
			item.setImage(original);
			item.setThumbnail(thumb);
		}
		return item;
		
	}
	
	public synchronized List<String> getPendingNames() {
		return pendingNames;
	}


	/**
	 * Level-1 rows are read whatever the type; on a database exception the empty list is returned.
	 */
	public List<Item> getItems(ImageSize type){
		List<Item> list = new ArrayList<Item>();
		
		// getting objects
		try {
			ItemsDatabase.getInstance().open(true);
			list = ItemsDatabase.getInstance().getLevel1Items(ImageSize.eNone);
		}
		catch (Exception e){
			Logger.logVerbose(e.getMessage());
			return list;
		}
		finally {
			ItemsDatabase.getInstance().close();
		}
		
		// we have live list of objects
		ThumbnailCache cache = new ThumbnailCache();
		Bitmap bm;
		int count = 0;
		for(Item item : list) {
			if (ImageSize.eOriginal == type) {
				bm = cache.getThumbnail(String.format("%s.pritem",  item.getGuid()), false);
				item.setImage(bm);
			}
			else if(ImageSize.eSmall == type){
				bm = cache.getThumbnail(String.format("%s.pritem",  item.getGuid()), true);
				item.setThumbnail(bm);
				// Missing thumbnails are counted only for eSmall, since only that type reads them.
				if (bm == null)
					count ++;
			}
		}
		// checking abnormal situations (database needs renewal)
		if (count > 0 && count == list.size())
			cleanupDatabase();
		
		return list;
	}
	
	/**
	 * A null response also clears itemsUpdated. A parse failure writes the server-error text
	 * into the supplied error.
	 */
	public boolean loadFromServer(ApiException error, boolean hardCode) {
		boolean result;
		String items = ServerApi.getInstance().fetchItem(error, hardCode);
		
		if (items == null) {				
			itemsUpdated = false;
			result = false;
		} else {
			Log.i("ITEMS FROM SERVER: ", items);
			// On success the four tables hold the new list; on failure parseItems may have left
			// them empty.
			if (parseItems(items)) {
				result = true;
			} else {
				error.setMessage(AppSettings.getInstance().getContext().getString(StringResources.server_error));
				result = false;
			}
		}
		return result;
	}
		
	/**
	 * Fills an empty database from assets: the list is appId/appId.txt and images are
	 * appId/guid.jpg or .png. Thumbnails are sampled to a square of dpToPx(getThumbnailSize()) pixels.
	 */
	public void loadDefaults() {
		Set<String> guids = new HashSet<String>();
		ItemsDatabase.getInstance().open(true);
		try {
			guids = ItemsDatabase.getInstance().getAllGuids();
		}
		catch (Exception e) {
			Logger.logVerbose(e.getMessage());
		}
		finally {
			ItemsDatabase.getInstance().close();
		}
		// defaults are loaded only into an empty database
		if (guids.size() > 0)
			return;
		
		String appId = AppSettings.getInstance().getAppId();
		List<Item> defaultItems = ItemParser.parseItems(AppUtils.readAssetAsString(AppSettings.getInstance().getContext(), String.format("%s%s%s.txt", appId, File.separator, appId)));
		
		ItemsDatabase.getInstance().open(false);
		try {
			int count = 0;
			for (Item item : defaultItems) {
				Bitmap bitmap;
				Bitmap thumb;
				String path;
		
				// Children of this one fixed parent id are loaded as .jpg and every other item as
				// .png.
				if ("531dff06-e2c7-701c-016f-486c8d8f74ab".equalsIgnoreCase(item.getParentId()))
					path = String.format("%s%s%s.jpg", appId, File.separator, item.getGuid());
				else
					path = String.format("%s%s%s.png", appId, File.separator, item.getGuid());
				bitmap = AppUtils.loadAssetBitmapFull(AppSettings.getInstance().getContext(), path);
				// The thumbnail is sampled to a square of the thumbnail size converted from dp to
				// pixels.
				thumb = AppUtils.loadSampledAssetBitmap(AppUtils.dpToPx(AppSettings.getInstance().getThumbnailSize()), AppUtils.dpToPx(AppSettings.getInstance().getThumbnailSize()), AppSettings.getInstance().getContext(), path); 
				if (bitmap == null || thumb == null)
					Log.e(LOG_TAG, String.format("DEFAULT THUMB ERROR! %s", item.getGuid()));
				else {
					applyOriginalBitmap(bitmap, item);
					applyThumbBitmap(thumb, item);
					if (!saveBitmap(bitmap, item.getGuid() + ".pritem", false) || 
							!saveBitmap(thumb, item.getGuid() + ".pritem", true))
						continue;
					// Called after both files are saved and before the row is inserted.
					AppSettings.getInstance().clearDetail(item);
					if (-1 == ItemsDatabase.getInstance().insertItem(item, false))
						continue;
					count++;
					// Progress is reported from the eleventh insert onward, once per further
					// insert, and not at all without a listener.
					if (count > 10 && listener != null)
						listener.onProgress();
					Log.i(getClass().toString(), String.format("Default %s was added to DB", item.getGuid()));
				}
				// Bitmaps are released once saved, because the cache files keep the images.
				if (bitmap != null)
					bitmap.recycle();
				if (thumb != null)
					thumb.recycle();
			}
		}
		catch(Exception e) {
			Logger.logVerbose(e.getMessage());

		}
		finally {
			ItemsDatabase.getInstance().close();
		}
	}
	
	
	public boolean updateItems() {
		try{
			// keySet is a live view of itemsById, so when downloadBitmaps removes guids already in
			// the database from it, those entries also leave itemsById.
			Set<String> set = itemsById.keySet(); 
			Set<String> sub;
			ItemsDatabase.getInstance().open(false);
			sub = ItemsDatabase.getInstance().getLevel0Guids();
			// adding new items
			downloadBitmaps(set, sub, LoadScope.eItemOnly);
		}
		catch (Exception e) {
			Logger.logVerbose(e.getMessage());
			// Returns true on every path; callers learn of new rows from isItemsUpdated,
			// getAddedCount and getPendingNames.
			return true;
		}
		finally {
			ItemsDatabase.getInstance().close();
		}
		return true;
	}
	
	public boolean updateCategories() {
		// Live key view again: guids already stored as level-1 rows are removed from
		// categoriesById as well.
		Set<String> set = categoriesById.keySet(); 
		Set<String> sub;
		// adding new categories
		try {
			ItemsDatabase.getInstance().open(false);
			sub = ItemsDatabase.getInstance().getLevel1Guids();
			downloadBitmaps(set, sub, LoadScope.eCategory);
		}
		catch(Exception e) {
			Logger.logVerbose(e.getMessage());
			return true;
		}
		finally {
			ItemsDatabase.getInstance().close();
		}
		return true;
	}
	
	/**
	 * Compares against the tables filled by loadFromServer; before a successful load they are
	 * empty and no row changes.
	 */
	public boolean fetchItems() {
		return syncItems(LoadScope.eItemOnly);
	}
	
	public boolean fetchCategories() {
		return syncItems(LoadScope.eCategory);
	}

	
	public boolean isItemsUpdated() {
		return itemsUpdated;
	}
	
	public boolean isCategoriesUpdated() {
		return categoriesUpdated;
	}

	public int getAddedCount() {
		return addedCount;
	}



}
