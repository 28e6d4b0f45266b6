/*
 * Collects the annotated methods of a test class and its superclasses by reflection.
 * getAnnotatedMethods walks getSuperClasses from the class itself upward. It uses isShadowedBy,
 * built on hasSameSignature, to drop superclass methods already overridden by a collected one, and
 * reverses the list for the setup annotations named by isSetupAnnotation. The accessors for test,
 * before-class and after-class methods all go through it.
 */
package app.testing;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import org.junit.internal.MethodSorter;

@Deprecated
public class TestClass {
    public final Class<?> javaClass;

    public TestClass(Class<?> javaClass) {
        this.javaClass = javaClass;
    }

    public List<Method> getAnnotatedMethods(Class<? extends Annotation> annotationClass) {
        List<Method> results = new ArrayList();
        Iterator iterator = this.getSuperClasses(this.javaClass).iterator();

        while(iterator.hasNext()) {
            Class<?> eachClass = (Class)iterator.next();
            Method[] methods = MethodSorter.getDeclaredMethods(eachClass);
            // Only annotated methods enter results, so a subclass override without the annotation
            // does not hide an annotated superclass method.
            for (Method eachMethod : methods) {
                // Methods already collected from a subclass shadow those of its superclasses
                if (eachMethod.getAnnotation(annotationClass) != null && !this.isShadowedBy(eachMethod, results)) {
                    results.add(eachMethod);
                }
            }
        }
        boolean isSetup = this.isSetupAnnotation(annotationClass);

        if (isSetup) {
            // Collection runs subclass first. For example, if B extends A with @Before methods
            // setUpB and setUpA, the list [setUpB, setUpA] becomes [setUpA, setUpB], putting
            // superclass methods first. @After and @AfterClass keep subclass-first order.
            Collections.reverse(results);
        }
        return results;
    }

    public final List<Class<?>> getSuperClasses(Class<?> testClass) {
        ArrayList<Class<?>> results = new ArrayList();

        // The chain runs to the top of the hierarchy, ending with Object for an ordinary class.
        for(Class current = testClass; current != null; current = current.getSuperclass()) {
            results.add(current);
        }

        return results;
    }

    /**
     * Two methods match on name and on exact parameter types in order; return type and modifiers
     * are ignored.
     */
    public final boolean hasSameSignature(Method method, Method other) {
        if (!other.getName().equals(method.getName())) {
            return false;
        } else if (other.getParameterTypes().length != method.getParameterTypes().length) {
            return false;
        } else {
            for(int i = 0; i < other.getParameterTypes().length; ++i) {
                if (!other.getParameterTypes()[i].equals(method.getParameterTypes()[i])) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * A linear scan returns true on the first same-signature match; an empty list gives false.
     */
    public final boolean isShadowedBy(Method method, List<Method> results) {
        Iterator iterator = results.iterator();

        boolean sameSignature;

        do {
            if (!iterator.hasNext()) {
                return false;
            }

            Method each = (Method)iterator.next();
            sameSignature = this.hasSameSignature(method, each);
        } while(!sameSignature);

        return true;
    }

    /**
     * Only Before and BeforeClass count as setup annotations.
     */
    public final boolean isSetupAnnotation(Class<? extends Annotation> annotationClass) {
        boolean isSetup;
        if (annotationClass.equals(Before.class)) {
            isSetup = true;
        } else {
            if (!annotationClass.equals(BeforeClass.class)) {
                return false;
            }

            isSetup = true;
        }

        return isSetup;
    }

    public List<Method> getAfterClassMethods() {
        return this.getAnnotatedMethods(AfterClass.class);
    }

    public List<Method> getBeforeClassMethods() {
        return this.getAnnotatedMethods(BeforeClass.class);
    }

    public Constructor<?> getConstructor() throws SecurityException, NoSuchMethodException {
        // Requires a public no-argument constructor; otherwise NoSuchMethodException is thrown.
        return this.javaClass.getConstructor();
    }

    public Class<?> getJavaClass() {
        return this.javaClass;
    }

    public String getName() {
        return this.javaClass.getName();
    }

    public List<Method> getTestMethods() {
        return this.getAnnotatedMethods(Test.class);
    }
}
