package com.misalio.retromap;

/**	
*	contains information about LTR
*/
public class LTRinfo{
  //this class contains instance data regarding an endogenous retrovirus 
  //long term repeat (LTR); upstream (5') and downstream (3') endogenous
  //retrovirus LTR sequences are considered separate individuals
	
  //in the most general sense, signified by a "SOLO" LTR type,
  //this LTRinfo object has no bearing on pairs of 5' and 3' LTR
  //endogenous retrovirus long term repeat sequences
  
  //However, when part of a pair (or "full LTR"), these LTRs get assigned
  //either the "5'" or "3'" type with reference to the REF-SEQ,
  //for which this LTRinfo object has meta-data.

  //----------------------------------------------------------------------
  //start member declarations
  
  private String LTR_TYPE             = null; //5',3',solo
  
  /**
   * Type strings compared against LTR_TYPE; setTypeOfLTR stores these very instances.
   */
  public static final String FIVE_PRIME   = "5'";
  public static final String THREE_PRIME  = "3'";
  public static final String SOLO         = "SOLO";
  
  /**
   * A value of -1 in the fields below marks "not set".
   */
  private int SCORE                   = 0;
  private int START_LOCATION          = -1;
  private int STOP_LOCATION           = -1;
  private HitData PARENT_HIT          = null;
  private int GROUP                   = -1; 
  private int LTRID                   = -1;
  private int RefSeqDataID            = -1;
  private int parentID                = -1;
  private int NUMID_BASES             = -1;
  private int BASES_COMPARED          = -1;
  private double PERCENT_IDENTITY     = -1.0;
  private boolean visible             = true;
  private boolean tandem              = false;
  private double AGE                  = -1.0;

  //end of member data declarations
  //----------------------------------------------------------------------
  
  public LTRinfo(){
  }
  //----------------------------------------------------------------------
  /**
   * static method combines two LTRs into 1 when ltr1 and ltr2 overlap.
   * special consideration given to SOLO LTRs.  
   * @param ltr1 
   * @param ltr2
   * @return the combined LTR, or null if they cannot be combined
   */
  public static LTRinfo combineLTRs(LTRinfo ltr1, LTRinfo ltr2){
	int b1, e1, b2, e2;
	LTRinfo li;
	if (ltr1 == null && ltr2 == null ){
		return null;
	}
	if (ltr1 == null && ltr2 != null ){
		return ltr2;
	} else if (ltr2 == null && ltr1 != null){
		return ltr1;
	}
	b1 = ltr1.getStartLocation();
	b2 = ltr2.getStartLocation();
	e1 = ltr1.getStopLocation();
	e2 = ltr2.getStopLocation();
	if (e1 < b2 || e2 < b1){
		return null;
	}
	// When exactly one parent hit is internal and both LTRs are SOLO, the other parent is marked
	// internal as well and nothing is merged. Both parents must be non-null here.
	if (
		  (ltr1.getParentHit().isInternal()   && !ltr2.getParentHit().isInternal()) ||
		  (ltr2.getParentHit().isInternal()   && !ltr1.getParentHit().isInternal())
	   ){
		//special case - when one LTR belongs to the
		//HitData that is internal to another HitData
		if (ltr1.getTypeOfLTR() == SOLO && ltr2.getTypeOfLTR() == SOLO){
			if (ltr2.getParentHit().isInternal()){
				ltr1.getParentHit().setInternal(true);
			} else {
				ltr2.getParentHit().setInternal(true);
			}
			return null;
		}
	}
	
	li = new LTRinfo();
	if (b2 < b1){
		li.setStartLocation(b2);
	} else {
		li.setStartLocation(b1);
	}
	if (e1 < e2){
		li.setStopLocation(e2);		
	} else {
		li.setStopLocation(e1);
	}
	String type1 = ltr1.getTypeOfLTR();
	String type2 = ltr2.getTypeOfLTR();
	// Equal types keep that type and ltr1's parent. 5' or 3' paired with SOLO takes the non-SOLO
	// type and its parent. A 5' and 3' pair leaves type and parent unset.
	if (type1.equals(type2)){
		li.setTypeOfLTR(type1);
		li.setParent(ltr1.getParentHit());
	} else if (	(type1.equals(FIVE_PRIME) && type2.equals(SOLO)) ||
			   	(type2.equals(FIVE_PRIME) && type1.equals(SOLO))){
		li.setTypeOfLTR(FIVE_PRIME);
		if (type1.equals(FIVE_PRIME)){
			li.setParent(ltr1.getParentHit());
		} else {
			li.setParent(ltr2.getParentHit());
		}
	} else if (	(type1.equals(THREE_PRIME) && type2.equals(SOLO)) ||
				(type2.equals(THREE_PRIME) && type1.equals(SOLO))){
		li.setTypeOfLTR(THREE_PRIME);
		if (type1.equals(THREE_PRIME)){
			li.setParent(ltr1.getParentHit());
		} else {
			li.setParent(ltr2.getParentHit());
		}		
	}
	// The ID comes from ltr1, and the higher score wins.
	li.setLTRID(ltr1.getLTRID());	
	if (ltr1.getScore() < ltr2.getScore()){
		li.setScore(ltr2.getScore());
	} else {
		li.setScore(ltr1.getScore());
	}	
	// Equal counts are kept. When the counts differ, a negative count counts as unknown and the
	// other one wins. When both are known, the longer LTR wins, with ltr1 winning ties.
	li.setIdenticalBaseCnt(ltr1.getIdenticalNucCount());
	li.setBasesCompared(ltr1.getBasesCompared());
	if (ltr1.getIdenticalNucCount() != ltr2.getIdenticalNucCount()){
		if (ltr1.getIdenticalNucCount() < 0){
			li.setIdenticalBaseCnt(ltr2.getIdenticalNucCount());
		} else if (ltr2.getIdenticalNucCount() < 0){
			li.setIdenticalBaseCnt(ltr1.getIdenticalNucCount());
		} else {
			//need a winner; use longest LTR
			if (ltr1.getLength() < ltr2.getLength()){
				li.setIdenticalBaseCnt(ltr2.getIdenticalNucCount());
			} else {
				li.setIdenticalBaseCnt(ltr1.getIdenticalNucCount());
			}
		}
	}	
	if (ltr1.getBasesCompared() != ltr2.getBasesCompared()){
		if (ltr1.getBasesCompared() < 0){
			li.setBasesCompared(ltr2.getBasesCompared());
		} else if (ltr2.getBasesCompared() < 0){
			li.setBasesCompared(ltr1.getBasesCompared());
		} else {
			//need a winner; use longest LTR
			if (ltr1.getLength() < ltr2.getLength()){
				li.setBasesCompared(ltr2.getBasesCompared());
			} else {
				li.setBasesCompared(ltr1.getBasesCompared());
			}
		}
	}
	// Hidden only when both inputs are hidden.
	if (!ltr1.isVisible() && !ltr2.isVisible()){
		li.setVisible(false);
	}
	return li;
  }
  //----------------------------------------------------------------------
  /**
   * returns the LTR age
   * @return current age as double
   */
  public double getAge(){
    return AGE;
  }
  //----------------------------------------------------------------------
  /**
   * returns the number of bases compared during alignment
   */
  public int getBasesCompared(){
	return BASES_COMPARED;
  }
  public int getIdenticalNucCount(){
	return NUMID_BASES;
  }
  /**
   * Inclusive and independent of direction: start 100 with stop 150 gives 51, and so does start
   * 150 with stop 100.
   */
  public int getLength(){
	int L = 0;
	if (getStopLocation() > getStartLocation()){
		L = STOP_LOCATION - START_LOCATION + 1;
	} else {
		L = getStartLocation() - getStopLocation() + 1;
	}
	return L;
  }
   
  public int getLTRID(){
    //returns a long term repeat identifier
    return LTRID;
  }
  public HitData getParentHit(){
	//returns the HitData object that spawned this object
	return PARENT_HIT;
  }
  /**
   * Cached after the first computation, for example 45 identical of 50 compared gives 90.0. SOLO
   * LTRs always report -1.0.
   */
  public double getPercentIdentity(){
	if (getTypeOfLTR() == SOLO){
		return -1.0;
	}
    if (PERCENT_IDENTITY < 0){
    	PERCENT_IDENTITY = ((double)NUMID_BASES/(double)BASES_COMPARED)*100.0;
    }
	return PERCENT_IDENTITY;
  }
  public int getRefSeqDataID(){
	return RefSeqDataID;
  }
  public int getScore(){
    return SCORE;
  }
  public int getStartLocation(){
	//returns the RefSeq-relative start location
	return START_LOCATION;
  }
  public int getStopLocation(){
	//returns the RefSeq-relative stop location
	return STOP_LOCATION;
  }
  public String getTypeOfLTR(){
	/*there are three kinds of LTRs: 5'(upstream), 
	 * 3'(downstream), and "SOLO", signifying an 
	 * LTR that is solitary
	 */
	return LTR_TYPE;
  }
  public boolean isTandem(){
	return tandem;
  }
  public boolean isVisible(){
	return visible;
  }
  public void setAge(double newAge){
    AGE = newAge;
  }
  public void setBasesCompared(int numBasesCompared){
	BASES_COMPARED = numBasesCompared;
	// Clearing the cache makes the next getPercentIdentity recompute from the new counts.
	PERCENT_IDENTITY = -1.0;
  }
  
  
  public void setIdenticalBaseCnt(int newNUMID_BASES){
	NUMID_BASES = newNUMID_BASES;
	//we'll automatically reset the %id data
	PERCENT_IDENTITY = -1.0;
  }
    
  public void setLTRID(int newLTRID){
    LTRID = newLTRID;
  }
  
  public void setParent(HitData hit){
	PARENT_HIT = hit;
  }
  private void setPercentIdentity(double newPercentIdentity){
	PERCENT_IDENTITY = newPercentIdentity;
  }
  public void setRefSeqDataID(int newRefSeqDataID){
	RefSeqDataID = newRefSeqDataID; 
  }
  public void setScore(int newScore){
    SCORE = newScore;
  }
  /**
   * A negative start throws IndexOutOfBoundsException.
   */
  public void setStartLocation(int refSeqLocation){
	//will only set the relative 
	//location if it is not less
	//than zero
	if (refSeqLocation < 0){
		throw new IndexOutOfBoundsException("Invalid attempt to set ltr start location");
	} else {
		START_LOCATION = refSeqLocation;
	}
  }
  /**
   * A negative stop is not stored and the previous stop stays; no exception is thrown.
   */
  public void setStopLocation(int refSeqLocation){
	//will only set the relative 
	//location if it is not less
	//than zero
	if (refSeqLocation < 0){
		System.out.println("Invalid attempt to set ltr start location");
		return;
	} else {
		STOP_LOCATION = refSeqLocation;
	}	
  }
  public void setTandem(boolean isTandemLTR){
	tandem = isTandemLTR;	
  }
  /**
   * An unrecognized kind stores null, and a null argument throws NullPointerException.
   */
  public void setTypeOfLTR(String ltrKind){
	if (ltrKind.equals(SOLO)){
		LTR_TYPE = SOLO;
	} else if (ltrKind.equals(FIVE_PRIME)){
		LTR_TYPE = FIVE_PRIME;
	} else if (ltrKind.equals(THREE_PRIME)){
		LTR_TYPE = THREE_PRIME;
	} else {		
		LTR_TYPE = null;
	}
  }
  public void setVisible(boolean newVisible){
	visible = newVisible;
  }
  /**
   * prints LTR_ID, LTR_TYPE and relative start-stop data in comma-delimited format
   */
  @Override
  public String toString(){
	StringBuffer sb = new StringBuffer();
	sb.append(String.valueOf(LTRID)).append(",");
	sb.append(String.valueOf(LTR_TYPE)).append(",");
	if (getParentHit() != null){		
		sb.append("strand:").append(getParentHit().getStrand()).append(",");
	} else {
		sb.append("strand:?").append(",");	
	}	
	sb.append("b:").append(START_LOCATION).append(",");
	sb.append("e:").append(STOP_LOCATION).append(",");
	sb.append("L:").append(getLength()).append(",");
	sb.append("%id:").append(getPercentIdentity()).append(",");
	sb.append("Sc:").append(getScore());
	sb.append(",Tdm:").append(isTandem());
	return sb.toString();
  }
  
}//end of LTRinfo class definition
