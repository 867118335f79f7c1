/*
 * Stand-in for the permissions-dispatcher annotation of the same name (the library needs androidx,
 * which no registry here serves). RegisterActivityPermissionsDispatcher is written by hand instead
 * of being generated from it.
 */
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface OnShowRationale {
    String[] value();
}
