package com.misalio.stringsearch;

import java.util.BitSet;
import java.util.Vector;

/* MiniSfxNode.java
   A node of a small tree representation of individual sequences. Used for building suffix tree nodes.

 */

public class MiniSfxNode {
    MiniSfxNode parent = null;
    Alphabet alpha = null;
    /**
     * One slot per alphabet character, indexed by its mapped value 0 to 4.
     */
    MiniSfxNode[] kids = new MiniSfxNode[5];
    short depth = 0;
    BitSet bits = new BitSet(20);
    int[] seqIDs = null;
    int[] seqBegPosition = null;
    Vector leaves = null; // of int[] two element arrays, for seqID and beg position

    public MiniSfxNode() {
    }

    
    /**
     * Each call copies the whole array into one a slot larger, so n additions copy about n*n/2
     * entries. The same holds for addSeqID.
     */
    public void addBegPosition(int idx) {
	int l = getSeqBeginPositions().length;
	if (l == 0) {
	    // list was empty
	    seqBegPosition = new int[] {idx};
	} else {
	    // Creates another array one element larger and copies the old entries into it
	    int[] tmp = new int[l + 1];
	    for (int i=0; i < l; i++)
		tmp[i] = getSeqBeginPositions()[i];
	    tmp[l] = idx;
	    seqBegPosition = tmp;
	}
    }
    
    public void addLeaf(int sfxBegPos, int seqID) {
	// Stored as {seqID, begin position}, the reverse of the argument order.
	int[] a = {seqID, sfxBegPos};
	getLeaves().add(a);
    }
    
    public void addSeqID(int id) {
	int l = getSeqIDs().length;
	if (l == 0) {
	    // list was empty
	    seqIDs = new int[] {id};
	} else {
	    // Creates another array one element larger and copies the old entries into it
	    int[] tmp = new int[l + 1];
	    for (int i=0; i < l; i++)
		tmp[i] = getSeqIDs()[i];
	    tmp[l] = id;
	    seqIDs = tmp;
	}
    }
    
    
    // Getters
    public Vector getLeaves() {
	if (leaves == null)
	    leaves = new Vector();
	return leaves;
    }
    
    /**
     * Never returns null; an empty array is created on first use.
     */
    public int[] getSeqBeginPositions() {
	if (seqBegPosition == null)
	    seqBegPosition = new int[0];
	return seqBegPosition;
    }
    
    public int[] getSeqIDs() {
	if (seqIDs == null)
	    seqIDs = new int[0];
	return seqIDs;
    }
    
    
    
}
