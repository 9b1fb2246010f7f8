/*
 * A Gson deserializer that returns each JSON element as a boxed Integer; deserialize hands the
 * work to readInteger, and toString gives the simple class name.
 */
package unnamed;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

class IntegerDeserializer implements JsonDeserializer {
	@Override
	public Object deserialize(JsonElement reader, Type type, JsonDeserializationContext context) {
		return readInteger(reader, type, context);
	}

	public Integer readInteger(JsonElement reader, Type type, JsonDeserializationContext context) {
		// Gson's getAsInt throws when the element cannot be read as a number.
		return reader.getAsInt();
	}

	@Override
	public String toString() {
		return IntegerDeserializer.class.getSimpleName();
	}
}
