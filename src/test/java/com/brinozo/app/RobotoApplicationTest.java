/*
 * Reads FeedbackClient's private static config, then that config's site field, by reflection, to
 * check that application startup set the feedback site.
 */
package com.brinozo.app;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import lib.feedback.client.FeedbackClient;
import lib.feedback.client.FeedbackConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RobotoApplicationTest
{
   @Test
   public void startInitialisesFeedbackClientWithItsSite() throws Exception
   {
      Field config = FeedbackClient.class.getDeclaredField("config");
      config.setAccessible(true);
      Field site = FeedbackConfig.class.getDeclaredField("site");
      site.setAccessible(true);
      // Passing null reads the static field; Robolectric creates the application before the test
      // method runs.
      assertEquals("feedback.example", site.get(config.get(null)));
   }
}
