/*
 * Gson deserializer that turns a string such as en_US_POSIX into a Locale by splitting it on
 * underscores.
 */
package unnamed;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.Locale;
import java.util.StringTokenizer;

class LocaleDeserializer implements JsonDeserializer {

	@Override
	public Object deserialize(JsonElement reader, Type type, JsonDeserializationContext context) {
		return parseLocale(reader, type, context);
	}
	
	/**
	 * Parses a locale from the reader's string value
	 */
	public Locale parseLocale(JsonElement reader, Type type, JsonDeserializationContext context) {
		String localeName = reader.getAsString();
		StringTokenizer tokenizer = new StringTokenizer(localeName, "_");
		
		String language = null;
		String country = null;
		String variant = null;
		
		// Up to three tokens are read and any further ones are ignored. StringTokenizer skips
		// empty tokens, so en__X yields language en and country X.
		if( tokenizer.hasMoreElements() ) language = tokenizer.nextToken();
		if( tokenizer.hasMoreElements() ) country = tokenizer.nextToken();
		if( tokenizer.hasMoreElements() ) variant = tokenizer.nextToken();
		
		// One token gives Locale(language), two add the country and three add the variant, so
		// en_US becomes Locale(en, US). An empty string leaves language null, which the Locale
		// constructor rejects with a NullPointerException.
		return country == null && variant == null
				? new Locale(language)
				: variant == null
				? new Locale(language, country)
				: new Locale(language, country, variant);
	}
	
	@Override
	public String toString() {
		return LocaleDeserializer.class.getSimpleName();
	}

}
