package com.brinozo.billing;

import com.google.gson.annotations.Expose;

/**
 * The object that stores information on a request for credit redemption,
 * initiated by the user to unlock any feature. An instance of this model is
 * stored in a queue.
 * 
 */
public class RedeemCreditRequest
{
   /**
    * User's credit balance before credit redemption
    */
   @Expose
   private int creditBalanceBeforeRedeem;
   @Expose
   private String featureId;
   @Expose
   private int numOfCreditsToRedeem;

   public RedeemCreditRequest(String featureId, int creditBalanceBeforeRedeem, int numOfCreditsToRedeem)
   {
      this.featureId = featureId;
      this.creditBalanceBeforeRedeem = creditBalanceBeforeRedeem;
      this.numOfCreditsToRedeem = numOfCreditsToRedeem;
   }

   public int getCreditBalanceBeforeRedeem()
   {
      return creditBalanceBeforeRedeem;
   }

   public String getFeatureId()
   {
      return featureId;
   }

   public int numOfCreditsToRedeem()
   {
      return numOfCreditsToRedeem;
   }

}
