package lib.app.event;

/**
 * Asks RobotoBillingSupportActivity to check the device's manufacturer.
 */
public class ManufacturerEvent
{
}
