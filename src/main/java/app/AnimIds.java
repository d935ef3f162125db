/*
 * Gives the tab enter, exit and transition animations named int constants; the private constructor
 * keeps the class from being instantiated.
 */
package app;

import roboto.newsreader.R;

/** Readable names of the app's anim resource ids. */
public final class AnimIds {
    public static final int tabEnterAnim = R.anim.tab_enter;
    public static final int tabExitAnim = R.anim.tab_exit;
    public static final int tabTransitionAnim = R.anim.tab_transition;

    private AnimIds() {
    }
}
