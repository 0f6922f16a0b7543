/*
 * Runtime-retained annotation for fields, carrying one int that defaults to -1 and can be read
 * through reflection.
 */
package fenrolix.com.taxilibrary.utils.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(value = RetentionPolicy.RUNTIME)
public @interface InjectView {
    int value() default -1;
}
