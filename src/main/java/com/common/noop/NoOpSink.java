/*
 * Provides one shared sink whose accept method discards every object.
 */
package com.common.noop;

public final class NoOpSink {
    public static final NoOpSink INSTANCE = new NoOpSink();

    private NoOpSink() { }

    public void accept(Object object) {
        // intentionally doing nothing here
    }
}
