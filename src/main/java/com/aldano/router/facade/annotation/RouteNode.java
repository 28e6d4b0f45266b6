package com.aldano.router.facade.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an activity as a route target. The route tables in com.luojilab.gen.router list the same
 * paths; this annotation only documents them.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface RouteNode {
    String path();

    String desc() default "";
}
