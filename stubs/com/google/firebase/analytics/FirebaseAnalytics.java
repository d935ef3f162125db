// Stand-in for Google's Firebase Analytics client (com.google.firebase.analytics.FirebaseAnalytics):
// events are written to the local log only; nothing is sent anywhere.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics
{
   private static final String TAG = "FirebaseAnalytics";

   private static FirebaseAnalytics instance;

   private FirebaseAnalytics()
   {
   }

   public static synchronized FirebaseAnalytics getInstance(Context context)
   {
      if (instance == null)
         instance = new FirebaseAnalytics();
      return instance;
   }

   public void logEvent(String name, Bundle params)
   {
      Log.i(TAG, "event " + name + " " + params);
   }
}
