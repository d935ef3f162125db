// Stand-in for a feedback service client's configuration (lib.feedback.client): the service's
// site name, kept as given.
package lib.feedback.client;

public class FeedbackConfig
{
   private final String site;

   public FeedbackConfig(String site)
   {
      this.site = site;
   }
}
