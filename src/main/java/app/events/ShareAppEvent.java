package app.events;

/**
 * Asks the home screen to offer sharing the app (SharePromoCard posts it).
 */
public class ShareAppEvent {
}
