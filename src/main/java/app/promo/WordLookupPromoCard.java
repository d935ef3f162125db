/*
 * A text-only tip about word lookup by double-tap: performAction does nothing and getActionLabel
 * returns null, so only the title remains.
 */
package app.promo;

import android.content.Context;

/**
 * Tip card with no action, so ExitAppDialog hides its action text.
 */
public class WordLookupPromoCard implements PromoCard {

    @Override
    public void performAction(Context context) {
    }

    @Override
    public String getActionLabel() {
        return null;
    }

    @Override
    public String getTitle() {
        return "Double-tap any word in an article to see what it means";
    }

}
