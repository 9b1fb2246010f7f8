/*
 * Public record that compares one feature set with a pipe-separated template, holding the measured
 * values, the expected values, their relative deviations and a string-similarity score.
 */
package unnamed;

public class SignatureSample
{
	public String eventChain;
	public int numPoints, duration;
	public float numTraits;
	
	public String templateId;
	public int expectedPoints, expectedDuration;
	public float expectedTraits;
	public float durationDeviation, traitsDeviation, pointsDeviation;
	public float matchScore;
	
	public SignatureSample(){}

	/**
	 * The template must read id|points|duration|traits, with at least four fields. Each deviation
	 * is |expected-actual|/expected, so expected duration 2000 and actual 1500 give 0.25. Float
	 * division means a zero expected value yields Infinity, or NaN when the actual value is also
	 * zero.
	 */
	public SignatureSample(String template, FeatureSet featureSet)
	{		
		eventChain = (String) ( (FeatureValue) featureSet.getFeatures().get("FEATURE_EVENT_CHAIN") ).getValue();
		numPoints = (int) ( (Integer) ( (FeatureValue)featureSet.getFeatures().get("FEATURE_NUM_POINTS") ).getValue() );
		duration = (int) ( (Integer) ( (FeatureValue)featureSet.getFeatures().get("FEATURE_DURATION") ).getValue() );
		// intValue drops the fraction before the value widens back to float, so 3.7 traits is
		// stored as 3.0.
		numTraits = ( (Float) ( (FeatureValue)featureSet.getFeatures().get("FEATURE_NUM_TRAITS") ).getValue() ).intValue();
		
		String templateArray[] = template.split("\\|");
		templateId = templateArray[0];
		expectedPoints = Integer.valueOf(templateArray[1]);
		expectedDuration = Integer.valueOf(templateArray[2]);
		expectedTraits = Float.valueOf(templateArray[3]);
		durationDeviation = (float) Math.abs(expectedDuration - duration) / expectedDuration;
		traitsDeviation = Math.abs(expectedTraits - numTraits) / expectedTraits;
		pointsDeviation = (float) Math.abs(expectedPoints - numPoints) / expectedPoints;
		
		// The template id is scored against this sample's event chain, so the id plays the role of
		// the reference chain.
		matchScore = SignatureMatcher.levenshteinRatio(templateId, eventChain);
	}
}
