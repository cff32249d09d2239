/*
 * Saves and loads PNG bitmaps, preferring a folder on external storage and falling back to the
 * app's private internal files. The external folder sits under the app's external files directory,
 * or the storage root when that is unavailable, in a subfolder named from the settings token, with
 * thumbnails one level deeper in "thumbnails"; internally, thumbnails are told apart by a "small_"
 * prefix. Loading follows the same order and tries internal storage whenever the external read
 * yields nothing.
 */
package com.brarorel.core.main.items;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.brarorel.core.main.AppSettings;
import com.brarorel.core.main.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ThumbnailCache
{
	/**
	 * Computed once when the class loads, so AppSettings must already hold a token; dots become
	 * underscores, e.g. "a.b" gives "a_b".
	 */
	public static final String cacheDirName = AppSettings.getInstance().getToken().replace(".", "_");

	private boolean isExternalStorageAvailable()
	{
		boolean mExternalStorageAvailable;
		String state = Environment.getExternalStorageState();

		// Only mounted, writable media counts; read-only media is treated as unavailable, for
		// loading too.
		if (Environment.MEDIA_MOUNTED.equals(state)) 
		{
			// We can read and write the media
			mExternalStorageAvailable = true;
			Log.i("isSDAvailable", "External storage card is readable and writable.");
		} 
		else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) 
		{
			// We can only read the media
			mExternalStorageAvailable = false;
		} 
		else 
		{
			// Something else is wrong. It may be one of many other states, but all we need to know is we can neither read nor write
			mExternalStorageAvailable = false;
		}

		return mExternalStorageAvailable;
	}

	private String getCacheDir(String fileName, boolean isThumbnail)
	{
		String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		Context context = AppSettings.getInstance().getContext();

		if (context != null)
		{
			File dir = context.getExternalFilesDir(null);
			if (dir != null)
				externalPath = dir.getAbsolutePath();
		}

		// With part empty the path ends in a separator, e.g. "ext/a_b/", while thumbnails give
		// "ext/a_b/thumbnails".
		String part = isThumbnail ? "thumbnails" : "";
		return String.format("%s%s%s%s%s", externalPath, File.separator, cacheDirName, File.separator, part);
	}

	private boolean saveToExternal(Bitmap thumb, String name, boolean isThumbnail)
	{
		boolean result = true;
		String dirName = getCacheDir(name, isThumbnail);

		try 
		{
			File ph = new File(dirName);						
			
			if (!ph.exists())
			{
				ph.mkdirs();
				// The .nomedia marker is created only when this call makes the directory; it keeps
				// media scanners from indexing the cached images.
				new File(dirName, ".nomedia").createNewFile();
			}
			
			File file = new File(dirName, name);
			file.createNewFile();
			
			OutputStream fOut = new FileOutputStream(file);
	        thumb.compress(Bitmap.CompressFormat.PNG, 100, fOut);

	        fOut.flush();
	        fOut.close();
		}
		catch(Exception e)
		{
			// Any failure returns false, so saveThumbnail retries in internal storage.
			result = false;
			Logger.logVerbose(e.getMessage());
		}
		
		return result;
	}
	
	private boolean saveToInternal(Bitmap thumb, String name, boolean isThumbnail)
	{
		boolean result = true;
		String fileName = isThumbnail ? String.format("small_%s", name) : name;

		try
		{
			// MODE_PRIVATE replaces an existing file with the same name.
			FileOutputStream outputStream = AppSettings.getInstance().getContext().openFileOutput( fileName, Context.MODE_PRIVATE );
			
			thumb.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
			outputStream.close();
		}
		catch(Exception e)
		{
			result = false;
			Logger.logVerbose(e.getMessage());
		}
		
		return result;
	}
	
	public Bitmap getThumbnail(String fileName, boolean isThumbnail)
	{
        String storage = getCacheDir(fileName, isThumbnail);
        Bitmap bitmap = null;
        
		try
		{
			if (isExternalStorageAvailable())
				bitmap = BitmapFactory.decodeFile(storage + "/" + fileName);
		}
		catch (Exception ex) 
		{
	        Log.e("getThumbnail() on external storage", ex.getMessage());	    
	    }
        
        // decodeFile returns null for a missing or unreadable file, which sends the lookup to
        // internal storage.
        if (bitmap == null)
        {
        	try
        	{
    			String searchedFile = isThumbnail ? String.format("small_%s", fileName) : fileName;
    			File file = AppSettings.getInstance().getContext().getFileStreamPath(searchedFile);
    			
				FileInputStream fis = new FileInputStream(file);
				
				bitmap = BitmapFactory.decodeStream(fis);
				fis.close();
			}
			catch (Exception e) 
			{
				// A missing internal file throws FileNotFoundException here, so null is returned
				// when neither location has the image.
				e.printStackTrace();
			}
        }
		
		return bitmap;	
	}
	
	public boolean saveThumbnail(Bitmap thumb, String fileName, boolean isThumbnail)
	{
		boolean result = false;
		
		if (isExternalStorageAvailable())
			result = saveToExternal(thumb, fileName, isThumbnail);
		
		if (!result)
			result = saveToInternal(thumb, fileName, isThumbnail);
				
		return result;
	}
}
