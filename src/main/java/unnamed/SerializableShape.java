/*
 * Marker interface that makes shape types such as CircleShape and IntRegion Java-serializable.
 */
package unnamed;

import java.io.Serializable;

public interface SerializableShape extends Serializable {

}
