/*
 * Static wrappers around the default EventBus instance, so every caller posts to and subscribes on
 * the same bus.
 */
package core.common.events;

import org.greenrobot.eventbus.EventBus;

/**
 * The one event bus of the app: posts, registers and unregisters on EventBus.getDefault().
 * A subscriber registered twice (an activity's onResume and its own) stays registered once.
 */
public class EventBusHelper {

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public static void register(Object subscriber) {
        // EventBus throws when a subscriber that is already registered registers again, so this
        // check turns a second call into a no-op.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
