package unnamed;

import java.lang.reflect.Type;

/**
 * Reads the current JSON value as an int; type and context are not used.
 */
class IntegerDeserializer implements Deserializer {
	@Override
	public Object deserialize(JsonReader reader, Type type, DeserializationContext context) {
		return readInteger(reader, type, context);
	}

	public Integer readInteger(JsonReader reader, Type type, DeserializationContext context) {
		return reader.getAsInt();
	}

	@Override
	public String toString() {
		return IntegerDeserializer.class.getSimpleName();
	}
}
