/*
 * Gson deserializer that turns a JSON element into a Boolean by handing it to readBoolean, which
 * calls getAsBoolean on it; the declared type and context play no part in the result.
 */
package unnamed;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

class BooleanDeserializer implements JsonDeserializer {
	
	@Override
	public Object deserialize(JsonElement reader, Type type, JsonDeserializationContext context) {
		return this.readBoolean(reader, type, context);
	}
	
	/**
	 * type and context are ignored, and the value comes straight from reader.getAsBoolean().
	 */
	public Boolean readBoolean(JsonElement reader, Type type,  JsonDeserializationContext context) {
		return reader.getAsBoolean();
	}
	
	@Override
	public String toString() {
		return BooleanDeserializer.class.getSimpleName();
	}
}
