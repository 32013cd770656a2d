package com.misalio.retromap;

import java.util.Comparator;

/**Sorts BlastHitInfo objects by their position in the BLASTdb.
 *
 */
public class BlastHitInfoComparator implements Comparator {


	/**compares BlastHitInfo objects based on the lower of their two BlastDb coordinates.
	 * NOTE: converts the positions of both objects to nucleotide coordinates as a side effect.*/
	public int compare(Object o1, Object o2) {
		
		BlastHitInfo bhi1 = (BlastHitInfo)o1;
		BlastHitInfo bhi2 = (BlastHitInfo)o2;
		int ob1=0,ob2=0;
		
		// Start not below end marks a minus-strand hit; the lower coordinate is the sort key, read
		// before any nucleotide conversion.
		if (bhi1.getDbStart() < bhi1.getDbEnd()) {
			ob1=bhi1.getDbStart();
		}else {
			ob1=bhi1.getDbEnd();
		}
		if (bhi2.getDbStart() < bhi2.getDbEnd()) {
			ob2=bhi2.getDbStart();
		}else {
			ob2=bhi2.getDbEnd();
		}
		
		//must be done for AA elements only... but does no harm for DNA.
		bhi1.setPositionsToNucleotide();
		bhi2.setPositionsToNucleotide();
		
		if (ob1 > ob2) return 1;
		else if (ob1 < ob2) return -1;
		else return 0;
	}

	public boolean equals(Object obj) { return super.equals(obj);	}
	public int hashCode() {	return super.hashCode();}


}
