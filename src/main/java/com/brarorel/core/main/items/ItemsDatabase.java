/*
 * A process-wide singleton over the SQLite table titems of catalog items, with a reference-counted
 * open and close. Callers must call open before any query or write and pair it with close; the
 * connection is released only when the count returns to zero. Each query picks a column set by
 * ImageSize, and readItem maps the columns by position into an Item, decoding picture blobs to
 * bitmaps. Writes go the other way through toContentValues, which compresses the bitmaps. Errors
 * while reading rows or writing are logged and produce empty or default results.
 */
package com.brarorel.core.main.items;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.brarorel.core.main.AppSettings;
import com.brarorel.core.main.ImageSize;
import com.brarorel.core.main.model.Item;
import com.brarorel.core.main.util.AppUtils;
import com.brarorel.core.main.util.DatabaseHelper;
import com.brarorel.core.main.util.ImageFormat;
import com.brarorel.core.main.util.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ItemsDatabase {

	/**
	 * volatile makes the double-checked locking in getInstance publish a fully built instance.
	 */
	private static volatile ItemsDatabase instance;
	private DatabaseHelper dbHelper;
	private SQLiteDatabase database;
	/**
	 * Counts open calls not yet matched by close; it is changed only under the class lock.
	 */
	private int openCount = 0;
	/**
	 * readItem reads by index, so guid to parent_id must stay at indexes 0 to 8 and the picture at
	 * 9. picture_small sits at 10 only in this set.
	 */
	private String[] fullColumns = new String[] {
			"guid", "name", "comment",
			"link", "price", "discount",
			"items_order", "level",
			"parent_id", "picture", "picture_small" };

	private String[] basicColumns = new String[] { "guid",
			"name", "comment", "link",
			"price", "discount",
			"items_order", "level", "parent_id",
			"picture" };

	/**
	 * Here index 9 is the small picture, which readItem reads for eSmall.
	 */
	private String[] smallPictureColumns = new String[] { "guid",
			"name", "comment", "link",
			"price", "discount",
			"items_order", "level",
			"parent_id", "picture_small" };

	/**
	 * This set has no picture columns and is used for eNone.
	 */
	private String[] noPictureColumns = new String[] { "guid",
			"name", "comment", "link",
			"price", "discount",
			"items_order", "level",
			"parent_id" };

    private String[] messageColumns = new String[] { "_id", "guid",
            "time", "sender", "theme", "message",
            "is_read", "is_removed" };

	private String[] guidColumns = new String[] {"guid"};
    /**
     * AppSettings must already hold a context when getInstance first runs.
     */
    private ItemsDatabase() {
		if (dbHelper == null) {
			dbHelper = new DatabaseHelper(AppSettings.getInstance().getContext());
		}
	}

	public static ItemsDatabase getInstance() {
		if (instance == null) {
			synchronized (ItemsDatabase.class) {
				if (instance == null) {
					instance = new ItemsDatabase();
				}
			}
		}
		return instance;
	}

	/**
	 * Reads the row under the cursor. Index 9 holds whichever picture the ImageSize selected, so
	 * eOriginal and eSmall both read column 9. A null blob leaves that image unset. The cursor
	 * must have been queried with the column set for the same needCover, or the indexes shift.
	 */
	private Item readItem(Cursor cursor, ImageSize needCover) {
		Item item = null;
		if (cursor != null) {
			item = new Item();
			item.setGuid(cursor.getString(0));
			item.setName(cursor.getString(1));
			item.setComment(cursor.getString(2));
			item.setUrl(cursor.getString(3));
			item.setPrice(cursor.getString(4));
			item.setDiscount(cursor.getString(5));
			item.setOrder(cursor.getLong(6));
			item.setLevel(cursor.getString(7));
			item.setParentId(cursor.getString(8));

			switch (needCover) {
				case eNone:
					break;
				case eOriginal:
					byte[] pictureBytes = cursor.getBlob(9);
					setFullPicture(item, pictureBytes);
					break;
				case eSmall:
					byte[] smallPictureBytes = cursor.getBlob(9);
					setSmallPicture(item, smallPictureBytes);
					break;
				case eAll:
					byte[] fullPictureBytes = cursor.getBlob(9);
					byte[] thumbnailBytes = cursor.getBlob(10);
					setFullPicture(item, fullPictureBytes);
					setSmallPicture(item, thumbnailBytes);
					break;
			}
		}
		return item;
	}

	private void setFullPicture(Item item, byte[] pictureBytes) {
		if (pictureBytes != null) {
			Bitmap picture = BitmapFactory.decodeByteArray(pictureBytes, 0,
					pictureBytes.length);
			item.setImage(picture);
		}
	}

	/**
	 * Pictures are written only when includeCover is true, so updateItem, which passes false,
	 * leaves stored pictures unchanged. Items under one particular parent guid are compressed as
	 * JPEG and all others as PNG, and the image and its thumbnail share that format.
	 */
	private ContentValues toContentValues(Item item,
			boolean includeCover) {
		ContentValues values = new ContentValues();
		values.put("guid", item.getGuid());
		values.put("name", item.getName());
		values.put("comment", item.getComment());
		values.put("link", item.getUrl());
		values.put("price", item.getPrice());
		values.put("discount", item.getDiscount());
		values.put("items_order", item.getOrder());
		values.put("level", item.getLevel());
		values.put("parent_id", item.getParentId());

		if (includeCover) {
			ImageFormat format;
			if (item.getParentId().equalsIgnoreCase("531dff06-e2c7-701c-016f-486c8d8f74ab")) {
				format = ImageFormat.eJpg;
			} else {
				format = ImageFormat.ePng;
			}
			values.put("picture", AppUtils.compressBitmap(item.getImage(), format));
			values.put("picture_small", AppUtils.compressBitmap(
					item.getThumbnail(), format));
		}
		return values;
	}

	private void setSmallPicture(Item item, byte[] pictureBytes) {
		if (pictureBytes != null) {
			Bitmap thumbnail = BitmapFactory.decodeByteArray(pictureBytes, 0,
					pictureBytes.length);
			item.setThumbnail(thumbnail);
		}
	}

	/**
	 * Needs a connection from open. It returns the new row id from insert, -1 when SQLite rejects
	 * the row, or 0 when building the values or inserting throws.
	 */
	public long insertItem(Item item, boolean withCover) {
		long insertId = 0;
		try {
			ContentValues values = toContentValues(item, withCover);

			insertId = database.insert("titems", null, values);
		} catch (Exception e) {
			Logger.logVerbose(e.getMessage());
		}
		return insertId;
	}

	/**
	 * Returns the first matching row by items_order, or null when no row has that guid.
	 */
	public Item getItem(String guid, ImageSize needCover) {
		Item result = null;
		List<Item> list = queryItems("titems",
				"guid = ?", new String[]{guid},
				"items_order", needCover);
		if (list.size() > 0) {
			result = list.get(0);
		}
		return result;
	}

	/**
	 * Root items are stored with level "0".
	 */
	public List<Item> getRootItems(ImageSize needCover) {
		List<Item> result = queryItems("titems",
				"level = ?",
				new String[]{"0"},
				"items_order", needCover);
		return result;
	}

	/**
	 * Gives the child guids in items_order; ItemsLoadTask calls this for a dialog's category.
	 */
	public List<String> getChildGuids(String guid) {
		List<String> result = queryStrings(
                "titems", guidColumns, "parent_id = ?",
				new String[]{guid}, "items_order");
		return result;
	}

	/**
	 * Returns an empty list when the database is closed. The fullColumns default stays only if
	 * needCover matches no case. A row that fails to read ends the loop, the error is logged and
	 * the rows already read are kept.
	 */
	public List<Item> queryItems(String table, String where,
			String[] whereSelections, String order, ImageSize needCover) {
		List<Item> result = new ArrayList<Item>();
		Item item = null;
		Cursor cursor = null;
		String[] columns = fullColumns;
		if (database.isOpen()) {
			switch (needCover) {
				case eNone:
					columns = noPictureColumns;
					break;
				case eOriginal:
					columns = basicColumns;
					break;
				case eSmall:
					columns = smallPictureColumns;
					break;
				case eAll:
					columns = fullColumns;
					break;
			}
			cursor = database.query(table, columns, where, whereSelections,
					null, null, order);
			try {
				// Without this guard, moveToFirst on an empty cursor would fail and the do-while
				// would still read a row that does not exist.
				if (cursor.getCount() >= 1) {
					cursor.moveToFirst();
					do {
						item = readItem(cursor, needCover);
						if (item != null) {
							result.add(item);
						}
					} while (cursor.moveToNext());
				}
			} catch (Exception error) {
                Log.e("getNeededItems", "ERROR GETTING ITEMS");
                Logger.logVerbose(error.getMessage());
            } finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return result;
	}

	/**
	 * Reads column 0 of each row into a set, so duplicates collapse and the order is lost, unlike
	 * in queryStrings.
	 */
	public Set<String> queryGuids(String table, String[] columns, String where,
                                String[] whereSelections, String order) {
		Set<String> result = new HashSet<String>();
		Cursor cursor = null;

		if (database.isOpen()) {
            cursor = database.query(table, columns, where,
                    whereSelections, null, null, order);
			try {
				// On an empty cursor isAfterLast is true, so the loop body never runs.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					result.add(cursor.getString(0));
					cursor.moveToNext();
				}				
			} catch (Exception e) {
				Logger.logVerbose(e.getMessage());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return result;
	}

    /**
     * Runs one delete per guid; guids with no row delete nothing. Does nothing when the database
     * is closed or was never opened.
     */
    public void deleteItems(Set<String> deleteGuids) {
        if (database != null && database.isOpen()) {
            for (String guid : deleteGuids) {
                String[] whereSelections = new String[] { guid };
                database.delete("titems", "guid = ?",
                        whereSelections);
            }

        }
    }

	/**
	 * Only an open at count 0, or one with no connection yet, fetches a database. Later opens
	 * reuse it whatever readable says, so open(false) after an open(true) keeps the first
	 * connection. The count rises in finally even when fetching fails, so every open still needs
	 * its close.
	 */
	public void open(boolean readable) {
		synchronized (ItemsDatabase.class) {
			try {
				if (openCount == 0 || database == null) {
					if (readable) {
						database = dbHelper.getReadableDatabase();
					} else {
						database = dbHelper.getWritableDatabase();
					}
				}
			} catch (SQLException e) {
				Logger.logVerbose(e.getMessage());
			}
			catch (Exception error) {
				Logger.logVerbose(error.getMessage());
			}
			finally {
				openCount++;
			}
		}
	}

	/**
	 * Rewrites the non-picture columns of the row with the item's guid, returning true only if at
	 * least one row changed.
	 */
	public boolean updateItem(Item item) {
		boolean result = false;
		if (database != null && database.isOpen()) {
			String whereClause = "guid = ?";
			String[] whereArgs = new String[] { item.getGuid() };

			try {
				ContentValues values = toContentValues(item, false);
				result = database.update("titems",
						values, whereClause, whereArgs) > 0;
			} catch (Exception e) {
				Logger.logVerbose(e.getMessage());
			}
		}
		return result;
	}

	/**
	 * Returns an empty string when no item has that guid.
	 */
	public String getItemName(String guid) {
		Item item = getItem(guid, ImageSize.eNone);
		return (item != null ? item.getName() : "");
	}

	/**
	 * Возвращает список всех каталогов, не включая корневой.
	 */
	public List<Item> getLevel1Items(ImageSize needCover) {
		return queryItems("titems",
				"level = ?",
				new String[] { "1" },
				String.format("%s ASC", "items_order"), needCover);
	}

	/**
	 * Collects column 0 in cursor order, keeping duplicates; it returns an empty list when the
	 * database is closed.
	 */
	public List<String> queryStrings(String table, String[] columns, String where, String[] whereSelections,
                                   String order) {
		List<String> result = new ArrayList<String>();
		Cursor cursor = null;

		if (database.isOpen()) {
			cursor = database.query(table, columns, where,
					whereSelections, null, null, order);
			try {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					result.add(cursor.getString(0));
					cursor.moveToNext();
				}				
			} catch (Exception e) {
				Logger.logVerbose(e.getMessage());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return result;
	}

    /**
     * Deletes every row of titems when the connection is open.
     */
    public void clearItems() {
        if (database != null && database.isOpen()) {
            database.delete("titems", null, null);
        }
    }

	/**
	 * Each close must match one open. The count drops every time, and only the close that brings
	 * it to exactly zero releases the helper and the connection.
	 */
	public void close() {
		synchronized (ItemsDatabase.class) {
			openCount--;
			try {
				if (openCount == 0) {
					dbHelper.close();
					if (database.isOpen()) {
						database.close();
					}
				}
			} catch (Exception e) {
				Logger.logVerbose(e.getMessage());
			}
		}
	}

    /**
     * All guids in the table as a set; the level variants below filter on level "1" and "0".
     */
    public Set<String> getAllGuids() {
        return queryGuids("titems", guidColumns, null, null, null);
    }

    public Set<String> getLevel1Guids() {
        return queryGuids("titems", guidColumns, "level = ?",
                new String[] { "1" }, null);
    }

    public Set<String> getLevel0Guids() {
        return queryGuids("titems", guidColumns, "level = ?",
                new String[] { "0" }, null);
    }
}
