package com.velviria.motor;

import android.os.Looper;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers: waiting on work that ends on the main looper, and the backend stand-in. */
public class TestUtil {

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            Thread.sleep(20);
        }
    }

    public static void startBackend() {
        BackendServer.ensureStarted();
    }

    /**
     * Test-only payment: sets fields (key/value pairs such as "deposit", 29900) of the backend stand-in's user
     * with this phone, which no payment the stand-ins take can do. It reaches the copy of the stand-in that holds
     * the state (the one whose control the system properties keep) through its own lookup and setter.
     */
    public static void pay(String phone, Object... fields) throws Exception {
        startBackend();
        Class<?> server = System.getProperties().get("backend.control").getClass().getClassLoader().loadClass("backend.BackendServer");
        Object owner = ReflectionHelpers.getStaticField(server, "instance");
        synchronized (owner) {
            Object user = ReflectionHelpers.callInstanceMethod(owner, "find", ClassParameter.from(String.class, "users"),
                    ClassParameter.from(String[].class, new String[]{"phone", phone}));
            Method put = server.getDeclaredMethod("put", user.getClass(), Object[].class);
            put.setAccessible(true);
            put.invoke(null, user, fields);
        }
    }
}
