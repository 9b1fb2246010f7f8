/*
 * Signature feature matching. Each sample is a FeatureSet of four FeatureValues (event chain,
 * point count, duration, trait count), serialized as chain|points|duration|traits. Enrolment
 * averages the samples into a template and drops samples with short chains; createTemplate also
 * prunes deviant samples against that average with matchSamples. Identification passes stored
 * templates to matchCandidates, which applies cutoffs and calls verifyWithMode when exactly one
 * criterion fails. Every threshold is a public static fraction reduced by a precision percentage,
 * and rejected samples are set to null in the caller's array.
 */
package unnamed;

import com.renrolia.bc.dao.BiometricTemplateDAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SignatureMatcher
{
    /**
     * Thresholds are fractions of relative deviation: the cutoffs drive matchSamples and
     * matchCandidates, and the tolerances drive verifyWithMode. Being static and public, a change
     * here affects every later call.
     */
    public static float levenshteinTolerance = 0.40f;
    public static float levenshteinCutoff = 0.35f;
    public static float levenshteinLooseTolerance = 0.285f;
    public static float durationTolerance = 0.32f;
    public static float durationCutoff = 0.29f;
    public static float durationStrictTolerance = 0.1f;
    
    public static float pointsTolerance = 0.36f;
    public static float pointsCutoff = 0.29f;
    public static float pointsStrictTolerance = 0.1f;
    
    public static float traitsTolerance = 0.4f;
    public static float traitsCutoff = 0.3f;
    public static float traitsStrictTolerance = 0.1f;
	
	public static int sampleCount = 6;
	
	public static int noIndex = -1;
	/**
	 * Event chains of this many characters or fewer count as too short to use.
	 */
	private static int maxChainLength = 7;
	
	private static int minOfThree(int a, int b, int c) {
		
	    int mi;

	    mi = a;
	    if (b < mi) {
	        mi = b;
	    }
	    if (c < mi) {
	        mi = c;
	    }
	    return mi;
	    
	}
	
	// Levenshtein distance normalised by the length of the longer string
	public static float levenshteinRatio (String a, String b) {
	
		int lengthA = a.length();
		int lengthB = b.length();
		
		// An empty string returns the other string's length as is, not a ratio, so two empty
		// strings give 0 and "" against "abc" gives 3.
		if (lengthA == 0) {
			return (float)lengthB;
		}
		
		if (lengthB == 0) {
			return (float)lengthA;
		}
		
	    int i;
	    int j;
	    
	    char ai;
	    char bj;
	    
	    int cost;
	    
	            // d[i][j] holds the edit distance between the first i characters of a and the
	            // first j of b; row and column 0 are the costs of inserting or deleting
	            // everything.
	            int[][] d = new int[lengthA + 1][lengthB + 1];
	     
	            for (i = 0; i <= lengthA; i++) {
	                d[i][0] = i;
	            }
	     
	            for (j = 0; j <= lengthB; j++) {
	                d[0][j] = j;
	            }
	     
	            for (i = 1; i <= lengthA; i++) {
	            	
	                ai = a.charAt(i - 1);
	     
	                for (j = 1; j <= lengthB; j++) {
	                	
	                    bj = b.charAt(j - 1);
	              
	                    if(ai == bj) {
	                    	cost = 0;
	                    }
	                    else {
	                    	cost = 1;
	                    }
	     
	                    // This takes the cheapest of a deletion, an insertion, or a substitution,
	                    // where a substitution is free when the characters match.
	                    d[i][j] = minOfThree(d[i - 1][j] + 1, d[i][j - 1] + 1, d[i - 1][j - 1] + cost);
	                    
	                }
	            }
	        
	        // Example: "kitten" and "sitting" need 3 edits, and the longer length is 7, so the
	        // ratio is about 0.43.
	        return ((float)d[lengthA][lengthB] / (float)Math.max(lengthA, lengthB));
	        

	}
	
	
	
	public static boolean isEventChainShort(FeatureSet fs) {
		
		FeatureValue eventChain = (FeatureValue)fs.getFeatures().get("FEATURE_EVENT_CHAIN");	
		
		// A missing feature or a null value counts as short, as does a chain of at most
		// maxChainLength characters; a chain of 7 is short and one of 8 is not.
		if((eventChain == null) || ( eventChain.getValue() == null)) {
			return true;
		}
		
		if(((String)eventChain.getValue()).length() <= maxChainLength) {
			return true;
		}
		
		return false;
		
	}
	
	 // Picks the event chain with the smallest summed distance to all other samples
	 private static String medianEventChain(FeatureSet[] fs) {
 		
 		String accMedianChain = "";
 		// Starts at 100 so that the first non-null sample normally wins; if every sum is 100 or
 		// more, the empty string is returned.
 		float accMaxMatch = 100;
 		
 		float[] avgDistances = new float[fs.length]; 
 		
 		String workChain1 = "";
 		String workChain2 = "";
 		
 		for(int i=0; i < fs.length;i++) {
 		
 			if(fs[i] == null)
 				continue;
 			
 			workChain1 = (String)((FeatureValue)fs[i].getFeatures().get("FEATURE_EVENT_CHAIN")).getValue();
 			
 			for(int j=0; j < fs.length;j++) {
	 			
	 			if((fs[j] == null))
	 				continue;
	 			
	 			if(i == j)
	 				continue;
	 			
	 			workChain2 = (String)((FeatureValue)fs[j].getFeatures().get("FEATURE_EVENT_CHAIN")).getValue();
 			
 				// Ratios are summed, not averaged. With chains A, B and C, where A–B is 0.1, A–C
 				// is 0.2 and B–C is 0.3, the sums are 0.3, 0.4 and 0.5, so A is chosen.
 				avgDistances[i] += levenshteinRatio(workChain1,workChain2);
 			
 			}
 			 			
 			// The strict less-than keeps the earliest sample when two sums tie.
 			if(avgDistances[i] < accMaxMatch) {
 				accMedianChain = workChain1;
 				accMaxMatch = avgDistances[i];
 			}
 		}
 		
 		return accMedianChain;

 	}
	
	 public static void fillAverageFeatures(FeatureSet avFs, FeatureSet[] fs) {
		
	    int sumAvPoints = 0;
	    int sumAvDuration = 0;
		float sumAvTraits = 0;
		
		int workPoints;
		int workDuration;
		float workTraits;
		
		int numSamples = 0;
		
		for(int i=0; i < fs.length;i++) {
			
			if(fs[i] == null)
				continue;
			
				// Short-chain samples are nulled in the caller's array, so medianEventChain and
				// every later pass over fs skip them too.
				if(isEventChainShort(fs[i])) {
					fs[i] = null;
					continue;
				}
			
				workPoints = ((Integer) ((FeatureValue)fs[i].getFeatures().get("FEATURE_NUM_POINTS")).getValue()).intValue();
				workDuration = ((Integer) ((FeatureValue)fs[i].getFeatures().get("FEATURE_DURATION")).getValue()).intValue();
				workTraits = ((Float) ((FeatureValue)fs[i].getFeatures().get("FEATURE_NUM_TRAITS")).getValue()).floatValue();
		
			
			sumAvPoints += workPoints; 
			sumAvDuration += workDuration;
			sumAvTraits += workTraits;
			
			numSamples++;
		}
		
		// With no usable samples, avFs is left exactly as it was.
		if(numSamples > 0) {
			
			// Integer division truncates, so points 100 and 103 average to 101; only the trait
			// count keeps a fractional mean.
			int averagePoints = sumAvPoints / numSamples;
			int averageDuration = sumAvDuration / numSamples;
			float averageNumTraits = sumAvTraits / numSamples;
			
			// medianEventChain runs after the loop, so it sees the samples nulled above.
			storeFeatures(avFs, medianEventChain(fs), averagePoints, averageDuration, averageNumTraits);
		
		}
	}
	 
	 private static void storeFeatures(FeatureSet fs, String theChain, int numPoints, int duration, float numTraits){
			
			// Creates the map when it is absent, then writes or replaces all four features, so a
			// FeatureSet built empty becomes complete.
			if(fs.getFeatures() == null) {
				fs.setFeatures(new HashMap());
			}
			
			FeatureValue fv = new FeatureValue();
			fv.setName("FEATURE_EVENT_CHAIN");
			fv.setValue(theChain);
			
			fs.getFeatures().put("FEATURE_EVENT_CHAIN", fv);
			
			fv = new FeatureValue();
			fv.setName("FEATURE_NUM_POINTS");
			fv.setValue(new Integer(numPoints));
			
			fs.getFeatures().put("FEATURE_NUM_POINTS", fv);
			
			fv = new FeatureValue();
			fv.setName("FEATURE_DURATION");
			fv.setValue(new Integer(duration));
			
			fs.getFeatures().put("FEATURE_DURATION", fv);
			
			fv = new FeatureValue();
			fv.setName("FEATURE_NUM_TRAITS");
			fv.setValue(new Float((float)numTraits));
			
			fs.getFeatures().put("FEATURE_NUM_TRAITS", fv);
		}

	 // Discards samples (from index 1 on) that differ too much from the average
	 public static FeatureSet[] matchSamples(FeatureSet avG, FeatureSet[] fsG) {
	 	
	 	// Outliers are removed, and the average is recomputed if needed, before the average values
	 	// are read from avG below.
	 	removeDeviantSamples(avG, fsG);
	 	
	 	int sumAvPoints = 0;
	    int sumAvDuration = 0;
		float sumAvTraits = 0;

		int workAvPoints;
		int workAvDuration;
		float workAvTraits;
		
		String workAvChain;
		
		String workChain;
	
		// These are the template's average values, read once; each sample is compared against
		// them.
		sumAvTraits = ((Float) ((FeatureValue)avG.getFeatures().get("FEATURE_NUM_TRAITS")).getValue()).floatValue();
		sumAvDuration = ((Integer) ((FeatureValue)avG.getFeatures().get("FEATURE_DURATION")).getValue()).intValue();
		sumAvPoints = ((Integer) ((FeatureValue)avG.getFeatures().get("FEATURE_NUM_POINTS")).getValue()).intValue();
		
		workAvChain = (String)((FeatureValue)avG.getFeatures().get("FEATURE_EVENT_CHAIN")).getValue();
		
		// Index 0 is never checked or removed here, nor in computeDeviationStats.
		for(int i=1; i < fsG.length;i++) {
		
			if(fsG[i] == null)
				continue;
			
			workAvPoints = ((Integer) ((FeatureValue)fsG[i].getFeatures().get("FEATURE_NUM_POINTS")).getValue()).intValue();
			workAvDuration = ((Integer) ((FeatureValue)fsG[i].getFeatures().get("FEATURE_DURATION")).getValue()).intValue();
			workAvTraits = ((Float) ((FeatureValue)fsG[i].getFeatures().get("FEATURE_NUM_TRAITS")).getValue()).floatValue();
			workChain = (String)((FeatureValue)fsG[i].getFeatures().get("FEATURE_EVENT_CHAIN")).getValue();
		
		float workDurationDev;
		
		// A zero average duration makes every duration count as matching.
		if(sumAvDuration == 0) {
			workDurationDev = 0;
		} else {
			// This is the relative deviation from the average: an average of 1000 and a sample of
			// 1300 give 0.3, above the 0.29 cutoff, so the sample is dropped.
			workDurationDev = (float)Math.abs(sumAvDuration-workAvDuration) / (float)sumAvDuration;
		}
				
		if(workDurationDev > durationCutoff) {
			fsG[i] = null;
			LogManager.getLogger().debug("Renrolia", "Samples differents. Duration too different: " + workDurationDev);
			continue;
		}
		
		float workNumTraitsDev = (float)Math.abs(sumAvTraits-workAvTraits) / (float)sumAvTraits;
		
		// The negated test also drops samples whose deviation is NaN, which a plain greater-than
		// test would keep.
		if(!(workNumTraitsDev <= traitsCutoff)) {
			fsG[i] = null;
			LogManager.getLogger().debug("Renrolia", "Samples differents. Num traits too different: " + workNumTraitsDev);
			continue;
		}
		
		float workPointsDev = (float)Math.abs(sumAvPoints-workAvPoints) / (float)sumAvPoints;
		
		if(!(workPointsDev <= pointsCutoff)) {
			fsG[i] = null;
			LogManager.getLogger().debug("Renrolia", "Samples differents. Num points too different: " + workPointsDev);
			continue;
		}
		
		float levDistance = levenshteinRatio(workAvChain,workChain); 
		
		// The chain is compared only for samples that passed all three numeric tests.
		if(!(levDistance <= levenshteinCutoff)) {
				fsG[i] = null;
				LogManager.getLogger().debug("Renrolia", "Samples differents. Levenshtein distance: " + levDistance);
			}
		}
			
		// Returns the same array that was passed in, with rejected entries set to null.
		return fsG;
		
	}
	 
	 private static HashMap computeDeviationStats(String feature, FeatureSet avG, FeatureSet[] fsG) {

		 float firstTraverseSumOfSquares = 0.0f;
		 
		 float mean;
		 
		 float workValue;
		 float deviationDistances[];
		 
		 HashMap results = new HashMap();
		 
		 // Slot i-1 holds sample i because index 0 is left out; slots for null samples stay 0.
		 deviationDistances = new float[fsG.length - 1];
		 
		 if(feature.equals("FEATURE_NUM_TRAITS")) {
			 // Only the trait count is stored as a Float; the other features are Integers and are
			 // widened to float here.
			 mean = ((Float)((FeatureValue)avG.getFeatures().get(feature)).getValue()).floatValue(); 
		 } else {
			 mean = new Float(((Integer)((FeatureValue)avG.getFeatures().get(feature)).getValue()).intValue()).floatValue();
		 }
		 
		 LogManager.getLogger().debug("Renrolia", "Median: " + mean);
		 float maxDeviationDist = -1.0f;
		 int furthestOutlier = -1;
		 
		 int numIts = 0;
		 
		 for(int i=1; i < fsG.length;i++) {
			 
			 if(fsG[i] == null)
					continue;
				
				 if(feature.equals("FEATURE_NUM_TRAITS")) {
					 workValue = ((Float)((FeatureValue)fsG[i].getFeatures().get(feature)).getValue()).floatValue(); 
				 } else {
					 workValue = new Float(((Integer)((FeatureValue)fsG[i].getFeatures().get(feature)).getValue()).intValue()).floatValue();	 
				 }
				
		 		// Deviation is measured from the stored average, not from a mean of these samples.
		 		deviationDistances[i-1] = Math.abs(workValue - Float.valueOf(mean).floatValue());
		 		LogManager.getLogger().debug("Renrolia", "Deviation[" + i + "] = " + deviationDistances[i-1]);
		 		numIts++;
		 		
				firstTraverseSumOfSquares += Math.pow(deviationDistances[i-1],2);
				
				if(deviationDistances[i-1] > maxDeviationDist) {
					maxDeviationDist = deviationDistances[i-1];
					furthestOutlier = i;
				}
				
		 }
		 
		 // Population standard deviation over the non-null samples; with none, numIts is 0, the
		 // result is NaN and furthestOutlier stays -1.
		 float standardDeviation = (float)Math.sqrt((float)firstTraverseSumOfSquares / numIts);
		 
		 // Example: an average of 10 with values 9, 11 and 13 gives deviations 1, 1 and 3, a
		 // standard deviation of sqrt(11/3), about 1.91, and a coefficient of about 0.19; the
		 // sample with 13 is the furthest.
		 float variationCoeff = standardDeviation / mean;
		 
		 LogManager.getLogger().debug("Renrolia", "Looking for too diferent samples (" + feature + ") -> m = " + mean + ". sD = " + standardDeviation + ". variationCoefficient = " + variationCoeff);
		 
		 results.put("VARIATION_COEFFICIENT", new Float(variationCoeff));
		 // The index is boxed as a Float and turned back into an int by removeDeviantSamples.
		 results.put("MAX_DEVIATION_INDEX", new Float(furthestOutlier));
		 
		 return results;
		 
	 }
	 
	 private static void removeDeviantSamples(FeatureSet avG, FeatureSet[] fsG) {

		 HashMap numTraitsResults;
		 HashMap durationResults;
		 HashMap pointsResults;
		 
		 boolean updateAvRequired = false;
		 
		 float traitsVariationCoeff;
		 float durationVariationCoeff;
		 float pointsVariationCoeff;
		 
		 // All three statistics are computed before anything is removed, so each feature drops at
		 // most one sample in this pass, and two features may name the same sample.
		 numTraitsResults = computeDeviationStats("FEATURE_NUM_TRAITS", avG, fsG);
		 
		 durationResults = computeDeviationStats("FEATURE_DURATION", avG, fsG);
		 pointsResults = computeDeviationStats("FEATURE_NUM_POINTS", avG, fsG);
 		 
		 traitsVariationCoeff = ((Float)numTraitsResults.get("VARIATION_COEFFICIENT")).floatValue();
		 durationVariationCoeff = ((Float)durationResults.get("VARIATION_COEFFICIENT")).floatValue();
		 pointsVariationCoeff = ((Float)pointsResults.get("VARIATION_COEFFICIENT")).floatValue();
		
		 // A coefficient of variation above 0.1 drops that feature's furthest sample; a NaN
		 // coefficient never exceeds it, so nothing is dropped when no samples remain.
		 if(traitsVariationCoeff > 0.1) {
			 fsG[((Float)numTraitsResults.get("MAX_DEVIATION_INDEX")).intValue()] = null;
			 updateAvRequired = true;
		 }
		 
		 if(durationVariationCoeff > 0.1) {
			 fsG[((Float)durationResults.get("MAX_DEVIATION_INDEX")).intValue()] = null;
			 updateAvRequired = true;
		 }
		 
		 if(pointsVariationCoeff > 0.1) {
			 fsG[((Float)pointsResults.get("MAX_DEVIATION_INDEX")).intValue()] = null;
			 updateAvRequired = true;
		}
		 
		 // The average is rebuilt only when something was dropped, which also reapplies the
		 // short-chain filter and picks a new median chain.
		 if(updateAvRequired)
			 fillAverageFeatures(avG, fsG);
		 		 
	 }
	 

		public static boolean verifyWithMode(int mode, String refPoints, FeatureSet fs, int precision) {
			
			boolean result = true;
			
			SignatureSample refSample = new SignatureSample(refPoints, fs);
			
			// Each tolerance is reduced by the requested precision percentage
			float localDurationTolerance = durationTolerance - (float) (durationTolerance * precision * 0.01);
			// For example, durationTolerance 0.32 becomes 0.256 at precision 20 and 0.384 at
			// precision -20; every other threshold scales the same way.
			float localDurationStrictTolerance = durationStrictTolerance - (float) (durationStrictTolerance * precision * 0.01);
			float localPointsTolerance = pointsTolerance - (float) (pointsTolerance * precision * 0.01);
			float localPointsStrictTolerance = pointsStrictTolerance - (float) (pointsStrictTolerance * precision * 0.01);
			float localTraitsTolerance = traitsTolerance - (float) (traitsTolerance * precision * 0.01);
			float localTraitsStrictTolerance = traitsStrictTolerance - (float) (traitsStrictTolerance * precision * 0.01);
			float localLevenshteinTolerance = levenshteinTolerance - (float) (levenshteinTolerance * precision * 0.01);
			float localLevenshteinLooseTolerance = levenshteinLooseTolerance - (float) (levenshteinLooseTolerance * precision * 0.01);
			
			// The mode is the one criterion that failed in matchCandidates (0 chain, 1 duration, 2
			// traits, 3 points). That criterion gets its wider tolerance while the others must
			// meet the strict ones, and any other mode value leaves result true.
			switch (mode) {
				
				case 0:
					// Mode 0 rejects when matchScore is equal to or above the tolerance, while
					// modes 1 to 3 reject only above the loose Levenshtein tolerance. Points are
					// tested in every mode, whatever testPoints was in matchCandidates.
					if( (refSample.durationDeviation > localDurationStrictTolerance) || (refSample.traitsDeviation > localTraitsStrictTolerance) || (refSample.pointsDeviation > localPointsStrictTolerance) || (refSample.matchScore >= localLevenshteinTolerance) ) {
						result = false;
						LogManager.getLogger().debug("Renrolia", "User NOT authenticated. Levenshtein distance: " + refSample.matchScore);
					}
					break;
						
				case 1:
					if( (refSample.durationDeviation > localDurationTolerance) || (refSample.traitsDeviation > localTraitsStrictTolerance) || (refSample.pointsDeviation > localPointsStrictTolerance) || (refSample.matchScore > localLevenshteinLooseTolerance) ) {
						result = false;
						LogManager.getLogger().debug("Renrolia", "User NOT authenticated. Duration too different: " + refSample.durationDeviation);
					}
					break;
						
				case 2:
					if( (refSample.durationDeviation > localDurationStrictTolerance) || (refSample.traitsDeviation > localTraitsTolerance) || (refSample.pointsDeviation > localPointsStrictTolerance) || (refSample.matchScore > localLevenshteinLooseTolerance) ) {
						result = false;
						LogManager.getLogger().debug("Renrolia", "User NOT authenticated. Num traits too different: " + refSample.traitsDeviation);
					}
					break;
					
				case 3:
					if( (refSample.durationDeviation > localDurationStrictTolerance) || (refSample.traitsDeviation > localTraitsStrictTolerance) || (refSample.pointsDeviation > localPointsTolerance) || (refSample.matchScore > localLevenshteinLooseTolerance) ) {
						result = false;
						LogManager.getLogger().debug("Renrolia", "User NOT authenticated. Num points too different: " + refSample.pointsDeviation);
					}
					break;
					
			}

			return result;
			
		}
		
	 public static String enrollSamples(String theChain, String theGrid, List dataSet) {
		 
		 FeatureSet fsArray[] = new FeatureSet[dataSet.size()];
		 
		 for(int i=0; i<dataSet.size();i++) {
			 // Each element must be a BiometricTemplate whose pseudo string is in the
			 // chain|points|duration|traits format.
			 fsArray[i] = parseFeatures(((BiometricTemplate)dataSet.get(i)).getPseudoBt());
		 }
		
		 // The parsed grid seeds avFs; it is overwritten only if at least one sample survives
		 // fillAverageFeatures, otherwise the grid's own values are serialized.
		 FeatureSet avFs = parseFeatures(theGrid);
		 
		 fillAverageFeatures(avFs, fsArray);

		return serializeFeatures(avFs);
		}
	 
	public static String serializeFeatures(FeatureSet fs) {
			
			// Produces chain|points|duration|traits, such as "abc|120|1500|3.5", which is the
			// format parseFeatures reads back.
			StringBuffer sbuf = new StringBuffer();
				
			sbuf.append(((FeatureValue)fs.getFeatures().get("FEATURE_EVENT_CHAIN")).getValue());
			sbuf.append("|");
			sbuf.append(((FeatureValue)fs.getFeatures().get("FEATURE_NUM_POINTS")).getValue());
			sbuf.append("|");
			sbuf.append(((FeatureValue)fs.getFeatures().get("FEATURE_DURATION")).getValue());
			sbuf.append("|");
			sbuf.append(((FeatureValue)fs.getFeatures().get("FEATURE_NUM_TRAITS")).getValue());
			
			return sbuf.toString();
		}
	
	 public static FeatureSet parseFeatures(String theInGridAvFeat)
		{
			// split takes a regular expression, so the bar is escaped; fewer than four fields, or
			// a non-numeric field, makes the parsing below throw.
			String[] xAvFeatPartMuck = theInGridAvFeat.split("\\|");

			String eventChain;
			int numPoints; 
			int duration;
			float numTraits;
			
			eventChain = xAvFeatPartMuck[0];
			numPoints = Integer.valueOf(xAvFeatPartMuck[1]).intValue();
			duration = Integer.valueOf(xAvFeatPartMuck[2]).intValue();
			numTraits = Float.valueOf(xAvFeatPartMuck[3]).floatValue();
			
			FeatureSet fSet = new FeatureSet(eventChain,numPoints,duration,numTraits);
		
			return fSet;
		}

	
	public static String serializeSignature(StrokeGrid grid)
	{
		StringBuffer buffer = new StringBuffer("");

		// The buffer format is:
		// strokeCount,gridLength,duration,[x0#y0][x1#y1]...,[pressure0#size0#tilt0#timestamp0][pressure1#size1#tilt1#timestamp1]...

		// Data
		buffer.append(grid.getStrokes().size());
		buffer.append(",");
		buffer.append(grid.getGrid()[0].length);
		buffer.append(",");
		// Duration is the last stroke's timestamp minus the first one's: one stroke gives 0, and
		// an empty list cannot be indexed.
		buffer.append(
				((StrokeSample) grid.getStrokes().get(grid.getStrokes().size() - 1)).getTimestamp()
						- ((StrokeSample) grid.getStrokes().get(0)).getTimestamp());
		buffer.append(",");

		// Grid
		for (int i = 0; i < grid.getGrid()[0].length; i++)
		{
			// Rows 0 and 1 of the grid are paired by index, so row 1 must be at least as long as
			// row 0.
			buffer.append("[");
			buffer.append(grid.getGrid()[0][i]);
			buffer.append("#");
			buffer.append(grid.getGrid()[1][i]);
			buffer.append("]");
		}

		buffer.append(",");
		// Strokes
		for (StrokeSample sample : (List<StrokeSample>) grid.getStrokes())
		{
			buffer.append("[");
			buffer.append(sample.getPressure());
			buffer.append("#");
			buffer.append(sample.getSize());
			buffer.append("#");
			buffer.append(sample.getTilt());
			buffer.append("#");
			buffer.append(sample.getTimestamp());
			buffer.append("]");
		}

		return buffer.toString();
	}
	
	public static IndexPartition createTemplate(FeatureSet[] fSets) {
		
		FeatureSet avFeat= new FeatureSet();

		// The average must be filled before matchSamples, which reads all four features from it;
		// short-chain samples are already nulled in fSets by then.
		fillAverageFeatures(avFeat, fSets);
				
		FeatureSet[] samples = matchSamples(avFeat, fSets);
		
		IndexPartition aux = new IndexPartition(samples);
		
		return aux;

	}
	
	public static Long identifyUserById(FeatureSet fs, Long theId, boolean useConditionings, int precission, boolean testPoints) {

	    List bioTemplates = new ArrayList();
		BiometricTemplateDAO bioTempDAO = DaoFactory
				.createImplementation( BiometricTemplateDAO.class);	
		
		bioTemplates = bioTempDAO.findByUserAndMethod(theId, 2, 1);
		

		// matchCandidates returns the id of the first matching template's user, or null when none
		// of this user's templates match.
		return matchCandidates(bioTemplates, fs, precission, testPoints);
		
	}
	
	public static Long identifyAnyUser(FeatureSet fs, boolean useConditionings, int precission, boolean testPoints) {

	    List bioTemplates = new ArrayList();
		BiometricTemplateDAO bioTempDAO = DaoFactory
				.createImplementation( BiometricTemplateDAO.class);	
		
		// Candidates come from findByAverage, so a template of any user can match, and the first
		// match wins.
		bioTemplates = bioTempDAO.findByAverage(1);
		

		return matchCandidates(bioTemplates, fs, precission, testPoints);
		
	}
	
	 // Returns the user id of the first signature template that matches the sample, or null
	 public static Long matchCandidates(List bioTemplates, FeatureSet fs, int precission, boolean testPoints) {
			

			Iterator<BiometricTemplate> it;
			
			BiometricTemplate workTemp;
			SignatureSample refSample = null;
			
			Long resultId = null;
						
			// The loop ends as soon as resultId is set, so later templates are never tested.
			for(it = bioTemplates.iterator(); resultId == null && it.hasNext();) {
				
				workTemp = it.next();
				
				// Only templates whose method id is 2 are compared.
				if(workTemp.getBiometricMethodId() != 2) 
					continue;
				
				refSample = new SignatureSample(workTemp.getPseudoBt(), fs);

				
				// Cutoffs shrink by the precision percentage: durationCutoff 0.29 at precision 10
				// becomes 0.261.
				float localDurationCutoff = durationCutoff - (float) (durationCutoff * precission * 0.01);
				float localTraitsCutoff = traitsCutoff - (float) (traitsCutoff * precission * 0.01);
				float localPointsCutoff = pointsCutoff - (float) (pointsCutoff * precission * 0.01);
				float localLevenshteinCutoff = levenshteinCutoff - (float) (levenshteinCutoff * precission * 0.01);
				
				int numOutOfRange = 0;
				// Records which criterion failed; when several fail it holds the last one, but the
				// sample is rejected in that case anyway.
				int distanceCriterion = -1; 
								
				if(refSample.durationDeviation > localDurationCutoff) {
					numOutOfRange++;
					distanceCriterion = 1;
					LogManager.getLogger().debug("Renrolia", "User NOT authenticated: Duration too different: " + refSample.durationDeviation);
				}
				
				if(refSample.traitsDeviation > localTraitsCutoff) {
					numOutOfRange++;
					distanceCriterion = 2;
					LogManager.getLogger().debug("Renrolia", "User NOT authenticated: Num traits too different: " + refSample.traitsDeviation);
				}
				
				// The point count is tested only when testPoints is set.
				if(testPoints && refSample.pointsDeviation > localPointsCutoff) {
					numOutOfRange++;
					distanceCriterion = 3;
					LogManager.getLogger().debug("Renrolia", "User NOT authenticated: Num points too different: " + refSample.pointsDeviation);
				}
				
				if(refSample.matchScore > localLevenshteinCutoff) {
					numOutOfRange++;
					distanceCriterion = 0;
					LogManager.getLogger().debug("Renrolia", "User NOT authenticated: Levenshtein distance: " + refSample.matchScore);
				}
										
				boolean result;
				
				if(distanceCriterion == -1) {
					result = true;
				}
				else {
					
					// A single failed criterion gets a second check with the mode-specific tolerances
					if(numOutOfRange == 1) {
						// Example: a duration deviation of 0.31 at precision 0 is the only value
						// over its cutoff of 0.29. Mode 1 then accepts it if duration is within
						// 0.32, traits and points are within 0.1, and matchScore is within 0.285.
						result = verifyWithMode(distanceCriterion, workTemp.getPseudoBt(), fs, precission);
						
					}
					else {
						// Two or more failed criteria reject this template without a second check.
						result = false;
					}
				}
				
				LogManager.getLogger().debug("Renrolia", "Method Signature. Duration diff: " + refSample.durationDeviation + " Num traits diff: " + refSample.traitsDeviation + " Num points diff: " + refSample.pointsDeviation + "Levenshtein distance: " + refSample.matchScore);
				
				if(result == true) {
					LogManager.getLogger().info("Renrolia", "User authenticated!");
					resultId = workTemp.getUserId();
				}

				
			}
			
			return resultId;
			
		}	
	 
}
