package com.misalio.utility;

/**
 * A special tree node which stores information about it's maximum height subtree
 *
 */
public class IntervalTreeNode implements Comparable {
    
    /* parent -- parent node
     * left -- the left child
     * right -- the right child
     * this.interval -- the actual interval pointed to here
     * maxSubTreeSpan -- the maximum excursion for the subtree including and eminating from THIS
     * node
     */
    private IntervalTreeNode parent = null;
    private IntervalTreeNode left = null;
    private IntervalTreeNode right = null;
    private Interval interval = null;
    private Interval maxSubTreeSpan = null;
    
    /**
     * Here RED is true. RedBlackTreeNode uses the opposite values, so colours of the two node
     * types must not be mixed.
     */
    static final boolean RED = true;
    static final boolean BLACK = false;
    
    /**
     * New nodes start red.
     */
    boolean color = RED;
    
    
    /** Creates a new instance of IntervalTreeNode */
    public IntervalTreeNode() {
    }
    
    public IntervalTreeNode(Interval erval) {
        this.interval = erval;
        // The span starts as a copy of the node's own interval, so widening it leaves the
        // interval as it was.
        this.maxSubTreeSpan = new Interval(erval.getBeg(), erval.getEnd());
    }
    
    /**
     * Always returns 0.
     *
     * @param o
     * @return 0
     */
    public int compareTo(Object o) {
        // Every node compares equal to every other, so ordering nodes must go through their
        // intervals.
        return 0;
    }
    
    public Interval getInterval() {
        return this.interval;
    }
    
    public IntervalTreeNode getLeft(){
        return this.left;
    }
    
    public IntervalTreeNode getParent() {
        return this.parent;
    }
    
    public IntervalTreeNode getRight() {
        return this.right;
    }
    
    /**
     * @return true if both of this node's children are null
     */
    public boolean isLeaf() {
        if(this.getLeft() == null && this.getRight() == null) return true;
        return false;
    }
    
    /*
     * if this.interval is null, then maxSubTreeSpan is also set
     * to the value of interV
     * @param interV the interval to set for this node
     */
    public void setInterval(Interval interV) {
        if(this.interval == null) {
            // The span follows the interval only on the first assignment. Later calls leave the
            // old span in place.
            this.maxSubTreeSpan = interV;
        }
        this.interval = interV;
    }
    
    /*
     * this method sets the parent node of this
     * @param par the parent node
     */
    public void setParent(IntervalTreeNode par) {
        this.parent = par;
    }
    
    /*
     * This method sets the left child node of this node
     * @param L the node to set as the left child
     */
    public void setLeft(IntervalTreeNode L) {
        this.left = L;
    }
    
    /*
     * this method sets the right child node of this
     * @param R the node to set as the right child
     */
    public void setRight(IntervalTreeNode R) {
        this.right = R;
    }
    
    /**
     * Gets the maximum subtree excursion that is eminating from this node.
     * this may be GREATER than this.interval.beg -- in which case
     * the max subtree is the maximum excursion that is rooted on this node (?)
     */
    public Interval getMaxSubTreeSpan() {
        return this.maxSubTreeSpan;
    }
    
    /**
     * Sets the maximum subtree excursion for this node.  You probably shouldn't
     * be using this method, if you do, make sure that you are doing it right.
     */
    public void setMaxSubTreeSpan(Interval interval) {
        this.maxSubTreeSpan = interval;
    }
    
    public boolean getColor() {
        return this.color;
    }
    
    public void setColor(boolean b) {
        this.color = b;
    }
}
