package app.ui;

import android.text.format.DateUtils;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebView;

import c.app.StringIds;

import com.brinozo.app.RobotoApplication;

import java.io.File;
import java.net.URL;

/**
 * A class for app related utilities.
 */
public class AppUtils {

	/**
	 * Scales by the system display density against the 160 dpi baseline, e.g. 10 dp at 480 dpi
	 * gives 30 px. The result is rounded to a whole pixel even though the return type is float.
	 */
	public static float dpToPx(float dp) {
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		int px = Math.round(dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
		return px;
	}

	/**
	 * Clears files older than a day from the internal cache, then from the external cache, then
	 * clears the WebView cache. Any exception is only logged, and the steps after it are skipped.
	 */
	public static void clearCache() {
		Context context = RobotoApplication.getContext();
	  File fileOrDirectory;
	  try {
	    fileOrDirectory = context.getCacheDir();
	    deleteOldFiles(fileOrDirectory);

	    // The external cache is only touched while storage is mounted, and getExternalCacheDir can
	    // still return null.
	    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
	      fileOrDirectory = context.getExternalCacheDir();
	      if (fileOrDirectory != null) {
		      deleteOldFiles(fileOrDirectory);
	      }
	    }

	    // also clear webview cache
	    WebView webView = new WebView(context);
	    // Passing true also removes the WebView's disk files, not just its in-memory cache.
	    webView.clearCache(true);

	  } catch (Exception e) {
	    logWarning("clearCache()", "Caught exception " + e.getMessage());
	  }
	}

	// Deletes the files directly inside the directory that are older than a day.
	private static void deleteOldFiles(File fileOrDirectory) {
	  int numberDeleted = 0;
	  long numDaysBack = 1; // should be 1 at least
	  // A day is 24 hours, so with numDaysBack = 1 the cutoff is exactly one day before now.
	  long thresholdTimeInMillis = System.currentTimeMillis() - (DateUtils.DAY_IN_MILLIS * numDaysBack);
	  File[] fileList = fileOrDirectory.listFiles();
	  // listFiles returns null when the path is not a directory or cannot be read, and then
	  // nothing is deleted.
	  if (fileList != null) {
	    for (File file : fileOrDirectory.listFiles()) {
	      // Subdirectories are skipped, not descended into, so files inside them are never
	      // removed.
	      if (file.isFile()) {
	        if (file.lastModified() < thresholdTimeInMillis) {
	          if (file.delete()) {
	            numberDeleted++;
	          }
	        }
	      }
	    }
	  }
	  logMessage("clearCache()", "Number of files deleted = " + numberDeleted);
	}

	public static int getScreenHeight(Context context) {
		WindowManager w = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE));
		Display d = w.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		d.getMetrics(metrics);
		return metrics.heightPixels;
	}


	public static int getScreenWidth(Context context) {
		WindowManager w = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE));
		Display d = w.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		d.getMetrics(metrics);
		return metrics.widthPixels;
	}



	public static void logMessage(String logTag, String message) {
	}

	public static void logWarning(String logTag, String message) {
	}
	
	
	/*
	 * Opens the store URL built from this app's package name.
	 */
	public static void openAppInStore(Context context) {
		// appStoreUrl is a format string that receives the package name. No
		// ActivityNotFoundException is caught here.
		final String appMarketString = context.getString(StringIds.appStoreUrl, context.getPackageName());
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse(appMarketString));
  	context.startActivity(intent);
	}
	
	/**
	 * Opens the video whose id is the value of the "v" parameter in the URL's query.
	 */
	public static void openYoutubeUrl(Context context, URL url) {
		// The query's other parameters, before or after it, are not part of the id.
		String videoId = Uri.parse(url.toString()).getQueryParameter("v");
		// open video in Youtube app
		openYoutubeVideo(context, videoId);
	}
	
	/**
	 * Open Youtube video
	 * 
	 */
	public static void openYoutubeVideo(Context context, String videoId) {
    // The vnd.youtube scheme targets an installed app. If nothing handles it, the web watch page
    // is opened instead, and that second start can still throw.
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
    try {
        context.startActivity(intent);
    } catch (ActivityNotFoundException ex) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + videoId)));
    }
	}
}
