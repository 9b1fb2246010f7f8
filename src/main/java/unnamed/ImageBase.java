/*
 * Marker for image types. Extending Cloneable lets implementers call Object.clone without getting
 * CloneNotSupportedException.
 */
package unnamed;

public interface ImageBase extends Cloneable{

}
