/*
 * Gson instance creator that answers every requested type with a new empty HashSet, which Gson
 * then fills during deserialization.
 */
package unnamed;

import com.google.gson.InstanceCreator;

import java.lang.reflect.Type;
import java.util.HashSet;

class CollectionCreator implements InstanceCreator {

  @Override
  public Object createInstance(Type type) {
    HashSet set = createSet(type);
    return set;
  }

  public HashSet createSet(Type type) {
    return new HashSet();
  }

  @Override
  public String toString() {
    return CollectionCreator.class.getSimpleName();
  }
}
