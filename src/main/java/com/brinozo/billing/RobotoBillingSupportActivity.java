package com.brinozo.billing;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import lib.app.event.ErrorEvent;
import core.common.events.EventBusHelper;
import lib.app.event.InventoryEvent;
import lib.app.event.ManufacturerEvent;
import lib.app.event.PurchaseEvent;

import com.brinozo.app.RobotoApplication;
import com.brinozo.ui.base.RobotoActivity;
import com.brinozo.util.billing.IabException;
import com.brinozo.util.billing.IabHelper;
import com.brinozo.util.billing.IabResult;
import com.brinozo.util.billing.Inventory;
import com.brinozo.util.billing.Purchase;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class RobotoBillingSupportActivity extends RobotoActivity
{
   private static final int SETUP_STATE_IN_PROGRESS = 2;

   private static final int SETUP_STATE_FAILED = 4;

   private static final int SETUP_STATE_NOT_STARTED = 1;

   /**
    * Internal request types dispatched by processRequest, separate from the 10001 purchase request
    * code.
    */
   private static final int REQUEST_GET_PRODUCT_DETAILS = 1;

   private static final int REQUEST_LAUNCH_PURCHASE = 2;

   private static final int REQUEST_DBG_RESET_PURCHASE = 3;

   private static final int REQUEST_CLOSE_IN_APP_BILLING = 4;

   private static final int SETUP_STATE_DONE = 3; // Exist and ready

   // (Debug tag, generally Activity's short name)
   public static final String TAG = RobotoBillingSupportActivity.class.getSimpleName();

   private IabHelper mHelper;

   /**
    * Moves from NOT_STARTED to IN_PROGRESS, then to DONE or FAILED; destroyIabHelper resets it to
    * NOT_STARTED.
    */
   private int iabSetupState = SETUP_STATE_NOT_STARTED;

   public static final String TAG_FEATURE_FLOW = "FeatureAccessFlow";

   // Listener that's called when we finish querying the items and subscriptions
   // we own
   IabHelper.QueryInventoryFinishedListener mQueryFinishedListener = new IabHelper.QueryInventoryFinishedListener()
   {
      @Override
      public void onQueryInventoryFinished(IabResult result, Inventory inventory)
      {

         // Stored state is updated before posting, so subscribers read current purchase flags; a
         // failed query still posts its inventory argument.
         handleOnQueryInventoryFinished(result, inventory);

         // post inventory to rest of the views
         EventBusHelper.post(new InventoryEvent(inventory));
      }
   };

   IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
   {

      @Override
      public void onIabPurchaseFinished(IabResult result, Purchase purchase)
      {

         // The helper may be disposed while the purchase flow runs, for example after onDestroy.
         if (mHelper == null)
         {
            String logMessage = "onIabPurchaseFinished: mHelper == null, finishing " + result;
            return;
         }

         // Is it a failure?
         if (result.isFailure())
         {
            String logMessage = "Error purchasing: " + result;
            return;
         }

         // Purchased state
         if (purchase.getPurchaseState() == 0)
         {
            RobotoApplication.setIsPurchasedStatus(purchase.getSku(), true);
         }
         EventBusHelper.post(new PurchaseEvent(purchase));
      }
   };

   /**
    * Can be called repeatedly; IllegalArgumentException from dispose is ignored so the state
    * always resets.
    */
   private void destroyIabHelper()
   {
      try
      {
         if (mHelper != null)
            mHelper.dispose();
      }
      catch (IllegalArgumentException ee)
      {
         // ignored
      }
      mHelper = null;
      iabSetupState = SETUP_STATE_NOT_STARTED;
   }

   private void handleOnQueryInventoryFinished(IabResult result, Inventory inventory)
   {

      // Is it a failure?
      if (result.isFailure())
      {
         // A failed query clears the stored inventory rather than keeping the last good one.
         FeatureModel.getInstance().setInventory(null);
      }
      else
      {

         // Only owned SKUs are written, so an SKU no longer owned keeps any earlier true flag.
         List<String> ownedSkus = inventory.getAllOwnedSkus();
         Iterator<String> ii = ownedSkus.iterator();

         while (ii.hasNext())
         {
            String akuid = ii.next();
            boolean isPurchased = inventory.hasPurchase(akuid);
            RobotoApplication.setIsPurchasedStatus(akuid, isPurchased);
         }

         FeatureModel.getInstance().setInventory(inventory);
      }
   }

   /**
    * Function to deal with various kind of IAB requests.
    */
   private void makeRequest(int requestType, String sku)
   {
      // Requests arriving while setup runs are dropped, not queued.
      if (mHelper != null && iabSetupState == SETUP_STATE_DONE)
      {
         // Setup-billing is already done.
         // Directly process request now.
         processRequest(requestType, sku);
      }
      else
      {
         // Setup-billing is NOT ready yet.
         // setup iabhelper and then process request.
         setupIabHelperAndProcessRequest(requestType, sku);
      }
   }

   private void processDbgRequestResetPurchase()
   {
      if (!RobotoApplication.getConfig().isEnabled())
      {
         List<String> productsDetailsRequestList = RobotoApplication.getConfig().getProductSkus();
         try
         {
            // Synchronous query; setup must be done, which makeRequest ensures before getting
            // here.
            Inventory inventory = mHelper.queryInventory(true, productsDetailsRequestList);
            // consume the purchased dictionary item.
            String dbgDictionarySku = RobotoApplication.getConfig().getConfigValue("KEY_BILLING_SKU_DICTIONARY_ITEM");
            if (inventory.getPurchase(dbgDictionarySku) != null)
            {
               mHelper.consume(inventory.getPurchase(dbgDictionarySku));
               RobotoApplication.setIsPurchasedStatus(dbgDictionarySku, false);
            }
         }
         catch (IabException e)
         {
            e.printStackTrace();
         }
      }
   }

   /**
    * Process request based on the kind of request.
    */
   private void processRequest(int requestType, String sku)
   {
      switch (requestType)
      {
      case REQUEST_GET_PRODUCT_DETAILS :
         List<String> productsDetailsRequestList = RobotoApplication.getConfig().getProductSkus();
         // true asks for product details along with ownership.
         mHelper.queryInventoryAsync(true, productsDetailsRequestList, mQueryFinishedListener);
         break;
      case REQUEST_LAUNCH_PURCHASE :

         // The result arrives through onActivityResult, which forwards it to mHelper.
         mHelper.launchPurchaseFlow(RobotoBillingSupportActivity.this,
               sku, 10001, mPurchaseFinishedListener, "app-purchase");
         break;
      case REQUEST_DBG_RESET_PURCHASE :
         processDbgRequestResetPurchase();
         break;
      case REQUEST_CLOSE_IN_APP_BILLING :
         destroyIabHelper();
         break;
      }
   }

   /**
    * Setup {@link IabHelper} and process the request once the setup completes.
    * If the setup is already in progress, this will be ignored.
    */
   private void setupIabHelperAndProcessRequest(int requestType, String sku)
   {
      // A failed helper is disposed and setup retried; a request during setup is ignored.
      if (iabSetupState == SETUP_STATE_FAILED)
      {
         destroyIabHelper();
      }
      else if (iabSetupState == SETUP_STATE_IN_PROGRESS)
      {
         // A call raised when setup is already running.
         return;
      }

      // Initialize the billing helper.
      String base64EncodedPublicKey = RobotoApplication.getBillingLicenseKey();

      mHelper = new IabHelper(RobotoApplication.getContext(), base64EncodedPublicKey);

      // Start setup. This is asynchronous and the specified listener
      // will be called once setup completes.
      mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
      {
         @Override
         public void onIabSetupFinished(IabResult result)
         {
            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null)
               return;

            if (!result.isSuccess())
            {
               // Oh noes, there was a problem.
               Toast.makeText(getBaseContext(), "In-app Billing setup failed", Toast.LENGTH_LONG).show();
               // The pending request is dropped; the next makeRequest retries setup.
               iabSetupState = SETUP_STATE_FAILED;
               return;
            }

            iabSetupState = SETUP_STATE_DONE;
            processRequest(requestType, sku);
         }
      });

      iabSetupState = SETUP_STATE_IN_PROGRESS;

   }

   public void dbgResetPurchase()
   {
      // Acts only when isEnabled is false; consumes the configured SKU and clears its stored flag.
      if (!RobotoApplication.getConfig().isEnabled())
      {
         String dbgDictionarySku = RobotoApplication.getConfig().getConfigValue("KEY_BILLING_SKU_DICTIONARY_ITEM");
         makeRequest(REQUEST_DBG_RESET_PURCHASE, dbgDictionarySku);
      }
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data)
   {
      // Pass on the activity result to the helper for handling
      if (mHelper == null || !mHelper.handleActivityResult(requestCode, resultCode, data))
      {
         String logMessage = "onActivityResult: mHelper.handleActivityResult is false, requestCode = " + requestCode;
         // not handled, so handle it ourselves
         super.onActivityResult(requestCode, resultCode, data);
      }
      else
      {
         String logMessage = "onActivityResult: mHelper.handleActivityResult is true, requestCode = " + requestCode;
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      // Reads which SKUs are owned, so the stored purchase flags follow the store's answer.
      makeRequest(REQUEST_GET_PRODUCT_DETAILS, null);
   }

   @Override
   public void onDestroy()
   {
      super.onDestroy();
      // Disposed after super.onDestroy; late listener callbacks see the null mHelper and return.
      destroyIabHelper();
   }

   @Subscribe
   public void onEvent(ErrorEvent request)
   {
      throw null;
   }

   @Subscribe
   public void onEvent(ManufacturerEvent manufacturerevent)
   {
      if (!Build.MANUFACTURER.equals("unknown"))
      {
         throw null;
      }
      EventBusHelper.post(new InventoryEvent(null));
   }
}
