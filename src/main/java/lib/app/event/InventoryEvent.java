/*
 * Immutable event carrying a billing Inventory; subscribers read it through getInventory and must
 * be ready for null.
 */
package lib.app.event;

import com.brinozo.util.billing.Inventory;

/**
 * The items a billing query found owned; null when there is no inventory.
 */
public class InventoryEvent
{
   private final Inventory inventory;

   public InventoryEvent(Inventory inventory)
   {
      this.inventory = inventory;
   }

   public Inventory getInventory()
   {
      return inventory;
   }
}
