package com.misalio.utility;

import com.misalio.stringsearch.Alphabet;

/**
 *
 * This class builds a suffix tree for a given source string.
 *
 * The SfxTree keeps a reference to the original source string and only acts as a mapping of
 * SfxNodes which hold integer offsets that point into the original data
 *
 */
public class SfxTree {
    
    private SfxNode root = null;
    private Alphabet alpha = null;
    private boolean caseSensitive = false;
    
    String src = null;
    
    public SfxTree(String s) {
        src = s;
        // The whole tree is built here. A null string throws NullPointerException.
        init(s);
    }
    
    /* 
     * Placeholder comparison of a character with an item from the raw text
     * stream; always returns -1.
     * @param c the character to use in the comparison
     * @param txtC an item from the raw text stream which c is compared to
     * @return -1
     */
    private int compareCharToChildren(Character c, Character txtC) {
        
        return -1;
    }
    
    /**
     * This method returns the source string attached to this suffix tree
     * @return the String which this SuffixTree was generated for
     */
    private String getSource() {
        return this.src;
    }
    /**
     * This method returns the Immediate child node of n which is a substring
     * of c
     * @param n the root node from which to evaluate c
     * @param c the character to match with n's children strings
     * @return an SfxNode object which begins with the char equivalent to c 
     *  rooted at n, null if no such SfxNode can be found
     */
    public SfxNode getChildOfChar(SfxNode n, char c) {
        if(SfxNode.isTerminalNode(n)) return null;
        SfxNode tmpN = null;
        int idx = -1;
        for(int i = 0; i < n.getChildCount(); i++) {
            tmpN = n.getChildAt(i);
            idx = this.getStart(tmpN);
            if(getSource().charAt(idx) == c) return tmpN;
        }
        return null;
    }
    /**
     * The source index of node n's first character.
     */
    int getStart(SfxNode n) {
        if(SfxNode.isTerminalNode(n)) {
            // A leaf keeps its suffix length, so its first character sits at source length
            // minus that length. In a 6-character source, a leaf of length 4 starts at index
            // 2.
            return this.getSource().length() - n.getLength();
        }
        // An internal node's begin holds the suffix length left after its edge, which both splits
        // fill and which stays when a later split shortens the node from its front.
        return this.getSource().length() - n.getBegin() - n.getLength();
    }
    
    /**
     * This method returns the root SfxNode
     * @return the SfxNode which is the root of this suffix tree
     */
    private SfxNode getRoot() {
        // Made on first use with begin and length -1. An empty source never calls this, so the
        // root stays null.
        if(this.root == null) this.root = new SfxNode();
        return this.root;
    }
   
    private void init(String in){
        int curSfxStart = 0; // the current suffix start

        int inStrL = in.length();

        // case-insensitive alphabet, only kept while the tree is built
        this.alpha = new Alphabet(Alphabet.DNA);
        this.alpha.setCaseInsensitive(true);
        
        for(curSfxStart = 0; curSfxStart < inStrL; curSfxStart++) {
            // Adds every suffix, longest first. The suffix starting at i has length n - i, so in a
            // 6-character source the one at 4 has length 2.
            this.addSuffix(curSfxStart, curSfxStart, inStrL - curSfxStart, this.getRoot());
        }
        
        
        // The alphabet is dropped once building ends.
        this.alpha = null;
        
    }
    
    /**
     * This method returns true if indexToCheck falls within the range of
     * node n
     * @param indexToCheck the index in source aligned to the passed in SfxNode n
     * @param n the node to evaluate the range of
     * @return true if the index is contained within the range of SfxNode n
     */
    public boolean isWithinInterval(int indexToCheck, SfxNode n) {
        // A leaf covers begin to begin + length - 1, so begin 2 with length 4 covers 2 to 5.
        if(SfxNode.isTerminalNode(n)) {
            // terminal node length == beginning of suffix
            // then length of n should be
            if(indexToCheck >= n.getBegin() && indexToCheck <= (n.getBegin() + n.getLength() - 1)) {
                return true;
            }
        } else {
            // An internal node's first index is read from begin and length, as getStart reads it.
            int realNodeBeg = this.getStart(n);
            if(indexToCheck >= realNodeBeg && indexToCheck <= (realNodeBeg + n.getLength() - 1)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * beg is where the suffix starts, idx the source position being matched, and length the
     * characters left from idx to the end.
     */
    public void addSuffix(int beg, int idx, int length, SfxNode treeN) {
        SfxNode tmpN = null;
        char idxChar = this.getSource().charAt(idx);
        // get the string rooted at treeN which starts with idxChar
        tmpN = this.getChildOfChar(treeN, idxChar);
        // When no child starts with this character, the rest of the suffix becomes a new leaf.
        if (tmpN == null) {
            // no such node...make a new one, insert as child and return
            tmpN = new SfxNode(beg, length);
            treeN.add(tmpN);
            return;
        } else {
            //tmpN is a string which begins with idxChar.
            boolean charsMatch = true;
            // Both sides already matched at the node's first character.
            int nodeIdx = this.getStart(tmpN) + 1;
            int sfxIdx = idx + 1;
            while (charsMatch) {
                // The suffix ran out inside this edge. A new internal node takes the matched part,
                // and the old node hangs below it, shortened.
                if (sfxIdx > idx + length - 1) {
                    // we are out of bounds of suffix, need to make an internal node
                    // that is charsMatching + the remaining children
                    // A suffix that ends where an internal node ends is already in the tree.
                    if (sfxIdx - idx == tmpN.getLength()) return;
                    // Like the mismatch split below, begin holds the length left after the match.
                    SfxNode newInternalNode = new SfxNode(length - (sfxIdx - idx), sfxIdx - idx);
                    treeN.replaceChild(tmpN, newInternalNode);     // replace tmpN with the internal node
                    newInternalNode.add(tmpN);                     // add tmpN as child of the internal node
                    tmpN.setLength(tmpN.getLength() - (sfxIdx - idx));
                    return;
                } else {
                    //query for the index in source string corresponding to sfxIdx
                    if (!SfxNode.isTerminalNode(tmpN) && !this.isWithinInterval(nodeIdx,tmpN)) {
                    	// When nodeIdx leaves an internal node's range, matching continues among
                    	// that node's children.
                    	this.addSuffix(beg, sfxIdx, length - (sfxIdx - idx), tmpN);
                        return;
                    } else if (this.getSource().charAt(sfxIdx) == this.getSource().charAt(nodeIdx)) {
                        sfxIdx++;
                        nodeIdx++;
                    }else {
                        // mismatch: the length of the current node needs to be adjusted based on
                        // the sfxIdx-idx length (chars that DID match from this suffix to this node)
                        break;
                    }
                }
            }
            // split at the mismatch: a new internal node holds the matched part,
            // with the shortened old node and a new leaf for the rest of the suffix
            SfxNode newInternalNode = new SfxNode(length - (sfxIdx - idx), sfxIdx - idx);
            treeN.replaceChild(tmpN, newInternalNode);
            tmpN.setLength(tmpN.getLength() - (sfxIdx - idx));
            newInternalNode.add(tmpN);
            SfxNode newLeaf = new SfxNode(beg, length - (sfxIdx - idx));
            newInternalNode.add(newLeaf);
        }
    }
    
}
