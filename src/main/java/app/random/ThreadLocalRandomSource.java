/*
 * Extends the Kotlin platform-random adapter so that every call draws from the calling thread's
 * own ThreadLocalRandom rather than from one shared generator.
 */
package app.random;

import kotlin.jvm.internal.Intrinsics;

import kotlin.random.AbstractPlatformRandom;

import java.util.Random;

/**
 * Random source backed by the current thread's ThreadLocalRandom.
 */
public final class ThreadLocalRandomSource extends AbstractPlatformRandom {
    @Override
    public Random getImpl() {
        Random random = java.util.concurrent.ThreadLocalRandom.current();
        Intrinsics.checkNotNullExpressionValue(random, "current(...)");
        return random;
    }
}
