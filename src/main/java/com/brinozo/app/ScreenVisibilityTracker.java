package com.brinozo.app;

import core.common.events.EventBusHelper;
import lib.app.event.ScreenPreferenceEvent;

/**
 * Posts a {@link ScreenPreferenceEvent} with the screen preference mode of a
 * screen when it becomes visible.
 */
public class ScreenVisibilityTracker
{
   public interface ScreenInfo
   {
      int getScreenPreferenceMode();

      String getName();
   }

   private final ScreenInfo screenInfo;

   /**
    * Private and only read here, so it stays false and onViewVisible always posts.
    */
   private boolean suppressed;

   public ScreenVisibilityTracker(ScreenInfo screenInfo)
   {
      this.screenInfo = screenInfo;
   }

   /**
    * The mode is read at call time, so each event carries the screen's current value.
    */
   public void onViewVisible()
   {
      if (suppressed)
      {
         return;
      }

      EventBusHelper.post(new ScreenPreferenceEvent(screenInfo.getScreenPreferenceMode()));
   }
}
