/*
 * Immutable event carrying an int screen preference mode; the values are defined by the code that
 * posts and reads it.
 */
package lib.app.event;

/**
 * The screen preference mode of the screen that became visible.
 */
public class ScreenPreferenceEvent
{
   private final int screenPreferenceMode;

   public ScreenPreferenceEvent(int screenPreferenceMode)
   {
      this.screenPreferenceMode = screenPreferenceMode;
   }

   public int getScreenPreferenceMode()
   {
      return screenPreferenceMode;
   }
}
