/*
 * Reading pulls text one item at a time through this interface; prepare comes before the first
 * item is asked for, and release once reading stops while prepared.
 */
package com.googamaphone.roboto;

/**
 * What SpeakListFragment reads aloud. nextItem and previousItem return the text of the next or
 * previous item, or "The end" past either end, "skip" while the list scrolls to the item (a
 * ContentStartReachedEvent or ContentEndReachedEvent is posted then), or "pause_tts".
 */
public interface SpeakerCallback {
    CharSequence previousItem();

    CharSequence nextItem();

    void prepare();

    void release();
}
