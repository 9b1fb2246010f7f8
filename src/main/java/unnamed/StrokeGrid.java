/*
 * Holds a raw stroke list, starting empty, and a two-dimensional int grid that is null until
 * setGrid is called; both are stored and returned by reference.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class StrokeGrid {
	private int[][] grid;
	private List strokes;
	private List pendingStrokes;

	public StrokeGrid() {
		strokes = new ArrayList();
		pendingStrokes = new ArrayList();
	}

	public List getStrokes() {
		return strokes;
	}

	public void setStrokes(List strokes) {
		this.strokes = strokes;
	}

	public int[][] getGrid() {
		return grid;
	}

	public void setGrid(int[][] grid) {
		this.grid = grid;
	}
}
