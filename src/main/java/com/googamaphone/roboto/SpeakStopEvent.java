package com.googamaphone.roboto;

/**
 * Asks reading aloud to stop (the speak-aloud toolbar's stop, the home menu).
 */
public class SpeakStopEvent {
}
