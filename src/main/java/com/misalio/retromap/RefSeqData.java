package com.misalio.retromap;

import com.misalio.utility.IDmanager;

import java.io.File;
import java.util.Vector;

/**
 * Reference sequence with its child hits and a hit count. The ID comes from the IDmanager and is
 * released on finalize.
 */
public class RefSeqData {
	
	private String name = null;
	private IDmanager idmgr = null;
	private int numHits = 0;
	private int length = -1;
	private int ID = -1;
	private File lastKnownFile = null; //in case this guy wants to remember where he lives
	private Vector<String> otherInfoVec = null; //just in case this guy wants to remember other info related to him
	private Vector<HitData> hitsVec = null;
	
	/**
	 * A null manager is only reported on stderr. Construction then fails with NullPointerException
	 * at newID.
	 */
	public RefSeqData(IDmanager mgr){
		try{
			if(mgr==null){
				throw new Exception("something attempted to create a RefSeqData w/o an idmanager");
			}
		} catch(Exception ex){
			ex.printStackTrace();
		}
		idmgr = mgr;
		setID(idmgr.newID());
	}
	
	/**
	 * numHits is taken as given and is not tied to the child list, so later adds and removes count
	 * from this value, not from getChildHits().size().
	 */
	public RefSeqData(String seqname,int size,int hits,IDmanager mgr){
		name = seqname;
		length = size;
		numHits = hits;
		idmgr = mgr;
		setID(mgr.newID());
	}
	
	public void addChildHit(HitData hit){
		if(hit==null){return;} //this is a null hit and shouldn't be added
		// Duplicates (by equals) are rejected so the count is not raised twice.
		if(getChildHits().contains(hit)){return;} //we have this hit already
		getChildHits().add(hit);
		numHits++;		
	}
	
	/**
	 * Adds to the stored other information - only strings are
	 * stored here.
	 * @param newInfo
	 */
	public void addNewInfo(String newInfo){
		getOtherInfoVec().add(newInfo);
	}
	
	/**
	 * Adds to the stored other information - only strings are
	 * stored here.
	 * @param newInfo
	 */	
	public void addNewInfo(Vector<String> newInfo){
		getOtherInfoVec().addAll(newInfo);
	}	
	
	public void finalize(){
		idmgr.releaseID(getID());
	}
	
	public Vector<HitData> getChildHits() {
		if(hitsVec==null){
			hitsVec = new Vector<HitData>();
		}
		return hitsVec;
	}
	
	public int getID() {
		return ID;
	}

	public int getLength() {
		return length;
	}

	public String getName() {
		return name;
	}

	/**
	 * A negative count, possible only through the four-argument constructor, is stored as 0 on
	 * first read.
	 */
	public int getNumHits() {
		if(numHits < 0){
			numHits = 0; //never report a negative hit count
		}
		return numHits;
	}

	public Vector<String> getOtherInfoVec(){
		if(otherInfoVec==null){
			otherInfoVec = new Vector<String>();
		}
		return otherInfoVec;
	}
	
	public File getRefSeqFile() {
		if(lastKnownFile==null){return null;}
		return lastKnownFile;
	}
	
	public boolean hasFileInfo(){
		if(lastKnownFile==null){return false;}
		return true;
	}
	
	public boolean hasOtherInfo(){
		if((otherInfoVec==null)||(otherInfoVec.size()<=0)){
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * The count drops only when the hit was actually in the list.
	 */
	public boolean removeChildHit(HitData hit){
		boolean test = getChildHits().remove(hit);
		if(test){
			numHits--;
		}
		return test;
	}
	
	private void setID(int newID) {
		ID = newID;
	}

	public void setLength(int newLength) {
		length = newLength;
	}

	/**
	 * A null name is ignored and the previous name kept.
	 */
	public void setName(String newName) {
		if(newName!=null){
			name = newName;
		}
	}


	private void setNumHits(int newNumHits) {
		numHits = newNumHits;
	}
	
	/**
	 * Stores the reference as given. If it is null, getOtherInfoVec creates an empty vector on
	 * next use.
	 */
	public void setOtherInfoVec(Vector<String> vec){
		otherInfoVec = vec;
	}

	public void setRefSeqFile(File theFile){
		lastKnownFile = theFile;
	}
	
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append(this.getID() + ",");
		sb.append(this.getName() + ",");
		sb.append("L:" + this.getLength() + ",");
		sb.append("hits:" + this.getNumHits() + ",");
		sb.append(lastKnownFile+",");
		sb.append(otherInfoVec);
		return sb.toString();
	}
}
