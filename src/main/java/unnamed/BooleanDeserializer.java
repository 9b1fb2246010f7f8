package unnamed;

import java.lang.reflect.Type;

class BooleanDeserializer implements Deserializer {
	
	@Override
	public Object deserialize(JsonReader reader, Type type, DeserializationContext context) {
		return this.readBoolean(reader, type, context);
	}
	
	/**
	 * type and context are ignored, and the value comes straight from reader.nextBoolean().
	 */
	public Boolean readBoolean(JsonReader reader, Type type,  DeserializationContext context) {
		return reader.nextBoolean();
	}
	
	@Override
	public String toString() {
		return BooleanDeserializer.class.getSimpleName();
	}
}
