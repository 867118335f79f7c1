/*
 * Stand-in for the permissions-dispatcher interface of the same name (the library needs androidx,
 * which no registry here serves).
 */
package permissions.dispatcher;

public interface PermissionRequest {
    /**
     * This stub has no cancel(), unlike the library's interface.
     */
    void proceed();
}
