/*
 * Immutable carrier of the three values an activity result delivers, so a subscriber can match
 * requestCode against its own request; data may be null when the result came without an Intent.
 */
package core.common.events;

import android.content.Intent;

/**
 * An activity result, posted by RobotoActivity for the fragments that started the request.
 */
public class ActivityResultEvent {
    public final int requestCode;
    public final int resultCode;
    public final Intent data;

    public ActivityResultEvent(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }
}
