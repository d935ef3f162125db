/*
 * Robolectric tests of FeatureModel reward grants, checked through the JSON the model saves in
 * SharedPreferences under KEY_FEATURE_MODEL. One test grants a feature and then grants it again.
 * It expects the second duration to be added to the existing expiry and the credits to be summed.
 * The other test seeds saved JSON with one past and one future expiry, expects loading to mark
 * only the past one expired, and expects a new grant on it to start from now.
 */
package com.brinozo.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeatureModelTest
{
   private SharedPreferences prefs;

   @Before
   public void freshModel() throws Exception
   {
      // The model is a process-wide singleton: drop the one an earlier test built on its own app.
      Field instance = FeatureModel.class.getDeclaredField("instance");
      instance.setAccessible(true);
      instance.set(null, null);
      prefs = RuntimeEnvironment.getApplication().getSharedPreferences("KEY_FEATURE_MODEL", Context.MODE_PRIVATE);
   }

   private JsonObject entry(String featureId)
   {
      // Reparses the whole saved model on each call, so every read reflects the latest write.
      return JsonParser.parseString(prefs.getString("KEY_FEATURE_MODEL", null)).getAsJsonObject()
            .getAsJsonObject("featureRewardEntryMap").getAsJsonObject(featureId);
   }

   @Test
   public void grantThenExtendAddsToTheTimeLeft()
   {
      FeatureModel.initialise(RuntimeEnvironment.getApplication());
      long before = System.currentTimeMillis();
      FeatureModel.getInstance().setFreeRewardAccess("f", 600000, 1);
      long first = entry("f").get("expiryTime").getAsLong();
      // The expiry must be now plus 600000 ms, bounded by the clock read before the call and after
      // it.
      assertTrue(first >= before + 600000 && first <= System.currentTimeMillis() + 600000);

      FeatureModel.getInstance().setFreeRewardAccess("f", 3600000, 2);
      // Extending adds 3600000 to the stored expiry rather than to the current time; credits of 1
      // and then 2 sum to 3.
      assertEquals(first + 3600000, entry("f").get("expiryTime").getAsLong());
      assertEquals(3, entry("f").get("creditsUsed").getAsInt());
   }

   @Test
   public void loadExpiresPastGrantsAndANewGrantStartsFromNow()
   {
      long now = System.currentTimeMillis();
      prefs.edit().putString("KEY_FEATURE_MODEL", "{\"featureRewardEntryMap\":{"
            + "\"old\":{\"featureId\":\"old\",\"expiryTime\":" + (now - 1000) + ",\"creditsUsed\":1,\"expired\":false},"
            + "\"live\":{\"featureId\":\"live\",\"expiryTime\":" + (now + 600000) + ",\"creditsUsed\":1,\"expired\":false}}}")
            .commit();

      FeatureModel.initialise(RuntimeEnvironment.getApplication());
      assertTrue(entry("old").get("expired").getAsBoolean());
      assertFalse(entry("live").get("expired").getAsBoolean());

      FeatureModel.getInstance().setFreeRewardAccess("old", 600000, 1);
      assertFalse(entry("old").get("expired").getAsBoolean());
      // The new expiry counts from now, not from the stale value of now - 1000.
      assertTrue(entry("old").get("expiryTime").getAsLong() >= now + 600000);
   }
}
