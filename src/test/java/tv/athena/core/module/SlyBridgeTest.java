/*
 * Exercises SlyBridge with hand-written binders. subscribe locates the object's $$SlyBinder, reads
 * its messages() configs and routes each posted Module to handlerMessage. Ping is configured for
 * main-thread delivery, so the test idles the main looper before counting. Boom is a direct
 * subscriber whose handler throws into the post call. The test then checks that unsubscribing on
 * another thread finishes within 5 seconds.
 */
package tv.athena.core.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.athena.annotation.RuntimeMethod;

/** The message bus: a subscriber found through its $$SlyBinder gets a posted message on the main thread, and no more once unsubscribed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SlyBridgeTest {

    public static final class Ping implements Module {
        /**
         * The payload handlerMessage passes on to onPing.
         */
        final String text;

        Ping(String text) {
            this.text = text;
        }
    }

    public static final class Subscriber {
        /**
         * Records each payload in arrival order so the test can count deliveries.
         */
        final List<String> got = new ArrayList<>();

        @RuntimeMethod
        public void onPing(Ping ping) {
            got.add(ping.text);
        }
    }

    /** Written like the generated binders in the app. */
    public static final class Subscriber$$SlyBinder implements SlyCenter.MessageListener {
        private final Subscriber target;

        public Subscriber$$SlyBinder(Subscriber target, SlyCenter dispatcher) {
            this.target = target;
        }

        @Override
        public ArrayList<SlyCenter.EventConfig> messages() {
            ArrayList<SlyCenter.EventConfig> list = new ArrayList<>();
            // This binder's single config entry registers it for Ping messages only.
            list.add(new SlyCenter.EventConfig(Ping.class, true, false, 0L));
            return list;
        }

        @Override
        public void handlerMessage(Message message) {
            // The instanceof check ignores any message whose payload is not a Ping.
            if (message.obj instanceof Ping) {
                target.onPing((Ping) message.obj);
            }
        }
    }

    public static final class Boom implements Module {
    }

    public static final class Failing {
        @RuntimeMethod
        public void onBoom(Boom boom) {
            // Throws on every delivery, so the exception surfaces in the thread that posted Boom.
            throw new IllegalStateException("handler failed");
        }
    }

    /** A direct (caller-thread) subscriber, like the music screens' FlagEvent binders. */
    public static final class Failing$$SlyBinder implements SlyCenter.MessageListener {
        private final Failing target;

        public Failing$$SlyBinder(Failing target, SlyCenter dispatcher) {
            this.target = target;
        }

        @Override
        public ArrayList<SlyCenter.EventConfig> messages() {
            ArrayList<SlyCenter.EventConfig> list = new ArrayList<>();
            // The flags differ from Ping's; per the class comment this is a caller-thread
            // delivery.
            list.add(new SlyCenter.EventConfig(Boom.class, false, true, 0L));
            return list;
        }

        @Override
        public void handlerMessage(Message message) {
            // The cast is unchecked; only Boom is registered for this binder.
            target.onBoom((Boom) message.obj);
        }
    }

    @Test
    public void failingDirectHandlerLeavesTheBusUsable() throws Exception {
        Failing failing = new Failing();
        // subscribe reports true here, as it does for the Ping subscriber below.
        assertTrue(SlyBridge.Companion.subscribe(failing));
        try {
            // A direct handler's exception reaches the caller here; it is caught so the test goes
            // on to the lock check.
            SlyBridge.Companion.post(new Boom());
        } catch (IllegalStateException expected) {
        }

        // Unsubscribing afterwards must not wait forever for the bus lock.
        Thread later = new Thread(() -> SlyBridge.Companion.unsubscribe(failing));
        // Daemon, so a thread stuck on the lock cannot keep the JVM running after the test ends.
        later.setDaemon(true);
        later.start();
        // Waits at most 5 seconds; a thread still alive after that means unsubscribe is blocked.
        later.join(5000);
        assertFalse(later.isAlive());
    }

    @Test
    public void postedMessageReachesSubscribedHandler() {
        Subscriber subscriber = new Subscriber();
        assertTrue(SlyBridge.Companion.subscribe(subscriber));

        SlyBridge.Companion.post(new Ping("hello"));
        // Ping is delivered on the main thread, so nothing arrives until the looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, subscriber.got.size());
        assertEquals("hello", subscriber.got.get(0));

        // After a successful unsubscribe, later posts are not delivered, so the count stays at 1.
        assertTrue(SlyBridge.Companion.unsubscribe(subscriber));
        SlyBridge.Companion.post(new Ping("after"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, subscriber.got.size());
    }
}
