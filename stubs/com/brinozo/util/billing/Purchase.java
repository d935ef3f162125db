// Stand-in for the in-app billing helper's Purchase (Google Play In-app Billing v3 sample helper):
// one owned item. Only IabHelper.recordPurchaseForTest creates one here.
package com.brinozo.util.billing;

public class Purchase
{
   private final String sku;

   /**
    * 0 = purchased, as the store reports it.
    */
   private final int purchaseState;

   Purchase(String sku, int purchaseState)
   {
      this.sku = sku;
      this.purchaseState = purchaseState;
   }

   public String getSku()
   {
      return sku;
   }

   public int getPurchaseState()
   {
      return purchaseState;
   }

   @Override
   public String toString()
   {
      return "Purchase(sku: " + sku + ", state: " + purchaseState + ")";
   }
}
