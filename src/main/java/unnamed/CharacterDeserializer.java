package unnamed;

import java.lang.reflect.Type;

/**
 * Deserializer that reads a JSON value into a Character instance.
 */
class CharacterDeserializer implements bb {
	@Override
	public Object b(bd reader, Type expectedType, ay context) {
		// Only forwards to readCharacter; expectedType and context are not used there.
		return readCharacter(reader, expectedType, context);
	}

	public Character readCharacter(bd reader, Type expectedType, ay context) {
		return reader.k();
	}

	@Override
	public String toString() {
		return CharacterDeserializer.class.getSimpleName();
	}
}
