/*
 * Field annotation kept at runtime so reflection can read it, carrying an optional string value.
 */
package cn.mivevia.influx.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Tag {

    String value() default "";
}
