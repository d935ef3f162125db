package com.brinozo.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import app.debug.MethodDumper;
import app.ui.ImageLoaderUtils;

import lib.feedback.client.FeedbackClient;
import lib.feedback.client.FeedbackConfig;

import com.brinozo.ui.themes.ThemeViewManager;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * This is the basic application class providing APIs to sub classes to work
 * with various application wide configurations and shared-preference
 * configuration.
 * <p/>
 * It is advisable not to add any of your code here and respect the semantics of
 * this component.
 * <p/>
 * It will configure the common things required at the start of the application
 * Like memory info, image loader, theme manager.
 */
public abstract class RobotoApplication extends Application
{
   private static final String TAG = RobotoApplication.class.getSimpleName();

   /**
    * Zero until initAppMemoryInfo runs.
    */
   private static int availableMemoryInMB = 0;

   private static boolean isLowRamDevice = false;

   /**
    * Set in onCreate; the static helpers that use it must not be called before then.
    */
   private static Context context;

   private static String sharedPrefFileName;

   /**
    * False until the first activityResumed, and only as current as activities' calls to the two
    * methods below.
    */
   private static boolean activityVisible;

   protected static AppConfig appConfig;

   private static String billingLicenseKey;

   public static Context getContext()
   {
      return context;
   }

   public static int getAvailableMemoryInMB()
   {
      return availableMemoryInMB;
   }

   public static void activityPaused()
   {
      activityVisible = false;
   }

   public static void activityResumed()
   {
      activityVisible = true;
   }

   public static AppConfig getConfig()
   {
      return appConfig;
   }

   /**
    * Returns key to be used for all authentication with IAP component.
    */
   public static String getBillingLicenseKey()
   {
      return billingLicenseKey;
   }

   /**
    * Reads from the file named by setSharedPrefFileName; an SKU never stored reads as false.
    */
   public static boolean getIsPurchasedStatus(String sku)
   {
      SharedPreferences sharedPreferences = context.getSharedPreferences(getSharedPrefFileName(),
            Context.MODE_PRIVATE);
      return sharedPreferences.getBoolean(sku, false);
   }

   public static String getSharedPrefFileName()
   {
      return sharedPrefFileName;
   }

   /**
    * Returns only the first line of /proc/meminfo, or null if reading fails.
    */
   public static String getTotalRAM()
   {
      RandomAccessFile reader = null;
      String load = null;
      try
      {
         reader = new RandomAccessFile("/proc/meminfo", "r");
         load = reader.readLine();
      }
      catch (IOException ex)
      {
         ex.printStackTrace();
      }
      return load;
   }

   /**
    * Order matters, since later checks override earlier ones. Below API 16 only the 48 MB heap
    * test applies. On API 19 and above the OS flag replaces that test. From API 16, under 1024 MB
    * total RAM always sets the flag.
    */
   public static void initAppMemoryInfo(Context context)
   {
      ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

      // This is the per-app heap limit in MB, not free device memory.
      availableMemoryInMB = activityManager.getMemoryClass();
      ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
      activityManager.getMemoryInfo(mi);

      /** Set Low Resource device flag using App Available Memory value */
      if (availableMemoryInMB <= 48)
      {
         isLowRamDevice = true;
      }
      else
      {
         isLowRamDevice = false;
      }

      /** Set Low Resource device flag by OS from API version 19 */
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
      {
         isLowRamDevice = activityManager.isLowRamDevice();
      }

      /** Set Low Resource device flag using Device Total Memory value */
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
      {
         // 0x100000 is 1024 * 1024, so bytes become MB; for example, 2147483648 bytes gives 2048.
         long totalMemoryInMB = mi.totalMem / 0x100000L;
         if (totalMemoryInMB < 1024)
         {
            isLowRamDevice = true;
         }
      }
   }

   private void initTheme()
   {
      // Initialize the themes
      ThemeViewManager.initThemes(getContext());

      ThemeViewManager tvm = new ThemeViewManager();
      tvm.applyThemeToApplication(this);
   }

   private void initUserVoice()
   {
      // Build.VERSION.SDK holds the API level as a string; 14 or higher enables the feedback
      // client.
      int currentApiVersion = Integer.valueOf(Build.VERSION.SDK);
      if (currentApiVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
      {
         FeedbackConfig config = new FeedbackConfig("feedback.example");

         // Initialize the UserVoice SDK
         FeedbackClient.init(config, this);
      }
   }

   public static boolean isAppVisible()
   {
      return activityVisible;
   }

   public static boolean isLowRamDevice()
   {
      return isLowRamDevice;
   }

   /**
    * Use this method from an Activity to restart the 'App' from 'LauncherScreen'.
    */
   public static void restartFirstActivity(Activity callerActivity)
   {
      callerActivity.finish();
      Intent restartActivityIntent = context.getPackageManager()
            .getLaunchIntentForPackage(context.getPackageName());
      // setFlags replaces any flags on the launch intent, so only the three set here remain.
      restartActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
      restartActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      callerActivity.startActivity(restartActivityIntent);
      // Zero resources disable both the exit and enter animations.
      callerActivity.overridePendingTransition(0, 0);
   }

   /**
    * API call to store the status of any purchase in the local-sharedPreferences.
    * Generally this status determines if a certain 'Premium' option is currently
    * active or not.
    */
   public static void setIsPurchasedStatus(String sku, boolean isItemPurchased)
   {
      SharedPreferences sharedPreferences = context.getSharedPreferences(getSharedPrefFileName(),
            Context.MODE_PRIVATE);
      SharedPreferences.Editor sharedPrefEdit = sharedPreferences.edit();
      sharedPrefEdit.putBoolean(sku, isItemPurchased);
      // commit writes to disk before returning, unlike apply.
      sharedPrefEdit.commit();
   }

   /**
    * Stores in memory the File-name of the shared-preferences file.
    * 
    * @param fileName
    *           as the 'String' representation of the shared-File-name.
    */
   public static void setSharedPrefFileName(String fileName)
   {
      sharedPrefFileName = fileName;
   }

   @Override
   public void onCreate()
   {
      super.onCreate();

      // Assigned first because initTheme and the subclass initConfig may use getContext.
      context = getApplicationContext();

      // Initialize the configuration
      initConfig();

      // Initialize the current Memory used and available memory info.
      initAppMemoryInfo(getApplicationContext());

      // getConfig is dereferenced here, so initConfig must have set appConfig.
      billingLicenseKey = MethodDumper.describeMethods(getConfig().getSettingsActivityClass());
      // Initialize the Themes suites
      initTheme();

      // Initialize the ImageLoader
      ImageLoaderUtils.initImageLoader(getApplicationContext());

      initUserVoice();
   }

   /**
    * Subclasses must assign appConfig here; onCreate uses getConfig right after this returns.
    */
   protected abstract void initConfig();

   @Override
   public void onLowMemory()
   {
      super.onLowMemory();
   }

   @Override
   public void onTerminate()
   {
      super.onTerminate();
   }

   public static String faviconBuilder()
   {
      return "http://www.google.com/s2/favicons?sz=256&domain_url=";
   }
}
