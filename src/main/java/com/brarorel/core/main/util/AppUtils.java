package com.brarorel.core.main.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.brarorel.core.main.AppSettings;
import com.brarorel.core.main.model.Point2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Static helpers for sizes, geometry, bitmaps, streams, assets and the stored GCM id.
 */
public class AppUtils
{
	private static final String gcmPrefs = "my_gcm_info";
	private static final String registrationIdKey = "registration_id";

	/**
	 * Converts density-independent pixels to pixels with the screen density, rounded.
	 */
	public static int dpToPx(int dp)
	{
		float density = Resources.getSystem().getDisplayMetrics().density;
		return Math.round(dp * density);
	}

	public static float distanceBetween(Point2 a, Point2 b)
	{
		float dx = b.posX - a.posX;
		float dy = b.posY - a.posY;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * Cosine of the angle between two vectors; 0 when either has zero length.
	 */
	public static float cosineSimilarity(Point2 a, Point2 b)
	{
		float lengths = (float) (Math.sqrt(a.posX * a.posX + a.posY * a.posY)
				* Math.sqrt(b.posX * b.posX + b.posY * b.posY));
		if (lengths == 0f)
			return 0f;
		return (a.posX * b.posX + a.posY * b.posY) / lengths;
	}

	/**
	 * The versionName of the running package, or "" when it can't be read.
	 */
	public static String getAppVersion(Context context)
	{
		try
		{
			String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return version == null ? "" : version;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			Logger.logVerbose(e.getMessage());
			return "";
		}
	}

	/**
	 * The language code of the default locale, for example "ru" or "en".
	 */
	public static String getDefaultLanguage()
	{
		return Locale.getDefault().getLanguage();
	}

	/**
	 * An ACTION_VIEW intent for the url. It carries FLAG_ACTIVITY_NEW_TASK, so it can also be
	 * started outside an activity (a service's PendingIntent).
	 */
	public static Intent createViewIntent(String url)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	public static boolean isNetworkAvailable()
	{
		Context context = AppSettings.getInstance().getContext();
		if (context == null)
			return false;

		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * JPEG at quality 90 or lossless PNG. A null bitmap gives null.
	 */
	public static byte[] compressBitmap(Bitmap bitmap, ImageFormat format)
	{
		if (bitmap == null)
			return null;

		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		if (format == ImageFormat.eJpg)
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
		else
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		return stream.toByteArray();
	}

	/**
	 * Scales the bitmap down, keeping its aspect ratio, so that it fits in a size x size square.
	 * A bitmap that already fits is returned as it is.
	 */
	public static Bitmap recodeBitmap(Bitmap source, int size)
	{
		if (source == null || size <= 0)
			return null;

		int width = source.getWidth();
		int height = source.getHeight();
		if (width <= size && height <= size)
			return source;

		float scale = Math.min((float) size / width, (float) size / height);
		int newWidth = Math.max(1, Math.round(width * scale));
		int newHeight = Math.max(1, Math.round(height * scale));
		return Bitmap.createScaledBitmap(source, newWidth, newHeight, true);
	}

	/**
	 * Reads the whole stream as UTF-8 and closes it. A null stream or a read error gives null.
	 */
	public static String readStream(InputStream stream)
	{
		if (stream == null)
			return null;

		try
		{
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int count;
			while ((count = stream.read(chunk)) != -1)
				buffer.write(chunk, 0, count);
			return buffer.toString("UTF-8");
		}
		catch (IOException e)
		{
			Logger.logVerbose(e.getMessage());
			return null;
		}
		finally
		{
			try
			{
				stream.close();
			}
			catch (IOException e)
			{
				Logger.logVerbose(e.getMessage());
			}
		}
	}

	/**
	 * The stored GCM registration id, or "" when there is none.
	 */
	public static String getRegistrationId(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences(gcmPrefs, Context.MODE_PRIVATE);
		return prefs.getString(registrationIdKey, "");
	}

	public static void saveRegistrationId(Context context, String registrationId)
	{
		SharedPreferences prefs = context.getSharedPreferences(gcmPrefs, Context.MODE_PRIVATE);
		prefs.edit().putString(registrationIdKey, registrationId).commit();
	}

	/**
	 * The asset's text as UTF-8, or "" when it can't be read.
	 */
	public static String readAssetAsString(Context context, String path)
	{
		try
		{
			String text = readStream(context.getAssets().open(path));
			return text == null ? "" : text;
		}
		catch (IOException e)
		{
			Logger.logVerbose(e.getMessage());
			return "";
		}
	}

	/**
	 * Decodes the asset at full size; null when it is missing or not an image.
	 */
	public static Bitmap loadAssetBitmapFull(Context context, String path)
	{
		InputStream stream = null;
		try
		{
			stream = context.getAssets().open(path);
			return BitmapFactory.decodeStream(stream);
		}
		catch (IOException e)
		{
			Logger.logVerbose(e.getMessage());
			return null;
		}
		finally
		{
			closeQuietly(stream);
		}
	}

	/**
	 * Decodes the asset with the largest power-of-two sample size that keeps both sides at least
	 * reqWidth x reqHeight; null when it is missing or not an image.
	 */
	public static Bitmap loadSampledAssetBitmap(int reqWidth, int reqHeight, Context context, String path)
	{
		InputStream stream = null;
		try
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			stream = context.getAssets().open(path);
			BitmapFactory.decodeStream(stream, null, options);
			closeQuietly(stream);

			int sampleSize = 1;
			if (reqWidth > 0 && reqHeight > 0)
			{
				while (options.outWidth / (sampleSize * 2) >= reqWidth
						&& options.outHeight / (sampleSize * 2) >= reqHeight)
					sampleSize *= 2;
			}

			options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			stream = context.getAssets().open(path);
			return BitmapFactory.decodeStream(stream, null, options);
		}
		catch (IOException e)
		{
			Logger.logVerbose(e.getMessage());
			return null;
		}
		finally
		{
			closeQuietly(stream);
		}
	}

	private static void closeQuietly(InputStream stream)
	{
		if (stream == null)
			return;
		try
		{
			stream.close();
		}
		catch (IOException e)
		{
			Logger.logVerbose(e.getMessage());
		}
	}
}
