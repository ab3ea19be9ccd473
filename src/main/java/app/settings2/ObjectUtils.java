package app.settings2;

import java.util.Objects;

public abstract class ObjectUtils {
    /**
     * Returns {@code obj} if it is non-null, otherwise {@code defaultObj}.
     *
     * @param obj the first object
     * @param defaultObj the default object if obj is null
     * @return obj if it is non-null, otherwise defaultObj
     * @throws NullPointerException if both objects are null
     */
    public static <T> T firstNonNull(T obj, T defaultObj) {
        if (obj != null) {
            return obj;
        }
        // Reached only when obj is null, and the exception message names defaultObj. Callers
        // always evaluate both arguments.
        return Objects.requireNonNull(defaultObj, "defaultObj");
    }
}
