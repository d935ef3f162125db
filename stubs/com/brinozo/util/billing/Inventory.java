// Stand-in for the in-app billing helper's Inventory (Google Play In-app Billing v3 sample
// helper): the purchases a query found owned.
package com.brinozo.util.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory
{
   private final Map<String, Purchase> purchaseMap = new HashMap<>();

   Inventory()
   {
   }

   void addPurchase(Purchase purchase)
   {
      purchaseMap.put(purchase.getSku(), purchase);
   }

   public boolean hasPurchase(String sku)
   {
      return purchaseMap.containsKey(sku);
   }

   public Purchase getPurchase(String sku)
   {
      return purchaseMap.get(sku);
   }

   public List<String> getAllOwnedSkus()
   {
      return new ArrayList<>(purchaseMap.keySet());
   }
}
