// Plain stand-in for the input device kind enum of the Samsung S Pen SDK (SDraw), which no package
// registry serves; only the constants the SDK copies in unnamed name.
package unnamed;

public enum DeviceType {
    Hand, Tablet
}
