/*
 * Splits the gridSize by gridSize progress grid evenly among the subtasks and writes each
 * subtask's start cell into fragment.ranges; startWorker runs a ProgressPoller thread.
 */
package org.fenvarel;

class SegmentPlanner {
	final DownloadProgressFragment fragment;
	int[] segmentRanges;
	int segmentSize;
	int lastSegmentLength;

	public SegmentPlanner(DownloadProgressFragment fragment) {
		this.fragment = fragment;
		segmentRanges = new int[fragment.subtaskCount];
		// This is integer division, so subtaskCount must be positive. With 20 and 3 each subtask
		// gets 400/3 = 133 cells, and the starts are {0,0}, {13,6} and {6,13}. The 1 leftover cell
		// makes lastSegmentLength 134; an exact split leaves it 0.
		segmentSize = fragment.gridSize * fragment.gridSize / fragment.subtaskCount;
		int assignedCells = segmentSize * fragment.subtaskCount;
		// starting cell {column, row} of each subtask in the grid
		for (int i = 0; i < fragment.subtaskCount; i++) {
			if (i == 0) {
				fragment.ranges[i] = new int[] { 0, 0 };
			} else {
				int d = segmentSize * i;
				int x = d / fragment.gridSize;
				int y = d % fragment.gridSize == 0 ? 0 : d % fragment.gridSize;

				fragment.ranges[i] = new int[] { y, x };
			}
		}
		if (fragment.gridSize * fragment.gridSize > assignedCells) {
			lastSegmentLength =  fragment.gridSize * fragment.gridSize - assignedCells + segmentSize;
		}
	}

	public void startWorker() {
		new Thread(new ProgressPoller(this)).start();
	}
}
