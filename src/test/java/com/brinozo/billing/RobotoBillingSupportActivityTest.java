package com.brinozo.billing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brinozo.app.RobotoApplication;
import com.brinozo.util.billing.IabHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import roboto.newsreader.HomeActivity;
import roboto.newsreader.ReaderAppConfig;

@RunWith(RobolectricTestRunner.class)
public class RobotoBillingSupportActivityTest
{
   private static final String SKU = ReaderAppConfig.SKU_DICTIONARY;

   private void startHome()
   {
      Robolectric.buildActivity(HomeActivity.class).setup();
      shadowOf(Looper.getMainLooper()).idle();
   }

   @Test
   public void startQueriesStoreAndOnlyRecordedPurchaseCounts() throws Exception
   {
      startHome();
      assertNotNull("the query's inventory is stored", FeatureModel.getInstance().getInventory());
      assertFalse(RobotoApplication.getIsPurchasedStatus(SKU));

      IabHelper.recordPurchaseForTest(SKU);
      try
      {
         startHome();
         assertTrue(RobotoApplication.getIsPurchasedStatus(SKU));
         assertTrue(FeatureModel.getInstance().getInventory().hasPurchase(SKU));
      }
      finally
      {
         IabHelper helper = new IabHelper(RuntimeEnvironment.getApplication(), "");
         helper.startSetup(result -> { });
         shadowOf(Looper.getMainLooper()).idle();
         helper.consume(helper.queryInventory(false, null).getPurchase(SKU));
      }
   }
}
