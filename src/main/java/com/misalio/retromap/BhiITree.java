package com.misalio.retromap;

import com.misalio.utility.IntervalTree;

import java.util.Comparator;

/**Interval tree intended to hold BlastHitInfo objects.
 *
 */
public class BhiITree extends IntervalTree {


	public BhiITree() {
	}

	/**
	 * Hands the ordering comparator, such as BlastHitInfoComparator, on to IntervalTree.
	 */
	public BhiITree(Comparator comptor) {
		super(comptor);
	}
	
	/**no current functionality.
	 * @param bhi
	 */
	public void add(BlastHitInfo bhi){
		
		
	}

}
