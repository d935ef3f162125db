package app.common.events;

/**
 * Asks the visible reader page to look up its selected word. Carries no data.
 */
public class WordLookupEvent {
}
