/*
 * Runtime-retained field annotation that marks a field as a bean property, with its label,
 * description and generation flags. The defaults apply when an attribute is omitted.
 */
package ch.garrimex.tools.prop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface PropInfo {
	String label() default "";
	String description() default "";
	boolean writable() default true;
	boolean generateGetter() default true;
	boolean generateSetter() default true;
	boolean preferred() default false;
	boolean override() default false;
	boolean interfaceGetter() default false;
	boolean interfaceSetter() default false;
}
