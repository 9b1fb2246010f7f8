package unnamed;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.LinkedList;

/**
 * Deserializes to a Collection.
 *
 */
class CollectionDeserializer implements at, bb {
	
	@Override
	public Object b(bd reader, Type expectedType, ay context){
		return readCollection(reader, expectedType, context);
	}
		
	@Override
	public Object b(Type type) {
		return createCollection(type);
	}
	
	public Collection readCollection(bd reader, Type expectedType, ay context) {
		if (reader.r()) {
			// When reader.r() is true the result is null, not an empty collection.
			return null;
		}

		Collection collection = createCollection(expectedType, context);
		Type elementType = new cw(expectedType).a();
		for (bd elementReader : (Iterable<bd>) reader.t()) {
			// A null element reader, or one whose r() is true, adds null in its place, keeping
			// positions.
			if (elementReader == null || elementReader.r()) {
				collection.add(null);
			} else {
				Object element = context.a(elementReader, elementType);
				collection.add(element);
			}
		}

		return collection;
	}
	
	private Collection createCollection(Type type, ay context) {
		Collection collection = (Collection) ((az) context).a().a(type);
		return collection;
	}
	
	public Collection createCollection(Type type) {
		// The single-argument form always gives an empty LinkedList, whatever the type.
		return new LinkedList();
	}
}
