/*
 * Immutable event holding one Purchase, set at construction and read back through getPurchase.
 */
package lib.app.event;

import com.brinozo.util.billing.Purchase;

/**
 * A finished purchase flow's purchase.
 */
public class PurchaseEvent
{
   private final Purchase purchase;

   public PurchaseEvent(Purchase purchase)
   {
      this.purchase = purchase;
   }

   public Purchase getPurchase()
   {
      return purchase;
   }
}
