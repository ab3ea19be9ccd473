package app.random;

import a3.l_2;

import randombase.RandomSourceBase;

import java.util.Random;

/**
 * Random source backed by the current thread's ThreadLocalRandom.
 */
public final class ThreadLocalRandomSource extends RandomSourceBase {
    @Override
    public Random createRandom() {
        // Each call returns the calling thread's own generator, so the instance belongs to
        // whichever thread calls createRandom.
        Random random = java.util.concurrent.ThreadLocalRandom.current();
        l_2.d(random, "current(...)");
        return random;
    }
}
