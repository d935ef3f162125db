/*
 * A Handler subclass that adds no behaviour of its own.
 */
package app.screens;

import android.os.Handler;

public class UiHandler extends Handler {
}
