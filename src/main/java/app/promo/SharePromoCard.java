/*
 * Promo card inviting users to share the app; its action posts a ShareAppEvent on the event bus
 * instead of sharing directly, leaving the share to whatever subscribes to that event.
 */
package app.promo;

import android.content.Context;

import core.common.events.EventBusHelper;
import app.events.ShareAppEvent;

public class SharePromoCard implements PromoCard {

    @Override
    public void performAction(Context context) {
        EventBusHelper.post(new ShareAppEvent());
    }

    @Override
    public String getActionLabel() {
        return "Share now";
    }

    @Override
    public String getTitle() {
        return "Let your friends know about Max Reader";
    }

}
