/*
 * Robolectric tests of the billing work that starting HomeActivity triggers: a store inventory
 * query whose result is stored in FeatureModel and sets RobotoApplication's purchased status for
 * the dictionary SKU. Purchases are set up with IabHelper.recordPurchaseForTest. The first test
 * consumes its purchase in finally, through a separately set-up IabHelper. The second test swaps
 * the static appConfig by reflection for one that reports disabled, showing that dbgResetPurchase
 * consumes the item only in that case.
 */
package com.brinozo.billing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brinozo.app.AppConfig;

import com.brinozo.app.RobotoApplication;
import com.brinozo.util.billing.IabHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import roboto.newsreader.HomeActivity;
import roboto.newsreader.ReaderAppConfig;

@RunWith(RobolectricTestRunner.class)
public class RobotoBillingSupportActivityTest
{
   private static final String SKU = ReaderAppConfig.SKU_DICTIONARY;

   private void startHome()
   {
      Robolectric.buildActivity(HomeActivity.class).setup();
      // Idling runs the work startup posted to the main looper, so the inventory query has
      // finished before anything is asserted.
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
         // A second start is needed because the status comes from the query made at startup.
         startHome();
         assertTrue(RobotoApplication.getIsPurchasedStatus(SKU));
         assertTrue(FeatureModel.getInstance().getInventory().hasPurchase(SKU));
      }
      finally
      {
         IabHelper helper = new IabHelper(RuntimeEnvironment.getApplication(), "");
         // The empty listener is enough; idling lets setup finish before queryInventory is called.
         helper.startSetup(result -> { });
         shadowOf(Looper.getMainLooper()).idle();
         helper.consume(helper.queryInventory(false, null).getPurchase(SKU));
      }
   }

   @Test
   public void debugResetConsumesDictionaryItemOnlyWhenConfigIsDisabled() throws Exception
   {
      IabHelper.recordPurchaseForTest(SKU);
      HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
      shadowOf(Looper.getMainLooper()).idle();
      assertTrue(RobotoApplication.getIsPurchasedStatus(SKU));

      home.dbgResetPurchase();
      assertTrue("an enabled config keeps the purchase", RobotoApplication.getIsPurchasedStatus(SKU));

      Field field = RobotoApplication.class.getDeclaredField("appConfig");
      field.setAccessible(true);
      AppConfig original = (AppConfig) field.get(null);
      field.set(null, new ReaderAppConfig()
      {
         @Override
         public boolean isEnabled()
         {
            return false;
         }
      });
      try
      {
         home.dbgResetPurchase();
      }
      finally
      {
         // Restoring in finally keeps the disabled config out of other tests.
         field.set(null, original);
      }
      assertFalse(RobotoApplication.getIsPurchasedStatus(SKU));
      // Restarting queries the store again, so this checks that the consume reached the store and
      // not only the cached status.
      startHome();
      assertFalse("the item was consumed at the store", FeatureModel.getInstance().getInventory().hasPurchase(SKU));
   }
}
