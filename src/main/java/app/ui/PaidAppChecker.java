/*
 * Treats an app id as paid when it contains ".pro" anywhere, and passes the verdict to a logger
 * with an empty body.
 */
package app.ui;

public class PaidAppChecker {

	public static boolean isPaidApp(String appId) {
		boolean result = false;
		// This is a plain substring match, so "x.pro" and "x.promo" both count. A null appId
		// throws NullPointerException.
		if (appId.contains(".pro")) {
			result = true;
			final String proMessage = "AppId:" + appId + " isPaidApp: " + result;
			logMessage("PaidAppChecker.isPaidApp()", proMessage);			
		}
		else {
			result = false;
			final String freeMessage = "AppId:" + appId + " isPaidApp: " + result;
			logMessage("PaidAppChecker.isPaidApp()", freeMessage);
		}
		return result;
	}
	
	private static void logMessage(String logTag, String message) {
	}
}
