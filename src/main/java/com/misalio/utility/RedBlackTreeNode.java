package com.misalio.utility;

import java.util.LinkedList;

/**
 *
 *        .NODE.        -- :|:
 *    root--> [1]       -- :|:
 *         /     \      -- :|:
 *      [1]       [1]   -- :|:
 *
 *  This will cause the root node to have key == 1, and values = {1,1}
 */
public class RedBlackTreeNode {
    
    /**
     * Here RED is false and BLACK true, the opposite of IntervalTreeNode. Since color defaults to
     * false, new nodes are red.
     */
    public static final boolean RED = false;
    public static final boolean BLACK = true;
    
    private boolean color;
    
    Object key = null;
    LinkedList values = null;
    RedBlackTreeNode Left = null;
    RedBlackTreeNode Right = null;
    RedBlackTreeNode Parent = null;
    
    int size = 0; //the number of values currently being stored in this node

    /**
     * Every node starts with one value, even when value is null.
     */
    public RedBlackTreeNode(Object key, Object value, RedBlackTreeNode parent) {
            this.key = key;
            this.getValues().add(value);
            this.Parent = parent;
    }

    /**
     * This method uses the public getValues method to retrieve the value(s)
     */
    public boolean equals(Object o) {
            //these are the only 'real' data elements in the node
            if (! (o instanceof RedBlackTreeNode)) return false;

            RedBlackTreeNode rbn = (RedBlackTreeNode)o;
            // Equality covers the key and the values in order. Colour, parent and children are
            // ignored, so values a,b and b,a differ.
            if (valEquals(key, rbn.getKey()) && valEquals(this.getValues(), rbn.getValues())) {
                    return true;
            }
            return false;
    }

    public boolean getColor() {
            return color;
    }

    public Object getKey() {
            return key;
    }

    public RedBlackTreeNode getLeft() {
            return Left;
    }

    public RedBlackTreeNode getParent() {
            return Parent;
    }

    public RedBlackTreeNode getRight() {
            return Right;
    }

    /**
     * This method allocates my values list if necessary
     */
    public LinkedList getValues() {
            if (values == null) {
                    values = new LinkedList();
            }
            return values;
    }

    public int hashCode() {
            int keyHash = (getKey() == null ? 0 : getKey().hashCode());
            // An empty list would hash as 1 under the List contract and is mapped to 0 here. Equal
            // nodes still hash equally.
            int valueHash = (getValues().size() == 0 ? 0 : getValues().hashCode());
            return keyHash ^ valueHash;
    }

    /**
     * this method is equivalent to values.size() > 1
     */
    public boolean hasMultipleValues() {
            if (getValues().size() > 1) return true;

            return false;
    }

    public boolean hasValues() {
            if (getValues().size() < 1) return false;

            return true;
    }

    /*
     * remove a particular value mapped to this key.  If this value appears
     * more than once for this key, the value will only be removed once, and
     * this method may leave this node with multiple values
     * @param value the actual value to remove.
     * @return true if the value was removed
     */
    public boolean removeValue(Object value) {
            // Null can be stored by the constructor or addValue but never removed here.
            if (value == null) return false;

            // Only the first equal value is removed.
            return getValues().remove(value);
    }

    public void setColor(boolean nodeColor) {
            this.color = nodeColor;
    }

    public void setLeft(RedBlackTreeNode newLeft) {
            this.Left = newLeft;
    }

    public void setParent(RedBlackTreeNode newParent) {
            this.Parent = newParent;
    }

    public void setRight(RedBlackTreeNode newRight) {
            this.Right = newRight;
    }

    /**
     * Replaces all values stored here with newValue
     * @return the previous list of values
     */
    public LinkedList setValue(Object newValue) {
            // The old list object itself is returned and detached. The node gets a new list
            // holding only newValue.
            LinkedList oldVal = getValues();
            values = null;
            getValues().add(newValue);
            return oldVal;


    }

    private static boolean valEquals(Object o1, Object o2) {
            //if o1 is null, then the declared value of the condition is
            //o2 == null, else, the condition is equal to o1.equals(o2)
            return (o1 == null ? o2 == null : o1.equals(o2));
    }

    /**
     * adds a value to the list of values associated with this key
     * @param newValue the new value to be mapped
     * @return a copy of the values list as it was before newValue was added
     */
    public Object addValue(Object newValue) {
            // Copied before the add, so the result lists the values without newValue.
            LinkedList prev = new LinkedList(this.getValues());
            this.getValues().add(newValue);
            hasMultipleValues();
            return prev;
    }

    public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append("key:" + key + ",");
            // RED is false, so a false colour prints Red.
            if(!getColor()) {
                    sb.append("Red" );
            } else {
                    sb.append("Black");
            }
            return sb.toString();
    }
    
}
