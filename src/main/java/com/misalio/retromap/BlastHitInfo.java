package com.misalio.retromap;

import com.misalio.utility.Interval;

import java.util.Stack;

public class BlastHitInfo implements Comparable {

	/**stores data about retrosequence hit information*/
	private int qryStart  = -1;
	private int qryEnd    = -1;
	private int dbStart   = -1;
	private int dbEnd     = -1;
	private HitData hit = null;  
	private QrySeqData qrySeqInfo = null;  //calling sequence information
	private boolean AAposSetToNuc = false; //set to true when AA positions are updated to nucleotide coords.
	private int MatchSeqType = -1;  //type of hit found in blast DB, DNA or AA.
	public static final int AA = 0;
	public static final int DNA = 1;
	private Stack<Integer> SEQ_GAPS = null;

	private Interval inter = null;
	

	/**@return the end position of the blast blastDB hitRegion.*/
	public int getDbEnd() {
		return dbEnd;
	}
	/**@return the start position of the blast hitRegion.*/
	public int getDbStart() {
		return dbStart;
	}
	/**@return The HitData object describing the general statistics.  NOTE: positional data is stored seperately, and is not determined by the HitData object.*/
	public HitData getHit() {
		return hit;
	}
	
	/**Returns the sequence type represented in the matched sequence, as either: BHI.AA (type=0), or BHI.DNA (type=1)
	 * @return the MatchSeqType*/
	public int getMatchSeqType() {
		return MatchSeqType;
	}
	/**@return the query End position.*/
	public int getQryEnd() {
		return qryEnd;
	}
	/**@return the calling sequence information*/
	public QrySeqData getQrySeqInfo() {
		return qrySeqInfo;
	}
	/**@return the query start position*/
	public int getQryStart() {
		return qryStart;
	}
	
	/**return the internal Stack used to store the gaps in the hit sequence.
	 * if no gaps have yet been addded, then it initializes the stack.
	 * NOTE: this is faster than checking hasSeqGaps() then calling, if this is
	 * called and the STACK has not been initialized, then a new Stack is created.
	 * to avoid this call hasSeqGaps() first, then call getSeqGaps() only if it
	 * returns true.
	 * 
	 * @return the SEQ_GAPS*/
	public Stack<Integer> getSeqGaps() {
		// Created on first call, so hasSeqGaps stays false until a gap is pushed.
		if (SEQ_GAPS== null) SEQ_GAPS=new Stack<Integer>();
		return SEQ_GAPS;
	}
	
	/**@return true if this BHI has sequence gaps in the hit region.
	 * checks to see if the SEQ_GAPS stack has been initialized and
	 * if this is true, then it returns true if the SEQ_GAPS stack is >0.*/
	public boolean hasSeqGaps() {
		if (SEQ_GAPS== null) return false;
		else {
			if (SEQ_GAPS.size() < 1) return false;
			else return true;
		}
	}
	
	
	/**set the end position of the blast blastDB hitRegion.
	 * 
	 * @param newDbEnd
	 */
	public void setDbEnd(int newDbEnd) {
		dbEnd = newDbEnd;
	}
	/**set the start position of the blast blastDB hitRegion.
	 * 
	 * @param newDbStart
	 */
	public void setDbStart(int newDbStart) {
		dbStart = newDbStart;
	}
	/**set the  information about the hit data for this blast hit.
	 * 
	 * @param newHit
	 */
	public void setHit(HitData newHit) {
		hit = newHit;
	}
	
	/**Sets the hit type: BHI.AA (type=0), or BHI.DNA (type=1)
	 * @param newMatchSeqType the MatchSeqType to set*/
	public void setMatchSeqType(int newMatchSeqType) {
		MatchSeqType = newMatchSeqType;
	}
	
	/**sets the protein sequence coordinates into nucleotide coordinates.
	 * if the sequence type is not amino acid, then the coordinates are set to -1*/
	public void setPositionsToNucleotide() {
		// Runs once per object: compareTo and BlastHitInfoComparator call this on every
		// comparison, so without the flag positions would shift again each time.
		if (!AAposSetToNuc) {
			if (QrySeqData.AA.equals(getQrySeqInfo().getSeqType())) {
				// Maps 1-based residue positions to 0-based nucleotide positions spanning whole
				// codons, e.g. residues 5-10 give 12-29.
				qryStart = (qryStart-1)*3;
				qryEnd = (qryEnd-1)*3+2;
			}else {
				// When the AA test fails, both query positions become -1.
				qryStart=-1;
				qryEnd=-1;
			}
			// Database positions move to 0-based whatever the query type.
			dbStart--;
			dbEnd--;
			AAposSetToNuc=true;
		}
	}
	/**set the end position of the blast query hitRegion.
	 * 
	 * @param newQryEnd
	 */
	public void setQryEnd(int newQryEnd) {
		qryEnd = newQryEnd;
	}
	/**add calling sequence information
	 * @param newQrySeqInfo
	 */
	public void setQrySeqInfo(QrySeqData newQrySeqInfo) {
		qrySeqInfo = newQrySeqInfo;
	}
	/**set the start position of the blast query hitRegion.
	 * @param newQryStart
	 */
	public void setQryStart(int newQryStart) {
		qryStart = newQryStart;
	}
	

	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("qryCoord:"+qryStart+"-");
		sb.append(qryEnd+",");
		sb.append("hitCoord:"+dbStart+"-");
		sb.append(dbEnd+",");
		// Requires qrySeqInfo to be set.
		sb.append("qsdID:"+getQrySeqInfo().getID()+",");
		sb.append("AAtoNT:"+AAposSetToNuc);
		return sb.toString();
	}
	/**
	 * Orders hits by that projected start, converting both objects' positions as a side effect;
	 * needs qrySeqInfo on both, and any exception is printed and reported as equal.
	 */
	public int compareTo(Object o) {
		try {
			BlastHitInfo that = (BlastHitInfo)o;
			int thisBeg=0,thatBeg=0,L1=0,L2=0;
			boolean thisMinus=false,thatMinus=false;
			
			// Start not below end marks a minus-strand hit, whose lower coordinate is taken as its
			// beginning.
			if (getDbStart() < getDbEnd()) {
				thisBeg=getDbStart();
			}else {
				thisBeg=getDbEnd();
				thisMinus=true;
			}
			if (that.getDbStart() < that.getDbEnd()) {
				thatBeg=that.getDbStart();
			}else {
				thatBeg=that.getDbEnd();
				thatMinus=true;
			}
			
			//converts the position information to be Nucleotide coordinates.
			//this must be done if the position information refers to AA seq's
			this.setPositionsToNucleotide();
			that.setPositionsToNucleotide();
			
			L1=getQrySeqInfo().getLengthInNuc();
			L2=that.getQrySeqInfo().getLengthInNuc();
			
			// Projects where query position 0 falls on the database: a minus-strand hit moves back
			// by the query left past qryEnd, e.g. L1=300, qryEnd=249 subtracts 52; a plus-strand
			// hit subtracts qryStart.
			if (thisMinus)thisBeg-=L1-this.getQryEnd()+1;
			else thisBeg-=this.getQryStart();
			
			if (thatMinus)thatBeg-=L2-that.getQryEnd()+1;
			else thatBeg-=that.getQryStart();
			
			if (thisBeg > thatBeg) return 1;
			else if (thisBeg<thatBeg)return -1;
			else return 0;
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return 0;
	}

}
