// Stand-in for a feedback service client (lib.feedback.client): init keeps the configuration;
// there is no service to connect to.
package lib.feedback.client;

import android.content.Context;

public final class FeedbackClient
{
   private static FeedbackConfig config;

   private FeedbackClient()
   {
   }

   public static void init(FeedbackConfig feedbackConfig, Context context)
   {
      config = feedbackConfig;
   }
}
