/*
 * Converts pen strokes into a string of direction events. buildSignalMap cuts the sample list into
 * one array per stroke, taking the pressure value as the X signal and the size value as the Y
 * signal, then smooths both. toEventChain then walks each stroke. A stroke whose path length is
 * under 75 becomes 'W'. Any other stroke gets its starting directions, then one letter each time X
 * or Y reverses: uppercase for a turn to descending, lowercase for a turn to ascending. 'G' closes
 * each stroke. Last, the event at each axis's overall highest and lowest turning value is blanked
 * and dropped.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;

public class EventChainEncoder
{
	private static String X_SIGNAL_KEY = "SIGNAL_X";
	private static String Y_SIGNAL_KEY = "SIGNAL_Y";
	
	private static int ASCENDING = 0;
	private static int DESCENDING = 1;
	
	public String toEventChain(StrokeGrid strokeGrid)
	{	
		// Minima start at MAX_VALUE, so the first trough always replaces them. Maxima start at -1,
		// so a peak must exceed -1 to count. An index left at -1 means that extreme recorded no
		// event.
		int minY = Integer.MAX_VALUE, minX = Integer.MAX_VALUE;
		int minYIndex = -1, minXIndex = -1, maxYIndex = -1, maxXIndex = -1;
		int maxY = -1, maxX = -1;
		StringBuffer eventChainBuffer = new StringBuffer();
	
		// The map holds two int[][] arrays keyed by the signal keys, with one row per stroke and
		// rows matched by index.
		HashMap signal = buildSignalMap(strokeGrid.getGrid(), strokeGrid.getStrokes());
		int[][] x = (int[][]) signal.get(X_SIGNAL_KEY);
		int[][] y = (int[][]) signal.get(Y_SIGNAL_KEY);
		
		long startTime = System.currentTimeMillis();
		
		for (int i = 0; i < x.length; i++)
		{
			LogManager.getLogger().debug("SignatureKit","Points: " + x[i].length);
			
			// Path length is measured on smoothed values. Strokes of nine or more points are
			// scaled by 10, so there 75 means 7.5 raw units. For example, two steps of (30,40)
			// give 50+50=100, which is encoded rather than written as 'W'.
			if ( euclideanDistance(x[i], y[i]) < 75 )
			{
				eventChainBuffer.append('W');
			
			}else
			{
				// The first two points fix each axis's starting direction and its letter. Equal
				// values count as descending. Each row has at least two points, because
				// buildSignalMap writes indices 0 and 1.
				int prevLatestDirectionChangeX = appendDirection(x[i][0], x[i][1], eventChainBuffer, X_SIGNAL_KEY);
				int prevLatestDirectionChangeY = appendDirection(y[i][0], y[i][1], eventChainBuffer, Y_SIGNAL_KEY);
				
				// j stops at length-2 so that j+1 stays in range. The pair (0,1) is checked again
				// here but cannot reverse the direction just set from it.
				for (int j = 0; j <= x[i].length - 2; j++)
				{	
					// Check if vertical direction has changed
					if ( prevLatestDirectionChangeY == ASCENDING )
					{
						// A turn from ascending to descending makes y[j] a peak. Its value and its
						// position in the buffer are kept if it is the highest peak across all
						// strokes.
						if ( y[i][j+1] < y[i][j])
						{
							prevLatestDirectionChangeY = DESCENDING;
							eventChainBuffer.append('Y');
							
							if (y[i][j] > maxY)
							{
								maxY = y[i][j];
								maxYIndex = eventChainBuffer.length() - 1;
							}
						}
					
					}else
					{
						// A turn to ascending makes y[j] a trough, tracked the same way for the
						// overall lowest value.
						if ( y[i][j+1] > y[i][j]) 
						{
							prevLatestDirectionChangeY = ASCENDING;
							eventChainBuffer.append('y');
							
							if (y[i][j] < minY)
							{
								minY = y[i][j];
								minYIndex = eventChainBuffer.length() - 1;
							}
						}	
					}
					
					// Check if horizontal direction has changed
					if ( prevLatestDirectionChangeX == ASCENDING )
					{
						if ( x[i][j+1] < x[i][j])
						{
							prevLatestDirectionChangeX = DESCENDING;
							eventChainBuffer.append('X');
							
							if (x[i][j] > maxX)
							{
								maxX = x[i][j];
								maxXIndex = eventChainBuffer.length() - 1;
							}
						}
					
					}else
					{
						if ( x[i][j+1] > x[i][j]) 
						{
							prevLatestDirectionChangeX = ASCENDING;
							eventChainBuffer.append('x');
							
							if (x[i][j] < minX)
							{
								minX = x[i][j];
								minXIndex = eventChainBuffer.length() - 1;
							}
						}	
					}
				}
				
			}	
			
			// Both 'W' strokes and encoded strokes end with 'G', so the chain holds one 'G' per
			// stroke.
			eventChainBuffer.append('G');
		}
		
		long endTime = System.currentTimeMillis();
		
		LogManager.getLogger().debug("SignatureKit", "Time: " + String.valueOf(endTime - startTime));
		
		// Remove the events recorded at the global extremes (marked first, so that each recorded
		// index still points at its own event)
		if (maxYIndex != -1)
		{
			eventChainBuffer.setCharAt(maxYIndex, ' ');
		}
		if (minYIndex != -1)
		{	
			eventChainBuffer.setCharAt(minYIndex, ' ');
		}
		if (maxXIndex != -1)
		{
			eventChainBuffer.setCharAt(maxXIndex, ' ');
		}
		if (minXIndex != -1)
		{
			eventChainBuffer.setCharAt(minXIndex, ' ');
		}
		
		LogManager.getLogger().debug("SignatureKit","Signature data acquired. Event chain: " + eventChainBuffer.toString());
		
		// Only letters and the blanking spaces are ever written, so removing spaces deletes
		// exactly the blanked extreme events.
		return eventChainBuffer.toString().replace(" ", "");	
	}
	
	/**
	 * Sums the lengths of the segments between consecutive points and truncates the total to int.
	 * For example, (0,0),(30,40),(60,80) gives 100. One point gives 0.
	 */
	private int euclideanDistance(int[] x, int [] y)
	{
		float result = 0.0f;
		
		for (int i = 0; i < x.length - 1; i++)
			result += Math.sqrt(Math.pow(x[i+1] - x[i], 2) + Math.pow(y[i + 1] - y[i], 2));
		
		LogManager.getLogger().debug("SignatureKit","Euclidean distance: " + result);
		
		return (int) result;
	}
	
	/**
	 * Appends the lowercase axis letter when the value rises from the first point to the second,
	 * and the uppercase letter otherwise. It returns the matching direction constant. A key that
	 * matches neither axis appends nothing but still returns a direction.
	 */
	private int appendDirection(int draftPointFwd, int draftPointNext, StringBuffer eventChainBuffer, String componentKey)
	{
		int direction = -1;
		
		if (draftPointFwd < draftPointNext)
		{
			direction = ASCENDING;
			
			if (componentKey.equals(X_SIGNAL_KEY))
				eventChainBuffer.append('x');
			else if (componentKey.equals(Y_SIGNAL_KEY))
				eventChainBuffer.append('y');
		}else
		{
			direction = DESCENDING;
			
			if (componentKey.equals(X_SIGNAL_KEY))
				eventChainBuffer.append('X');
			else if (componentKey.equals(Y_SIGNAL_KEY))
				eventChainBuffer.append('Y');
		}
		
		return direction;
	}
	
	/**
	 * Row 0 of grid holds each stroke's first sample index and row 1 its last, inclusive. For
	 * example, start 5 and end 9 give a five-point stroke. The first two samples are copied before
	 * the loop, and the rest are placed at offset j-gridX1.
	 */
	private HashMap buildSignalMap(int[][] grid, List strokeArray)
	{		
		HashMap signal = new HashMap();		
		int[][] x = new int[grid[0].length][], y = new int[grid[0].length][];
		
		for (int i = 0; i < grid[0].length; i++)
		{
			int gridX1 = grid[0][i];
			int gridX2 = grid[1][i];
			
			x[i] = new int[gridX2 - gridX1 + 1];
			y[i] = new int[gridX2 - gridX1 + 1];
			
			// The pressure value feeds the X signal and the size value feeds the Y signal, each
			// cast to int.
			int prevDraftPointXVal = (int) ( (StrokeSample) strokeArray.get(gridX1) ).getPressure();
			int prevDraftPointYVal = (int) ( (StrokeSample) strokeArray.get(gridX1) ).getSize();
			int currDraftPointXVal = (int) ( (StrokeSample) strokeArray.get(gridX1 + 1) ).getPressure();
			int currDraftPointYVal = (int) ( (StrokeSample) strokeArray.get(gridX1 + 1) ).getSize();
			
			x[i][0] = prevDraftPointXVal;
			y[i][0] = prevDraftPointYVal;
			x[i][1] = currDraftPointXVal;
			y[i][1] = currDraftPointYVal;
			
			for (int j = gridX1 + 2; j <= gridX2; j++)
			{
				prevDraftPointXVal = (int) ( (StrokeSample) strokeArray.get(j) ).getPressure();
				prevDraftPointYVal = (int) ( (StrokeSample) strokeArray.get(j) ).getSize();
				
				x[i][j-gridX1] = prevDraftPointXVal;
				y[i][j-gridX1] = prevDraftPointYVal;
			}
				
		}
		
		// smoothSignal builds new arrays, and the map stores these smoothed copies.
		x = smoothSignal(x);
		y = smoothSignal(y);
		
		signal.put(X_SIGNAL_KEY, x);
		signal.put(Y_SIGNAL_KEY, y);
		
		return signal;	
	}
	
	// Moving-average smoothing of each stroke, with values scaled by 10
	private static int[][] smoothSignal(int [][] signalData)
	{
		int[][] finalArray = new int[signalData.length][];
		
		for (int i = 0; i < signalData.length; i++)
		{
			finalArray[i] = new int[signalData[i].length];
		
			// Only strokes of nine or more points are smoothed, and only they are multiplied by
			// 10. The two points at each end use three-point windows and the inner points use
			// five-point windows. For example, window 1,2,3 gives 6*10/3=20. Multiplying before
			// dividing keeps one decimal place through the integer division. Shorter strokes are
			// copied unchanged and unscaled.
			if ( signalData[i].length > 8 )
			{
				finalArray[i][0] = (signalData[i][0] + signalData[i][1] + signalData[i][2]) * 10 / 3;
				finalArray[i][1] = (signalData[i][1] + signalData[i][2] + signalData[i][3]) * 10 / 3;
				for (int j = 2; j <= signalData[i].length - 3; j++)
					finalArray[i][j] = (signalData[i][j-2] + signalData[i][j-1] + signalData[i][j] + signalData[i][j+1] + signalData[i][j+2]) * 10 / 5;
				
				finalArray[i][signalData[i].length - 2] = (signalData[i][signalData[i].length - 4] + signalData[i][signalData[i].length - 3] + signalData[i][signalData[i].length - 2]) * 10 / 3;
				finalArray[i][signalData[i].length - 1] = (signalData[i][signalData[i].length - 3] + signalData[i][signalData[i].length - 2] + signalData[i][signalData[i].length - 1]) * 10 / 3;
			}
			else	
				for (int j = 0; j < signalData[i].length; j++)
					finalArray[i][j]  = signalData[i][j];
			
		}
		
		return finalArray;
		
	}
	
}
