package com.misalio.utility;

/**
 * A special tree node which stores information about where
 * it's suffixes begin
 *
 */
public class SfxNode {
    
    /**
     * Null until the first add. getChildCount reads null as no children.
     */
    private SfxNode[] children = null;
    /**
     * The no-argument constructor, used for the root, leaves begin and length at -1.
     */
    private int begin = -1;
    private int length = -1;
    
    public SfxNode() {
    }
    
    public SfxNode(int beg, int len) {
        begin = beg;
        length = len;
    }
    
    /**
     * Adds a child to the SfxNode childrne list
     * @param newChild the newChild to be 'added' to this.
     * 
     * IMPORTANT: This method copies the children into a new temp array... use with care
     */
    public void add(SfxNode newChild) {
        if(newChild == null) {
            // add rejects null, but replaceChild puts its replacement in without a check.
            throw new IllegalArgumentException("An attempt was made to add a null child to this SfxNode!");
        }
        if(this.children == null) {
            this.children = new SfxNode[0];
        }
        // Every add copies all current children into an array one longer.
        SfxNode[] tmp = new SfxNode[this.children.length + 1];
        for(int i = 0; i < this.children.length; i++) tmp[i] = this.children[i];
        tmp[tmp.length -1] = newChild;
        this.children = tmp;
    }
    
    
    
    /**
     * This method returns the begin index of the suffix represented by this node
     * @return the begin index of the suffix represented by this node
     */
    public int getBegin() {
        return this.begin;
    }
    
    public SfxNode getChildAt(int idx) {
        // Out-of-range indexes return null instead of throwing.
        if(idx < 0) return null;
        if(idx >= this.getChildCount()) return null;
        return this.children[idx];
    }
    
    
    /**
     * This method returns the length of the suffix from this node to the next level
     * @return the length of the suffix from this node to the next tree level
     */
    public int getLength() {
        return this.length;
    }
    
    /**
     * This method returns the number of children rooted at this Node
     * @return the number of children rooted at this Node
     */
    public int getChildCount() {
        if (this.children == null) return 0;
        return this.children.length;
    }
    
    /**
     * This method returns true if n is a terminal node
     * @param n the SfxNode to check
     * @return true if the passed in node n is a terminal node of the suffix tree (leaf)
     */
    public static boolean isTerminalNode(SfxNode n) {
        // Any node without children counts as terminal, including a fresh root.
        if(n.getChildCount() < 1) return true;
        return false;
    }
    
    
    /**
     * This method replaces the oldChild with the new child specified in replacement,
     * returns true if the replacement was successful, else false
     * @param oldChild the old child to replace
     * @param replacement the replacement child node
     */
    public boolean replaceChild(SfxNode oldChild, SfxNode replacement) {
        for(int i = 0; i < this.getChildCount(); i++) {
            // Children are matched by identity, and only the first matching slot is replaced.
            if(this.getChildAt(i) == oldChild) {
                this.children[i] = replacement;
                return true;
            }
        }
        return false;
    }
    
    /**
     * This method sets the length of 'this'
     * @param newLength the length of the suffix from this node to the next tree level
     */
    public void setLength(int newLength) {
        this.length = newLength;
    }
}
