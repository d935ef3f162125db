package lib.app.event;

/**
 * A billing error, for RobotoBillingSupportActivity.
 */
public class ErrorEvent
{
}
