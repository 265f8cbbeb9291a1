/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package app.ble;

public final class BleEmptyHolder {
}
