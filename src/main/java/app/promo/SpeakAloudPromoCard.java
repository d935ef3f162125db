/*
 * A text-only tip about reading aloud: performAction does nothing and getActionLabel returns null,
 * leaving the title as the whole card.
 */
package app.promo;

import android.content.Context;

/**
 * Tip card with no action, so ExitAppDialog hides its action text.
 */
public class SpeakAloudPromoCard implements PromoCard {

    @Override
    public void performAction(Context context) {
    }

    @Override
    public String getActionLabel() {
        return null;
    }

    @Override
    public String getTitle() {
        return "Let the app read articles aloud: choose Speak aloud in the menu";
    }

}
