/*
 * Declares string getters for the app name, share message, contact address and privacy, rating and
 * support links.
 */
package app.feedapi;

public interface AppSettings {

    String getAppName();

    String getShareMessage();

    String getContactEmail();

    String getPrivacyUrl();

    String getRateUrl();

    String getSupportUrl();

}
