/*
 * Gson deserializer that reads a JSON value as a Float: deserialize hands every call to readFloat,
 * which returns the element's getAsFloat value and ignores the declared type and context. toString
 * gives the class's simple name.
 */
package unnamed;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

class FloatDeserializer implements JsonDeserializer {

    @Override
    public Object deserialize(JsonElement reader, Type declaredType,
            JsonDeserializationContext context) {
        return readFloat(reader, declaredType, context);
    }

    public Float readFloat(JsonElement reader, Type declaredType,
                           JsonDeserializationContext context) {
        return reader.getAsFloat();
    }

    @Override
    public String toString() {
        return FloatDeserializer.class.getSimpleName();
    }
}
