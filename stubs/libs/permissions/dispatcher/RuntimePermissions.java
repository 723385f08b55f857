package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for PermissionsDispatcher 2.x's RuntimePermissions annotation (library not served here).
 * Marks a class whose runtime permission requests go through a generated XPermissionsDispatcher;
 * the generated dispatcher is committed, so nothing reads this annotation.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface RuntimePermissions {
}
