package unnamed;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * Double deserializer
 */
class DoubleDeserializer implements JsonDeserializer {

    @Override
    public Object deserialize(JsonElement reader, Type type, JsonDeserializationContext context) {
        return toDouble(reader, type, context);
    }

    public Double toDouble(JsonElement reader, Type type, JsonDeserializationContext context) {
        // A number such as 2.5 or a numeric string such as "2.5" yields 2.5; an object, or a
        // string that is not numeric, throws instead.
        return reader.getAsDouble();
    }

    @Override
    public String toString() {
        return DoubleDeserializer.class.getSimpleName();
    }
}
