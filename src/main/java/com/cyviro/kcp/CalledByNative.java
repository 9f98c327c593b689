/*
 * A marker for methods and constructors, kept in the class files but not readable at run time;
 * value is optional.
 */
package com.cyviro.kcp;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method that the native KCP library calls back by name, so it must keep its name and
 * parameters.
 */
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
@Retention(RetentionPolicy.CLASS)
public @interface CalledByNative {
    String value() default "";
}
