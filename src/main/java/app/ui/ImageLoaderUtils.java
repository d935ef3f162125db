/*
 * Sets up the shared Universal Image Loader singleton according to heap size, and loads URLs into
 * ImageViews through it. initImageLoader has to run before the other methods use the loader. It
 * picks the thread count, memory caching and disk-cache image size from the available heap, and it
 * installs default options built by buildDisplayOptions. Each ImageView's tag records the URL last
 * requested for it, so a repeat request for the same URL is skipped.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.brinozo.app.RobotoApplication;

import java.io.File;

/**
 * Utilities for loading and caching images.
 *
 */
public class ImageLoaderUtils {

	public static String logTag = "ImageLoader";

	public static void displayImage(String imageUrl, ImageView imageView) {
		displayImageWithPlaceholder(imageUrl, imageView, null);
	}

	public static void displayImageWithPlaceholder(String imageUrl, ImageView imageView, Drawable placeholder) {
		// A null tag always loads. A view whose tag equals this URL, such as a list row rebound to
		// the same image, skips the request.
		if (imageView.getTag() == null || !imageView.getTag().equals(imageUrl)) {

			if (placeholder != null) {
				ImageLoader.getInstance().displayImage(imageUrl, imageView, buildDisplayOptions(placeholder));
			} else {
				ImageLoader.getInstance().displayImage(imageUrl, imageView);
			}

			// The tag is set after the request starts, so the next call with this URL returns
			// early. Any other tag the view held is overwritten.
			imageView.setTag(imageUrl);
		}
	}

	// Builds the display options that use the given placeholder drawable;
	// also set as the loader's default options in initImageLoader.
	public static DisplayImageOptions buildDisplayOptions(Drawable placeholder) {
		// Uses the same 40 MB cut-off as the small-memory tier in initImageLoader.
		boolean allowCachingInMemory = RobotoApplication.getAvailableMemoryInMB() > 40;
		// The placeholder shows while loading, for an empty URI and on failure. RGB_565 stores 2
		// bytes per pixel instead of 4.
		DisplayImageOptions.Builder options = new DisplayImageOptions.Builder().showImageOnLoading(placeholder).showImageForEmptyUri(placeholder).showImageOnFail(placeholder)
		.cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565);

		if (allowCachingInMemory) {
			options = options.cacheInMemory(true);
		} else {
			options = options.cacheInMemory(false);
		}
		return options.build();
	}

	public static void initImageLoader(Context context) {

		// pick the appropriate configuration for the device
		int availableHeapInMB = RobotoApplication.getAvailableMemoryInMB();

		boolean lowResolutionForBitmaps;
		boolean cacheInMemory;
		boolean cacheMultipleSizes;
		int threadPoolSize;

		// There are three tiers: up to 40 MB, 41 to 100 MB, and above 100 MB. For example, 64 MB
		// gives 3 threads, a memory cache, one size per image and small disk-cached images.
		if (availableHeapInMB <= 40) {
			// small memory devices
			lowResolutionForBitmaps = true;
			cacheInMemory = false;
			cacheMultipleSizes = false;
			threadPoolSize = 1;
			
		}
		else if (availableHeapInMB > 40 && availableHeapInMB <= 100) {
			// medium memory
			lowResolutionForBitmaps = true;
			cacheInMemory = true;
			cacheMultipleSizes = false;
			threadPoolSize = 3;
		}
		else {
			// large memory
			lowResolutionForBitmaps = false;
			cacheInMemory = true;
			cacheMultipleSizes = true;
			threadPoolSize = 5;
		}

		final String configDetails = "init: AvailableHeapInMB = " + availableHeapInMB + " threadPoolSize = " + threadPoolSize + " cacheInMemory = " + cacheInMemory
		    + " cacheMultipleSizes = " + cacheMultipleSizes + " lowResolutionForBitmaps = " + lowResolutionForBitmaps;
		logMessage(configDetails);

		// Loader threads run two steps below normal priority, so they compete less with
		// normal-priority threads.
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context)
		    .threadPriority(Thread.NORM_PRIORITY - 2)
		    .threadPoolSize(threadPoolSize)
				.defaultDisplayImageOptions(buildDisplayOptions(ImageUtils.createDefaultDrawable()));

		if (cacheInMemory) {
			// Bitmaps held through weak references can be reclaimed by the garbage collector.
			config = config.memoryCache(new WeakMemoryCache());
		}

		if (!cacheMultipleSizes) {
			config = config.denyCacheImageMultipleSizesInMemory();
		}

		if (lowResolutionForBitmaps) {
			// Images written to the disk cache are reduced to at most 480 by 320 pixels.
			config = config.diskCacheExtraOptions(480, 320, null);
		}
		
		ImageLoaderConfiguration imageLoaderConfig = config.build();

		// Initializes the process-wide singleton that displayImage and removeFromDiskCache rely
		// on.
		ImageLoader.getInstance().init(imageLoaderConfig);
	}

	public static void removeFromDiskCache(String imageUri) {
		if (imageUri == null) {
			logMessage("imageUri is null" + imageUri);
			return;
		}

		File file = ImageLoader.getInstance().getDiskCache().get(imageUri);
		// The cached file is deleted and the removal logged only when the file is present on disk.
		if (file.exists()) {
			file.delete();
			logMessage("Removed from DiskCache: imageUri " + imageUri);
		}
	}

	/**
	 * The body is empty, so every message built in this class is discarded.
	 */
	private static void logMessage(String message) {
	}
	
}
