// Stand-in for the in-app billing helper's exception (Google Play In-app Billing v3 sample
// helper): carries the failing IabResult.
package com.brinozo.util.billing;

public class IabException extends Exception
{
   private final IabResult result;

   public IabException(int response, String message)
   {
      super(message);
      this.result = new IabResult(response, message);
   }

   public IabResult getResult()
   {
      return result;
   }
}
