package unnamed;

import java.lang.reflect.Type;

class ByteDeserializer implements Deserializer {
    @Override
    public Object deserialize(JsonReader reader, Type fieldType, DeserializationContext deserializationContext) {
        return readByte(reader, fieldType, deserializationContext);
    }

    public Byte readByte(JsonReader reader, Type t, DeserializationContext deserializationContext) {
        return reader.nextByte();
    }

    @Override
    public String toString() {
        return ByteDeserializer.class.getSimpleName();
    }
}
