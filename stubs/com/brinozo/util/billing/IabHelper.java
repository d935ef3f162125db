// Stand-in for the in-app billing helper (Google Play In-app Billing v3 sample helper). There is no
// store here: setup succeeds, a query finds nothing owned, a purchase flow ends unpurchased (billing
// unavailable), consume clears. The licence key is kept as given and nothing is verified with it.
// Only a test's own call to recordPurchaseForTest makes an item owned.
package com.brinozo.util.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IabHelper
{
   public static final int BILLING_RESPONSE_RESULT_OK = 0;

   public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

   public interface OnIabSetupFinishedListener
   {
      void onIabSetupFinished(IabResult result);
   }

   public interface QueryInventoryFinishedListener
   {
      void onQueryInventoryFinished(IabResult result, Inventory inv);
   }

   public interface OnIabPurchaseFinishedListener
   {
      void onIabPurchaseFinished(IabResult result, Purchase info);
   }

   /**
    * Items owned in this process; only recordPurchaseForTest adds to it.
    */
   private static final Map<String, Purchase> OWNED = new LinkedHashMap<>();

   private final Handler handler = new Handler(Looper.getMainLooper());

   private final String signatureBase64;

   private boolean setupDone;

   private boolean disposed;

   public IabHelper(Context ctx, String base64PublicKey)
   {
      this.signatureBase64 = base64PublicKey;
   }

   /**
    * For tests only: records the item as owned, as if the store had sold it.
    */
   public static void recordPurchaseForTest(String sku)
   {
      synchronized (OWNED)
      {
         OWNED.put(sku, new Purchase(sku, 0));
      }
   }

   /**
    * Answers asynchronously on the main thread, as the store's service connection does.
    */
   public void startSetup(final OnIabSetupFinishedListener listener)
   {
      handler.post(new Runnable()
      {
         @Override
         public void run()
         {
            if (disposed)
               return;
            setupDone = true;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
         }
      });
   }

   /**
    * querySkuDetails and moreSkus are ignored here, so no item details are ever fetched; the
    * sample helper asks the store for them when querySkuDetails is true.
    */
   public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException
   {
      checkSetupDone("queryInventory");
      Inventory inventory = new Inventory();
      synchronized (OWNED)
      {
         for (Purchase purchase : OWNED.values())
            inventory.addPurchase(purchase);
      }
      return inventory;
   }

   public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
         final QueryInventoryFinishedListener listener)
   {
      checkSetupDone("queryInventory");
      // The sample helper runs the query on a worker thread and posts only the result; here the
      // query itself runs on the main thread.
      handler.post(new Runnable()
      {
         @Override
         public void run()
         {
            if (disposed)
               return;
            IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
            Inventory inventory = null;
            try
            {
               inventory = queryInventory(querySkuDetails, moreSkus);
            }
            catch (IabException e)
            {
               result = e.getResult();
            }
            listener.onQueryInventoryFinished(result, inventory);
         }
      });
   }

   /**
    * No store to buy from: the flow ends at once as not purchased.
    */
   public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
         String extraData)
   {
      checkSetupDone("launchPurchaseFlow");
      IabResult result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
            "Billing unavailable: no store to buy " + sku + " from");
      if (listener != null)
         listener.onIabPurchaseFinished(result, null);
   }

   /**
    * No purchase flow is ever left waiting for a result, so none is handled here.
    */
   public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
   {
      return false;
   }

   /**
    * The sample helper asks the store to consume by purchase token and throws IabException if that
    * fails; this only drops the sku from OWNED and never throws.
    */
   public void consume(Purchase itemInfo) throws IabException
   {
      checkSetupDone("consume");
      synchronized (OWNED)
      {
         OWNED.remove(itemInfo.getSku());
      }
   }

   public void dispose()
   {
      setupDone = false;
      disposed = true;
   }

   private void checkSetupDone(String operation)
   {
      if (!setupDone)
         throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
   }
}
