/*
 * Wraps one reflected test method together with its TestClass and reads JUnit 4 annotations from
 * it. The expected exception and timeout come from @Test, ignoring comes from @Ignore, and the
 * owning class's @Before and @After methods are obtained through TestClass.getAnnotatedMethods.
 */
package app.testing;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Ignore;
import org.junit.Test;

@Deprecated
public class FrameworkMethod{
    public TestClass testClass;
    public final Method method;

    public FrameworkMethod(Method method,TestClass testClass) {
        this.method = method;
        this.testClass = testClass;
    }

    public Class<? extends Throwable> getExpectedException() {
          Test anno = this.method.getAnnotation(Test.class);
        // Test.None is the annotation's default for "no expected exception", so it maps to null,
        // as does a missing @Test.
        return anno != null && anno.expected() != Test.None.class ? anno.expected() : null;
    }

    public long getTimeout() {
        Test annotate = this.method.getAnnotation(Test.class);
        if (annotate == null) {
            // 0 means no timeout, matching the default of @Test.
            return 0L;
        } else {
            return annotate.timeout();
        }
    }

    public boolean isExpectingException() {
        return this.getExpectedException() != null;
    }

    public List<Method> getAfterMethods() {
        return this.testClass.getAnnotatedMethods(After.class);
    }

    public List<Method> getBeforeMethods() {
        return this.testClass.getAnnotatedMethods(Before.class);
    }

    public void invoke(Object target) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        this.method.invoke(target);
    }

    public boolean isIgnored() {
        return this.method.getAnnotation(Ignore.class) != null;
    }

    public boolean isUnexpected(Throwable exception) {
        // Call only when isExpectingException() is true, since getExpectedException() returns null
        // otherwise. A subclass of the expected type counts as expected.
        return !this.getExpectedException().isAssignableFrom(exception.getClass());
    }
}
