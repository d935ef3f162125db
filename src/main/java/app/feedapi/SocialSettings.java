/*
 * Declares getters for a primary and a secondary text string.
 */
package app.feedapi;

public interface SocialSettings {

    String getPrimaryText();

    String getSecondaryText();

}
