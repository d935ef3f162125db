/*
 * Declares the configuration an app supplies: identifiers and labels, the settings and main
 * activity classes, product SKUs, feature settings, a license key, reward lists, an enabled flag,
 * keyed config values and share text.
 */
package com.brinozo.app;

import android.content.Context;

import app.feedapi.AppSettings;
import app.feedapi.SocialSettings;

import java.util.ArrayList;
import java.util.List;

public interface AppConfig
{
   public String getAppId();

   public String getPackageLabel(Context applicationContext);

   public Class getSettingsActivityClass();

   public Class getMainActivityClass();

   public String resolveString(Context context);

   /**
    * A raw List, so the compiler does not check what callers read from it as elements.
    */
   public List getProductSkus();

   public AppSettings[] getFeatures();

   public String getLicenseKey();

   public ArrayList<SocialSettings> getRewardQueue();

   public ArrayList<SocialSettings> getPendingRewards();

   public boolean isEnabled();

   public String getConfigValue(String key);

   public String getAboutUrl();

   public String getShareText(Context context);
}
