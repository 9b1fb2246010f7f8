package unnamed;

import java.lang.reflect.Type;

class FloatDeserializer implements Deserializer {

    @Override
    public Object deserialize(JsonReader reader, Type declaredType,
            DeserializationContext context) {
        return readFloat(reader, declaredType, context);
    }

    /**
     * Reads the next value as a Float; declaredType and context are not consulted.
     */
    public Float readFloat(JsonReader reader, Type declaredType,
                           DeserializationContext context) {
        return reader.nextFloat();
    }

    @Override
    public String toString() {
        return FloatDeserializer.class.getSimpleName();
    }
}
