package a.a.a.c;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marker the SDK's generated injectors put on the members they set (fields and inject methods).
 * It carries no values and changes nothing at run time.
 */
@Retention(RetentionPolicy.CLASS)
public @interface c {
}
