/*
 * performAction builds an ACTION_VIEW intent for the configured about address and starts it from
 * the given context, labelled Read more.
 */
package app.promo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brinozo.app.RobotoApplication;

/**
 * Promo card whose action opens the app's about page, from the app's configuration, in a browser.
 */
public class AboutPromoCard implements PromoCard {

    @Override
    public void performAction(Context context) {
        // No FLAG_ACTIVITY_NEW_TASK is added, so the context passed in must be able to start
        // activities directly, such as an Activity.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(RobotoApplication.getConfig().getAboutUrl()));
        context.startActivity(intent);
    }

    @Override
    public String getActionLabel() {
        return "Read more";
    }

    @Override
    public String getTitle() {
        return "Find out who makes this app";
    }

}
