package unnamed;

import com.google.gson.InstanceCreator;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.LinkedList;

/**
 * Deserializes to a Collection.
 *
 */
class CollectionDeserializer implements InstanceCreator, JsonDeserializer {
	
	@Override
	public Object deserialize(JsonElement reader, Type expectedType, JsonDeserializationContext context){
		return readCollection(reader, expectedType, context);
	}
		
	@Override
	public Object createInstance(Type type) {
		return createCollection(type);
	}
	
	public Collection readCollection(JsonElement reader, Type expectedType, JsonDeserializationContext context) {
		if (reader.isJsonNull()) {
			// When reader.isJsonNull() is true the result is null, not an empty collection.
			return null;
		}

		Collection collection = createCollection(expectedType, context);
		Type elementType = $Gson$Types.getCollectionElementType(expectedType, $Gson$Types.getRawType(expectedType));
		for (JsonElement elementReader : (Iterable<JsonElement>) reader.getAsJsonArray()) {
			// A null element reader, or one whose isJsonNull() is true, adds null in its place, keeping
			// positions.
			if (elementReader == null || elementReader.isJsonNull()) {
				collection.add(null);
			} else {
				Object element = context.deserialize(elementReader, elementType);
				collection.add(element);
			}
		}

		return collection;
	}
	
	private Collection createCollection(Type type, JsonDeserializationContext context) {
		Collection collection = createCollection(type);
		return collection;
	}
	
	public Collection createCollection(Type type) {
		// The single-argument form always gives an empty LinkedList, whatever the type.
		return new LinkedList();
	}
}
