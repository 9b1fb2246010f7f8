/*
 * Splits the positions of a FeatureSet array into those holding a set and those holding null. Both
 * index lists come out in ascending order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class IndexPartition
{
	int[] presentIndices;
	int[] absentIndices;
	
	public int[] getPresentIndices()
	{
		return presentIndices;
	}

	public int[] getAbsentIndices()
	{
		return absentIndices;
	}
	
	/**
	 * Leaves both index arrays null.
	 */
	public IndexPartition(){}
	
	/**
	 * Example: [a, null, b] gives present {0,2} and absent {1}. An empty array gives two empty
	 * arrays.
	 */
	public IndexPartition(FeatureSet[] currentSetArray)
	{
		List indicesWithValue = new ArrayList();
		List indicesMissingValue = new ArrayList();
		
		for (int i = 0; i < currentSetArray.length; i++)
		{
			FeatureSet featureSet = currentSetArray[i];
			
			if (featureSet != null) indicesWithValue.add(i);
			else indicesMissingValue.add(i);
		}
		
		presentIndices = new int[indicesWithValue.size()];
		for (int i = 0; i < indicesWithValue.size(); i++)
			presentIndices[i] = (Integer) indicesWithValue.get(i);
		
		absentIndices = new int[indicesMissingValue.size()];
		for (int i = 0; i < indicesMissingValue.size(); i++)
			absentIndices[i] = (Integer) indicesMissingValue.get(i);
	}
}
