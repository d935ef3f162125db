package roboto.newsreader;

import android.content.Context;

import app.feedapi.AppSettings;
import app.feedapi.SocialSettings;

import com.brinozo.app.AppConfig;
import com.brinozo.app.AppMarker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The news reader's configuration, set by DictionaryApplication.initConfig.
 */
public class ReaderAppConfig implements AppConfig
{
   public static final String SKU_DICTIONARY = "dictionary_item";

   @Override
   public String getAppId()
   {
      return "roboto.newsreader";
   }

   @Override
   public String getPackageLabel(Context applicationContext)
   {
      return applicationContext.getString(R.string.app_name);
   }

   /**
    * Feeds the billing licence key: AppMarker declares no methods, so the key stays empty.
    */
   @Override
   public Class getSettingsActivityClass()
   {
      return AppMarker.class;
   }

   @Override
   public Class getMainActivityClass()
   {
      return HomeActivity.class;
   }

   @Override
   public String resolveString(Context context)
   {
      return getPackageLabel(context);
   }

   @Override
   public List getProductSkus()
   {
      return Arrays.asList(SKU_DICTIONARY);
   }

   @Override
   public AppSettings[] getFeatures()
   {
      return new AppSettings[0];
   }

   @Override
   public String getLicenseKey()
   {
      return "";
   }

   @Override
   public ArrayList<SocialSettings> getRewardQueue()
   {
      return new ArrayList<>();
   }

   @Override
   public ArrayList<SocialSettings> getPendingRewards()
   {
      return new ArrayList<>();
   }

   @Override
   public boolean isEnabled()
   {
      return true;
   }

   @Override
   public String getConfigValue(String key)
   {
      return "KEY_BILLING_SKU_DICTIONARY_ITEM".equals(key) ? SKU_DICTIONARY : null;
   }

   @Override
   public String getAboutUrl()
   {
      return "https://profile.example/about";
   }

   @Override
   public String getShareText(Context context)
   {
      return context.getString(R.string.share_app_download_link, context.getString(R.string.app_name),
            context.getString(R.string.app_url_for_article_share)).trim();
   }
}
