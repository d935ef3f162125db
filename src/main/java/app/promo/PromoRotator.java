/*
 * Serves promo cards and colors in round-robin order from one eagerly created instance; the five
 * cards are fixed at construction and the colors come from ColorUtils.
 */
package app.promo;

import java.util.ArrayList;

import app.ui.ColorUtils;

public class PromoRotator {
    private static PromoRotator INSTANCE = new PromoRotator();
    private ArrayList<PromoCard> cards;
    private ArrayList<Integer> colors;
    /**
     * These indexes are static, so the cycling position is shared across the process; each next
     * call returns the current item and then wraps, so with five cards successive calls return
     * indexes 0, 1, 2, 3, 4, 0.
     */
    private static int cardIndex = 0;
    private static int colorIndex = 0;

    private PromoRotator() {
        cards = new ArrayList<>();
        cards.add(new SharePromoCard());
        cards.add(new WordLookupPromoCard());
        cards.add(new RatePromoCard());
        cards.add(new SpeakAloudPromoCard());
        cards.add(new AboutPromoCard());
        colors = ColorUtils.getDefaultColors();
    }

    public static PromoRotator getInstance() {
        return INSTANCE;
    }

    public int nextColor() {
        int color = colors.get(colorIndex++);
        if (colorIndex >= colors.size()) {
            colorIndex = 0;
        }
        return color;
    }

    public PromoCard nextCard() {
        PromoCard card = cards.get(cardIndex);
        cardIndex++;
        if (cardIndex >= cards.size()) {
            cardIndex = 0;
        }
        return card;
    }

}
