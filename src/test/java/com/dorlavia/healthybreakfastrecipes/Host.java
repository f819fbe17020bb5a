package com.dorlavia.healthybreakfastrecipes;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Lets the main looper run, as the device would, while replies come from other threads. */
final class Host
{
    /**
     * Returns once the condition holds or after 10 seconds, without failing either way; callers
     * assert afterwards.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException
    {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The sleep lets other threads deliver replies before the next idle.
            Thread.sleep(20);
        }
    }
}
