package unnamed;

import java.lang.reflect.Type;

/**
 * Double deserializer
 */
class DoubleDeserializer implements Deserializer {

    @Override
    public Object deserialize(JsonReader reader, Type type, DeserializationContext context) {
        return toDouble(reader, type, context);
    }

    public Double toDouble(JsonReader reader, Type type, DeserializationContext context) {
        // Type and context are unused; the reader's current value is returned as a Double.
        return reader.getAsDouble();
    }

    @Override
    public String toString() {
        return DoubleDeserializer.class.getSimpleName();
    }
}
