package com.brinozo.billing;

import android.content.Context;
import android.content.SharedPreferences;

import app.ui.DateFormatUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.brinozo.util.billing.Inventory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FeatureModel
{
   public class FeatureRewardEntry
   {
      /**
       * Expiry time is set whenever a feature is enabled. After this expiry time, a
       * feature gets disabled.
       */
      @Expose
      private long expiryTime;
      @Expose
      private String featureId;
      @Expose
      private int creditsUsed;
      @Expose
      private boolean expired;

      /**
       * Constructor
       *
       * @param featureId
       *           - The feature ID this entry is for
       * @param expiryTime
       *           -The time after which this feature gets automatically disabled
       * @param creditsUsed
       *           -The number of credits redeemed so far by the current user to
       *           enable this feature
       */
      public FeatureRewardEntry(String featureId, long expiryTime, int creditsUsed)
      {
         this.featureId = featureId;
         this.expiryTime = expiryTime;
         this.creditsUsed = creditsUsed;
      }

   }

   private static final String KEY_FEATURE_MODEL = "KEY_FEATURE_MODEL";

   private static FeatureModel instance;

   private static final String TAG_FEATURE_FLOW = "FeatureAccessFlow";

   /**
    * Null until initialise is called.
    */
   public static FeatureModel getInstance()
   {
      return instance;
   }

   /**
    * The instance is created once, but every call reloads it from preferences, replacing in-memory
    * state with the saved copy.
    */
   public static void initialise(Context context)
   {

      if (instance == null)
         instance = new FeatureModel(context);

      instance.loadModel();
      instance.updateRewardsExpiryStateOnInit();
   }

   @Expose
   private Inventory inventory;
   @Expose
   private String userId;
   @Expose
   private ArrayList<RedeemCreditRequest> redeemRequestsQueue;
   /**
    * Not exposed, so never written to the JSON.
    */
   private Gson gson;

   /**
    * Map that stores feature reward entries that tracks each feature currently
    * enabled and accessible by the user. The Key value represents the feature ID
    * and value of the map is {@link FeatureRewardEntry} for the corresponding
    * feature ID
    */
   @Expose
   private HashMap<String, FeatureRewardEntry> featureRewardEntryMap;

   private SharedPreferences sharedPreferencesInstance;

   private FeatureModel(Context context)
   {
      // The preferences file and the key inside it share the same name.
      sharedPreferencesInstance = context.getSharedPreferences(KEY_FEATURE_MODEL, Context.MODE_PRIVATE);

      gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
   }

   private void saveModel()
   {
      SharedPreferences.Editor editor = sharedPreferencesInstance.edit();
      // Serialises the static instance, which is this object when reached through getInstance.
      editor.putString(KEY_FEATURE_MODEL, gson.toJson(instance));
      // apply writes asynchronously; the in-memory model is already updated by then.
      editor.apply();
   }

   private void updateRewardsExpiryStateOnInit()
   {
      for (Map.Entry<String, FeatureRewardEntry> entry : featureRewardEntryMap.entrySet())
      {

         FeatureRewardEntry rewardEntry = entry.getValue();

         /*
          * Set the boolean state variable "RewardExpired" set to true if the current
          * feature reward entry is expired but it's boolean "RewardExpired" has not been
          * set to true yet
          */
         if (!rewardEntry.expired && System.currentTimeMillis() > rewardEntry.expiryTime)
         {
            rewardEntry.expired = true;
            String logMessage = "RewardExpired set to true for featureId: " + rewardEntry.featureId;
         }
      }

      saveModel();
   }

   /**
    * Requires loadModel to have run, since the queue is null before it.
    */
   public void addRedeemRequestToQueue(RedeemCreditRequest request)
   {
      redeemRequestsQueue.add(request);
      saveModel();
   }

   public FeatureRewardEntry getFeatureRewardInfoEntry(String featureID)
   {
      // Returns null for a feature that has never been granted.
      return featureRewardEntryMap.get(featureID);
   }

   /**
    * Retrieves the head of the redeem credit request queue. This doesn't dequeue
    * the request from the queue.
    *
    * @return - {@link RedeemCreditRequest}
    */
   public RedeemCreditRequest getFirstRedeemRequestFromQueue()
   {
      // add appends, so the head is the oldest queued request.
      if (redeemRequestsQueue.size() >= 1)
      {
         return redeemRequestsQueue.get(0);
      }

      return null;
   }

   public Inventory getInventory()
   {
      return inventory;
   }

   public ArrayList<RedeemCreditRequest> getRedeemRequestsQueue()
   {
      return redeemRequestsQueue;
   }

   public String getUserId()
   {
      return userId;
   }

   public void loadModel()
   {
      String savedFeatureModelJson = sharedPreferencesInstance.getString(KEY_FEATURE_MODEL, null);

      // Missing collections come back null from the JSON and are replaced with empty ones below;
      // inventory and userId may stay null.
      if (savedFeatureModelJson != null)
      { // A saved value is present stored as FeatureModel
         // Parses into a temporary object and copies fields, so this instance keeps its own gson
         // and preferences handle.
         FeatureModel model = gson.fromJson(savedFeatureModelJson, FeatureModel.class);
         this.inventory = model.inventory;
         this.userId = model.userId;

         this.redeemRequestsQueue = model.redeemRequestsQueue;

         if (this.redeemRequestsQueue == null)
             this.redeemRequestsQueue = new ArrayList<>();

         /*
          * If feature model from SharedPreferences has a map of feature reward entries
          * then assign it to member variable of feature model. If not, then create an
          * empty map and assign it to member variable of feature model.
          */
         this.featureRewardEntryMap = model.featureRewardEntryMap;

         if (this.featureRewardEntryMap == null)
            this.featureRewardEntryMap = new HashMap<>();

      }
      else
      { // nothing stored yet, so start with empty collections
         this.redeemRequestsQueue = new ArrayList<>();
         this.featureRewardEntryMap = new HashMap<>();
      }

   }

   public void removeFirstRedeemRequestFromQueue()
   {
      if (redeemRequestsQueue.size() >= 1)
      {
         // remove(Object) drops the first matching element, which is the one at index 0; an empty
         // queue is left unsaved.
         redeemRequestsQueue.remove(redeemRequestsQueue.get(0));
         saveModel();
      }
   }

   /**
    * An unexpired grant is extended, not reset. For example, with 600000 ms left and lockDuration
    * 3600000, 4200000 ms remain. New or expired entries start from now.
    */
   public void setFreeRewardAccess(String featureID, long lockDuration, int numOfCreditsUsed)
   {
      String logMessage = "setFreeRewardAccess for feature " + featureID;
      /**
       * Update the credit used variable. Compute the new expiry time by adding the
       * lockDuration to the current existing value of the expiry time for the
       * corresponding reward entry.
       */

      FeatureRewardEntry featureRewardInfo = featureRewardEntryMap.get(featureID);
      // A new entry starts from now; expired defaults to false.
      if (featureRewardInfo == null)
      {
         long expiryTime = System.currentTimeMillis() + lockDuration;
         FeatureRewardEntry rewardEntry = new FeatureRewardEntry(featureID, expiryTime, numOfCreditsUsed);
         featureRewardEntryMap.put(featureID, rewardEntry);
         String logInfoMessage = "New FeatureEntry added with featureId = " + featureID + " expiryTime = "
               + DateFormatUtils.formatDateTime(expiryTime) + " numOfCreditsUsed = " + numOfCreditsUsed;
      }
      else
      {
         /**
          * Check if the reward already expired for the feature. If so, then set the
          * updated expiry time to current time + lock duration
          */
         if (featureRewardInfo.expired)
         {
            // Restarting from now keeps the time spent expired from shortening the new grant.
            featureRewardInfo.expiryTime = System.currentTimeMillis() + lockDuration;
            featureRewardInfo.expired = false;
            logMessage = "RewardExpired is set to false for featureId " + featureID;
         }
         else
         {
            featureRewardInfo.expiryTime += lockDuration;
         }
         // creditsUsed accumulates across all grants, including after expiry.
         featureRewardInfo.creditsUsed += numOfCreditsUsed;
         logMessage = "Updated FeatureEntry for featureId = " + featureRewardInfo.featureId
               + " with new expiryTime = " + DateFormatUtils.formatDateTime(featureRewardInfo.expiryTime)
               + " numOfCreditsUsedSoFar = " + featureRewardInfo.creditsUsed;
      }
      saveModel();

   }

   public void setInventory(Inventory inventory)
   {
      this.inventory = inventory;
      saveModel();
   }

   public void setRedeemRequestsQueue(ArrayList<RedeemCreditRequest> redeemRequestsQueue)
   {
      // Keeps the passed list itself, not a copy.
      this.redeemRequestsQueue = redeemRequestsQueue;
      saveModel();
   }

   public void setUserId(String userId)
   {
      this.userId = userId;
      saveModel();
   }
}
