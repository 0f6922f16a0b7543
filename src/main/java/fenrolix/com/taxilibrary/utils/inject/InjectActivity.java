/*
 * Runtime-retained annotation for types, carrying one int that defaults to -1 and can be read
 * through reflection.
 */
package fenrolix.com.taxilibrary.utils.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(value = RetentionPolicy.RUNTIME)
public @interface InjectActivity {
    int value() default -1;
}
