/*
 * Holds one process-wide flag recording whether the hello packet has arrived; the HUD and tooltip
 * handlers read it through helloReceived, and reset clears it.
 */
package com.pelviria;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Флаг получения hello-пакета от сервера.
 */
public final class BadgeState {

    private static final AtomicBoolean HELLO_RECEIVED = new AtomicBoolean(false);

    private BadgeState() {}

    public static void markHelloReceived() {
        HELLO_RECEIVED.set(true);
    }

    public static boolean helloReceived() {
        return HELLO_RECEIVED.get();
    }

    public static void reset() {
        HELLO_RECEIVED.set(false);
    }
}
