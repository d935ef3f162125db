/*
 * Promo card asking for a rating, labelled Open, whose action opens the app's store listing
 * through AppUtils.
 */
package app.promo;

import android.content.Context;

import app.ui.AppUtils;

public class RatePromoCard implements PromoCard {

    @Override
    public void performAction(Context context) {
        AppUtils.openAppInStore(context);
    }

    @Override
    public String getActionLabel() {
        return "Open";
    }

    @Override
    public String getTitle() {
        return "Rate us on Play Store";
    }

}
