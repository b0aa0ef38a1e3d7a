/*
 * Checks three service pieces under Robolectric: a task delayed on the main looper, a task that
 * loads a container through a caching registry and reports the outcome to a callback, and a
 * receiver that turns connectivity intents into listener calls. Each test records what happens in
 * the events list, so the assertions compare sequences. The main looper is advanced by hand, so
 * scheduled work runs only when a test idles it.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.RemoteException;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.analytics.NetworkStateListener;

@RunWith(RobolectricTestRunner.class)
public class ServiceTasksTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for each method, so this list starts empty in every test.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void delayedTaskRunsOnTheMainLooperAfterItsDelay() {
        // The clock is passed in as a supplier of milliseconds.
        ServiceContext service = new ServiceContext(app, System::currentTimeMillis);
        DelayedTask task = new DelayedTask(service) {
            @Override
            public void onRun() {
                events.add("run");
            }
        };
        task.schedule(1000);
        assertTrue(task.isPending());
        // After 999 ms nothing has run; the final millisecond fires the task once and clears its
        // pending state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertTrue(events.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(Collections.singletonList("run"), events);
        assertFalse(task.isPending());

        task.schedule(1000);
        // Cancelling clears the pending task, and a negative delay schedules nothing, so two
        // seconds later the count is still one.
        task.cancel();
        assertFalse(task.isPending());
        task.schedule(-1);
        assertFalse(task.isPending());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, events.size());

        DelayedTask other = new DelayedTask(service) {
            @Override
            public void onRun() {
            }
        };
        // Tasks built on the same service share one handler, and that handler is bound to the main
        // looper.
        assertSame(task.getHandler(), other.getHandler());
        assertSame(Looper.getMainLooper(), task.getHandler().getLooper());
    }

    @Test
    public void containerLoadTaskLoadsOnceAndReportsTheOutcome() {
        Container container = new Container();
        // The loader records its arguments; Containers is the tag the registry logs under.
        ContainerRegistry registry = new ContainerRegistry((id, key, path) -> {
            events.add("load " + id + " " + key + " " + path);
            return container;
        }, "Containers");
        ContainerLoadCallback callback = (loaded, id) -> events.add(loaded + " " + id);
        new ContainerLoadTask(registry, "GTM-X1", "key", "path", callback).run();
        new ContainerLoadTask(registry, "GTM-X1", "key", "path", callback).run();
        // The loader ran only for the first task because the second found GTM-X1 cached, yet the
        // callback still reported true for both.
        assertEquals(Arrays.asList("load GTM-X1 key path", "true GTM-X1", "true GTM-X1"), events);
        assertSame(container, registry.containers.get("GTM-X1"));

        ContainerRegistry failing = new ContainerRegistry((id, key, path) -> {
            throw new IOException("no container");
        }, "Containers");
        // When the loader throws IOException, the callback gets false and nothing is cached for
        // that id.
        new ContainerLoadTask(failing, "GTM-X2", "key", "path", callback).run();
        assertEquals("false GTM-X2", events.get(3));
        assertFalse(failing.containers.containsKey("GTM-X2"));

        // A callback that throws RemoteException is caught and logged. The first log line comes
        // from the failed load above, the second from this callback.
        new ContainerLoadTask(registry, "GTM-X1", "key", "path", (loaded, id) -> {
            throw new RemoteException("gone");
        }).run();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Containers");
        assertEquals("Fail to load container: ", logs.get(0).msg);
        assertEquals("Error relaying callback: ", logs.get(1).msg);
    }

    @Test
    public void connectivityReceiverReportsConnectionAndUntaggedRadio() {
        ConnectivityReceiver receiver = new ConnectivityReceiver(new NetworkStateListener() {
            @Override
            public void onConnectivityChanged(boolean connected) {
                events.add("connected " + connected);
            }

            @Override
            public void onRadioPowered() {
                events.add("radio");
            }
        });
        // noConnectivity set to true reports false; without the extra, the report is true.
        receiver.onReceive(app, new Intent("android.net.conn.CONNECTIVITY_CHANGE").putExtra("noConnectivity", true));
        receiver.onReceive(app, new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        // A radio intent calls onRadioPowered only when it lacks RECEIVER_TAG; the tagged one is
        // ignored.
        receiver.onReceive(app, new Intent("com.google.analytics.RADIO_POWERED"));
        receiver.onReceive(app, new Intent("com.google.analytics.RADIO_POWERED").putExtra(ConnectivityReceiver.RECEIVER_TAG, true));
        assertEquals(Arrays.asList("connected false", "connected true", "radio"), events);
    }
}
