/*
 * Serializable bag of named feature values for one signature. Its key strings are the same ones
 * SignatureSample reads back, with the same value types.
 */
package unnamed;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class FeatureSet implements Serializable
{
	private Map features;
	
	/**
	 * Leaves features null until setFeatures is called.
	 */
	public FeatureSet(){}
	
	/**
	 * Stores four FeatureValues, each named with its own map key. Point count and duration are
	 * boxed as Integer and the trait count as Float, which matches the casts SignatureSample
	 * applies when reading them.
	 */
	public FeatureSet(String eventChain, int numPoints, int duration, float numTraits)
	{
		features = new HashMap();
		
		FeatureValue eventChainFeature = new FeatureValue();
		eventChainFeature.setName("FEATURE_EVENT_CHAIN");
		eventChainFeature.setValue(eventChain);
		
		features.put("FEATURE_EVENT_CHAIN", eventChainFeature);
		
		FeatureValue numPointsFeature = new FeatureValue();
		numPointsFeature.setName("FEATURE_NUM_POINTS");
		numPointsFeature.setValue(new Integer(numPoints));
		
		features.put("FEATURE_NUM_POINTS", numPointsFeature);
		
		FeatureValue durationFeature = new FeatureValue();
		durationFeature.setName("FEATURE_DURATION");
		durationFeature.setValue(new Integer(duration));
		
		features.put("FEATURE_DURATION", durationFeature);
		
		FeatureValue numTraitsFeature = new FeatureValue();
		numTraitsFeature.setName("FEATURE_NUM_TRAITS");
		numTraitsFeature.setValue(new Float(numTraits));
		
		features.put("FEATURE_NUM_TRAITS", numTraitsFeature);
	}
	
	public Map getFeatures()
	{
		return features;
	}
		
	public void setFeatures(Map features)
	{
		this.features = features;
	}
}
