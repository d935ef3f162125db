package com.googamaphone.roboto;

/**
 * Asks the shown feed page to be read aloud (the speak-aloud toolbar's play, the home menu).
 */
public class SpeakStartEvent {
}
