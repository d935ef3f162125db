/*
 * Defines a promotional entry: a title, an optional action label and the action it runs.
 */
package app.promo;

import android.content.Context;

public interface PromoCard {

    void performAction(Context context);

    String getActionLabel();

    String getTitle();

}
