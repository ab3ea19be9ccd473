/*
 * Attaches one throwable to another as suppressed by calling Throwable.addSuppressed through
 * reflection, and hands out a new Kotlin FallbackThreadLocalRandom. The nested holder class looks
 * the reflective methods up once, the first time addSuppressed reaches it. If no matching method
 * is found, addSuppressed does nothing. Any failure, including the null checks, is rethrown
 * unchanged through rethrow.
 */
package throwables;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Method;

import kotlin.collections.ArraysKt;
import kotlin.random.FallbackThreadLocalRandom;
import kotlin.random.Random;

public abstract class ThrowableSuppressor {
    public void addSuppressed(Throwable cause, Throwable exception) {
        try {
            Intrinsics.checkNotNullParameter(cause, "cause");
            Intrinsics.checkNotNullParameter(exception, "exception");

            Method method = ThrowableSuppressor.SuppressMethods.addSuppressedMethod;
            if (method == null) return;

            // Reflective failures such as InvocationTargetException are caught below and
            // propagated as they are, without unwrapping.
            method.invoke((Object)cause, new Object[]{exception});
            return;
        } catch (Throwable thrown) {
            throw ThrowableSuppressor.rethrow(thrown);
        }
    }

    public Random newStrategy() {
        return new FallbackThreadLocalRandom();
    }

    /**
     * The unchecked cast to T is erased, so the original throwable, checked or not, is thrown
     * without wrapping. The RuntimeException return type only lets callers write throw
     * rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Throwable.addSuppressed / Throwable.getSuppressed, looked up by reflection
    private static final class SuppressMethods {
        public static final SuppressMethods INSTANCE;
        public static final Method addSuppressedMethod;
        public static final Method getSuppressedMethod;

        static {
            INSTANCE = new SuppressMethods();
            Class<Throwable> throwableClass = Throwable.class;
            Method[] methods = throwableClass.getMethods();
            Intrinsics.checkNotNull(methods);
            int length = methods.length;
            int index = 0;
            Method method;
            while (true) {
                if (index >= length) {
                    method = null;
                    break;
                }
                method = methods[index];
                // Matches only an overload taking exactly one Throwable, because singleOrNull
                // gives null for any other parameter count. A break leaves the match in method;
                // running off the end sets it to null.
                if (Intrinsics.areEqual(method.getName(), "addSuppressed")) {
                    Class<?>[] parameterTypes = method.getParameterTypes();
                    Intrinsics.checkNotNullExpressionValue(parameterTypes, "getParameterTypes(...)");
                    Object parameterType = ArraysKt.singleOrNull(parameterTypes);
                    if (Intrinsics.areEqual(parameterType, throwableClass)) break;
                }
                ++index;
            }
            addSuppressedMethod = method;
            index = 0;
            while (true) {
                if (index >= length) {
                    method = null;
                    break;
                }
                method = methods[index];
                // Matched by name alone, with no parameter check.
                if (Intrinsics.areEqual(method.getName(), "getSuppressed")) break;
                ++index;
            }
            getSuppressedMethod = method;
        }
    }
}
