package com.zalderel.hjk365;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import shopstub.ShopServer;

/**
 * Runs the app the way a device would inside Robolectric: the stand-in server on this machine, the
 * app's server setting pointed at it, the main looper pumped while Volley's threads work, and every
 * activity the app starts brought up in turn.
 */
public final class AppDriver {
    public static final String SERVER_PROPERTY = "hjk365.server";

    private AppDriver() {
    }

    /** Starts the stand-in shop server on a free port and points the app at it. */
    public static ShopServer startServer() {
        ShopServer server = ShopServer.start(0);
        System.setProperty(SERVER_PROPERTY, server.url());
        return server;
    }

    public static void stopServer(ShopServer server) {
        System.clearProperty(SERVER_PROPERTY);
        if (server != null) {
            server.stop();
        }
    }

    /** Runs the main looper for the given app time, letting background replies arrive meanwhile. */
    public static void pump(long millis) {
        for (long t = 0; t < millis; t += 20) {
            step(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 20 ms of app time: due messages run, services the app started come up, replies may arrive. */
    private static void step(long sleepMillis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        startServices();
        sleep(sleepMillis);
    }

    /** Brings up each service the app asked to start, as the system would. */
    public static void startServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends android.app.Service> cls = (Class<? extends android.app.Service>) Class.forName(intent.getComponent().getClassName());
                Robolectric.buildService(cls, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Pumps until the condition holds (10 s of real time at most); returns whether it did. */
    public static boolean pumpUntil(Condition condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return true;
            }
            step(10);
        }
        return condition.holds();
    }

    /** The next activity the app asked to start, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Brings up the activity of a started intent, as the system would. */
    public static Activity launch(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Pumps until the app starts another activity, then brings it up; null if none was started. */
    public static Activity followNext() {
        final Intent[] next = new Intent[1];
        pumpUntil(new Condition() {
            public boolean holds() {
                next[0] = nextStarted();
                return next[0] != null;
            }
        });
        return next[0] == null ? null : launch(next[0]);
    }

    /** Starts the manifest's launcher activity. */
    public static Activity launchApp() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return launch(intent);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public interface Condition {
        boolean holds();
    }
}
