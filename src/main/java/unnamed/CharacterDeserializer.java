/*
 * Gson deserializer for Character values. deserialize delegates to readCharacter, and toString
 * reports the class's simple name.
 */
package unnamed;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * Deserializer that reads a JSON value into a Character instance.
 */
class CharacterDeserializer implements JsonDeserializer {
	@Override
	public Object deserialize(JsonElement reader, Type expectedType, JsonDeserializationContext context) {
		return readCharacter(reader, expectedType, context);
	}

	/**
	 * Ignores expectedType and context. For a string primitive, getAsCharacter yields its first
	 * character, so "xyz" gives 'x'.
	 */
	public Character readCharacter(JsonElement reader, Type expectedType, JsonDeserializationContext context) {
		return reader.getAsCharacter();
	}

	@Override
	public String toString() {
		return CharacterDeserializer.class.getSimpleName();
	}
}
