package com.misalio.retromap;

import com.misalio.utility.IDmanager;

/**
 * Query sequence record. Its ID is taken from the IDmanager at construction and handed back on
 * finalize.
 */
public class QrySeqData {

	public static final String AA = "AA";
	public static final String DNA = "DNA";
	public static final String RNA = "RNA";
	private int ID = -1;
	private IDmanager idmgr = null;
	private int nucLength = -1;
	private String name = null;
	/**
	 * Starts as the string "null", not null, so the null checks below pass until setSeqType(null)
	 * is called.
	 */
	private String seqType = "null"; //may be AA, RNA, DNA, should only be one of these
	
	/**
	 * sets the ID for this object using the idmanager passed to it
	 * @param mgr
	 */
	public QrySeqData(IDmanager mgr){
		idmgr = mgr;
		setID(idmgr.newID());
	}
	
	public void finalize(){
		idmgr.releaseID(this.getID());
	}
	
	public int getID() {
		return ID;
	}

	/**
	 * The length is stored in nucleotides.  To have an amino acid
	 * length converted, set the seqtype before setting the length.
	 * @return the length in amino acids, or -1 if no seqtype is set
	 */
	public int getLengthInAA() {
		if(seqType==null){return -1;}
		// Integer division truncates, e.g. 100 nucleotides give 33.
		return nucLength / 3;
	}

	/**
	 * The length is stored in nucleotides.  To have an amino acid
	 * length converted, set the seqtype before setting the length.
	 * @return the length in nucleotides, or -1 if no seqtype is set
	 */	
	public int getLengthInNuc() {
		if(seqType==null){return -1;}
		return nucLength;
	}

	public String getName() {
		return name;
	}

	public String getSeqType() {
		return seqType;
	}

	private void setID(int newID) {
		ID = newID;
	}

	/**
	 * Stored in nucleotides. With type AA the input is tripled, e.g. 50 becomes 150. The field is
	 * assigned before the null check, so the value stays even when the exception is thrown.
	 */
	public void setLength(int newLength) {
		nucLength = newLength;
		if(AA.equals(seqType)){
			nucLength = (newLength * 3);
		}
		if(seqType==null){
			throw new NullPointerException("The query sequence type must be set before the length can");
		}
	}

	public void setName(String newName) {
		name = newName;
	}

	public void setSeqType(String newSeqType) {
		seqType = newSeqType;
	}
	
	public String toString(){
		if(seqType!=null){
			return ID + "," + name + "," + seqType + "," + getLengthInNuc() + "bp,"
				+ getLengthInAA() + "aa";
		} else {
			return ID + "," + name + "," + seqType;
		}
	}
	
}
