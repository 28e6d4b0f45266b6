/*
 * Base matcher that accepts only non-null items of a given class, then casts them to T and hands
 * them to matchesTypeSafely. The class comes either from the constructor argument or, with the
 * no-argument constructor, from reflection on the runtime subclass.
 */
package app.matchers.exception;

import org.junit.internal.MethodSorter;

import java.lang.reflect.Method;

import org.hamcrest.BaseMatcher;

@Deprecated
public abstract class ReflectiveTypeSafeMatcher<T> extends BaseMatcher<T> {

    public Class<?> type;

    public ReflectiveTypeSafeMatcher() {
        type = findMatchedType(this.getClass());
    }

    /**
     * Walks up from curClass toward Object and takes the first non-synthetic one-argument
     * matchesTypeSafely found. It throws Error when none exists.
     */
    public static Class<?> findMatchedType(Class<?> curClass) {
        for (; curClass != Object.class; curClass = curClass.getSuperclass()) {
            for (Method method : MethodSorter.getDeclaredMethods(curClass)) {
                // Subclasses are searched before superclasses, so the nearest declaration wins. A
                // compiler adds a synthetic bridge method taking Object for a specific override,
                // and the synthetic check skips it so the real parameter type is found.
                if (isMatchesSafelyMethod(method)) {
                    return method.getParameterTypes()[0];
                }
            }
        }
        throw new Error("Cannot determine correct type for matchesSafely() method.");
    }

    public ReflectiveTypeSafeMatcher(Class<T> type) {
        this.type = type;
    }

    public static boolean isMatchesSafelyMethod(Method method) {
        return method.getName().equals("matchesTypeSafely")
                && method.getParameterTypes().length == 1 && !method.isSynthetic();
    }

    @Override
    public final boolean matches(Object item) {
        return item != null && type.isInstance(item) && matchesTypeSafely((T) item);
    }

    public abstract boolean matchesTypeSafely(T item);
}
