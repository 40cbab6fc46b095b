/*
 * Checks that the shared NoOpSink instance accepts both null and an ordinary object without
 * throwing.
 */
package com.common.noop;

import org.junit.Test;

public class NoOpSinkTest {
    @Test
    public void acceptTakesAnythingNullIncluded() {
        NoOpSink.INSTANCE.accept(null);
        NoOpSink.INSTANCE.accept(new Object());
    }
}
