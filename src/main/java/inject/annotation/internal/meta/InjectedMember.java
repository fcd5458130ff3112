package inject.annotation.internal.meta;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks the static methods of the SDK's generated members-injectors that write an injected
 * member. A marker only: it carries no values.
 */
@Retention(RetentionPolicy.CLASS)
public @interface InjectedMember {
}
