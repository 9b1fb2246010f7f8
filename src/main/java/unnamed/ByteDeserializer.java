/*
 * Gson deserializer that turns a JSON element into a Byte: deserialize hands each call straight to
 * readByte, which ignores the target type and context and reads the element with getAsByte.
 */
package unnamed;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

class ByteDeserializer implements JsonDeserializer {
    @Override
    public Object deserialize(JsonElement reader, Type fieldType, JsonDeserializationContext deserializationContext) {
        return readByte(reader, fieldType, deserializationContext);
    }

    public Byte readByte(JsonElement reader, Type t, JsonDeserializationContext deserializationContext) {
        return reader.getAsByte();
    }

    @Override
    public String toString() {
        return ByteDeserializer.class.getSimpleName();
    }
}
