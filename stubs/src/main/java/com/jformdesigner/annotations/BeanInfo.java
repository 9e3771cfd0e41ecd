/*
 * Stand-in for the form designer's design-time annotation com.jformdesigner.annotations.BeanInfo,
 * which no registry serves. It carries only the members that the components use and has no effect
 * at run time.
 */
package com.jformdesigner.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BeanInfo {
  boolean isContainer() default true;

  String containerDelegate() default "";
}
