/*
 * Carries the permission names in the array given to the constructor; the array is stored, not
 * copied.
 */
package core.common.events;

/**
 * Posted by RobotoActivity when the first of the requested permissions was granted.
 */
public class PermissionsResultEvent {
    public final String[] permissions;

    public PermissionsResultEvent(String[] permissions) {
        this.permissions = permissions;
    }
}
