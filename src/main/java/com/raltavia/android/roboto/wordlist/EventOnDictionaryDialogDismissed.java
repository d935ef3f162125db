/*
 * Event posted when the dictionary dialog is dismissed; it carries no data.
 */
package com.raltavia.android.roboto.wordlist;

public class EventOnDictionaryDialogDismissed {
    public EventOnDictionaryDialogDismissed(){
    }
}
