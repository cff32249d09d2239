/*
 * UI and media helpers: a cancelable indeterminate progress dialog, alerts titled by MessageType,
 * temporary MediaStore image entries and their file paths, a check that the app files directory
 * can be written, cancelling a notification, and saving a Bitmap as a JPEG under the public
 * Pictures folder. showAlert first dismisses any progress dialog it receives, so a caller can pass
 * its loading dialog and have the result message replace it. saveImage writes the file and then
 * hands it to the media scanner.
 */
package com.brarorel.core.main.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

import com.brarorel.core.main.AppSettings;
import com.brarorel.core.main.BraroRelApp;
import com.brarorel.core.main.items.ActivityTracker;
import com.brarorel.core.resources.StringResources;
import com.brarorel.core.social.MessageType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class DialogUtils
{

	public static ProgressDialog createProgressDialog(Context context)
	{
		// The message text comes from the AppSettings context; the passed context only owns the
		// dialog window.
		ProgressDialog progress = new ProgressDialog(context);
		progress.setIndeterminate(true);
		progress.setCancelable(true);
		progress.setMessage(AppSettings.getInstance().getContext()
				.getString(StringResources.loading_text));

		return progress;
	}
	
	/**
	 * Inserts an image row titled temp.jpg into external storage and returns its content Uri; any
	 * exception is logged and gives null.
	 */
	public static Uri createTempImageUri()
	{
	    Uri tempUri = null;
	    try
	    {
	    	ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "temp.jpg");
            tempUri = AppSettings.getInstance().getContext().getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	    }
	    catch (Exception e)
	    {
	    	Logger.logVerbose(e.getMessage());
	    }
	    return tempUri;
	}

	/**
	 * Returns the DATA column for uri, an empty string when the row can't be read, or null when
	 * the query fails: a null cursor makes moveToFirst throw into the inner catch, then close
	 * throws in finally, which the outer catch turns into null.
	 */
	public static String getImagePath(Uri uri)
	{
		try
		{
			String path = "";
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = AppSettings.getInstance().getContext().getContentResolver()
					.query(uri, projection, null, null, null);
			try
			{
				cursor.moveToFirst();
				return cursor.getString(cursor.getColumnIndex(projection[0]));
			}
			catch (Exception e)
			{
				Logger.logVerbose(e.getMessage());
			}
			finally
			{
				cursor.close();
			}
			return path;
		}
		catch (Exception e)
		{
			Log.e("HELPER", "cant load image!");
		}
		return null;
	}

	public static void showCriticalError(final Activity activity)
	{
		if (activity != null)
		{
			// The alert appears only when a test file can't be made or written in the files
			// directory. OK closes the dialog and finishes the activity, and cancelable is false,
			// so back can't dismiss it.
			if(isFilesDirReadOnly())
			{
				String errmessage = BraroRelApp.getInstance().getResources().getString(StringResources.critical_error);
				DialogUtils.showAlert(activity, errmessage, MessageType.eError, null, false, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						activity.finish();
					}
				});		
			}
		}
	}

	public static void cancelNotification(Context context,int id)
	{
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(id); 
	}
	
	public static void showAlert(Context context, String message, MessageType mt, final ProgressDialog progress)
	{
		showAlert(context, message, mt, progress, true, null);
	}

    /**
     * The method will be called to show an alert message with specified data
     *
     * @param context - data context
     * @param message - error message
     * @param mt - message type
     * @param progress - progress bar
     * @param cancelable - whether the dialog can be cancelled
     * @param onClickListener - listener
     */
	public static void showAlert(Context context, String message, MessageType mt, final ProgressDialog progress, boolean cancelable, DialogInterface.OnClickListener onClickListener)
	{
		if (progress != null)
			progress.dismiss();
		if (context != null)
		{
			try
			{
				String strAlert = "", strOk, text = "";
				// eNothing gives an empty title; a null mt makes the switch throw, and the catch
				// below only logs it.
				switch (mt)
				{
				case eError:
					strAlert = context.getString(StringResources.ERROR);
					break;
				case eInfo:
					strAlert = context.getString(StringResources.INFO);
					break;
				case eTip:
					strAlert = context.getString(StringResources.TIP);
					break;
				case eNothing:
					strAlert = "";
					break;
				}
				strOk = context.getString(StringResources.OK);
				text = message == null ? "" : message;
				AlertDialog.Builder b = new AlertDialog.Builder(context);
				b.setTitle(strAlert);
				b.setMessage(text);
				b.setCancelable(cancelable);
				// With a null listener the OK button still closes the dialog.
				b.setPositiveButton(strOk, onClickListener);
				b.show();
			}
			catch (Exception ee)
			{
				Log.e("Alert info", ee.toString());
			}
		}
	}

	public static void saveImage(Bitmap image)
	{
		String root = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES).toString();
		System.out.println(root + " Root value in saveImage Function");
		String app_name = getAppName();
		File myDir = new File(root + "/" + app_name);
		if (!myDir.exists())
		{
			myDir.mkdirs();
		}
		// A random number from 0 to 9999 names the file, as in Demoapp-42.jpg; an existing file
		// with that name is deleted first and replaced.
		Random generator = new Random();
		int n = 10000;
		n = generator.nextInt(n);
		String fname = "Demoapp-" + n + ".jpg";
		File file = new File(myDir, fname);
		if (file.exists())
		{
			file.delete();
		}
		// Compresses at JPEG quality 90 out of 100; try-with-resources closes the stream whether
		// or not compress throws.
		try (FileOutputStream out = new FileOutputStream(file))
		{
			image.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		}
		catch (Exception e)
		{
			Logger.logError(e.getMessage());
			return;
		}
		// The scan runs only if the write worked. On completion an alert shows the saved file's
		// name. The scanner calls back on a binder thread, so the alert is shown from the main
		// thread over the screen in front (an application context can't show one).
		MediaScannerConnection.scanFile(BraroRelApp.getInstance().getApplicationContext() , new String[] 
				{ file.toString() },
                null, new MediaScannerConnection.OnScanCompletedListener()
				{
					public void onScanCompleted(final String path, Uri uri)
					{
						new Handler(Looper.getMainLooper()).post(new Runnable()
						{
							public void run()
							{
						DialogUtils.showAlert(ActivityTracker.getInstance().getActivity(), 
                                AppSettings.getInstance().getContext().getString(StringResources.saved_msg)
                                        + "\n" + new File(path).getName(), MessageType.eInfo, null);
							}
						});
					}
				});
	}

	/**
	 * Starts from true, so a null files directory or an IOException from createTempFile both
	 * report read-only; otherwise the result is whether the new temp file is writable, and that
	 * file is then deleted.
	 */
	public static boolean isFilesDirReadOnly() {
		boolean isReadOnly = true;
		File filesDir = BraroRelApp.getInstance().getFilesDir();
		if (filesDir != null)
		{
			try {
				File touch = File.createTempFile("upd", "check", filesDir);
				isReadOnly = !touch.canWrite();
				touch.delete();
			} catch (IOException e) {
			}
		}
		return isReadOnly;
	}
	
	/**
	 * The folder name under Pictures follows the default language: "ru" in any case gets the
	 * Russian name, and any other or null language gets Demoapp.
	 */
	private static String getAppName()
	{
		String language = AppUtils.getDefaultLanguage();
		if (language != null && language.equalsIgnoreCase("ru")) {
			return "Демоапп";
		} else {
			return "Demoapp";
		}
	}
}
