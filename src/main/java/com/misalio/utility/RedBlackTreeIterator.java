package com.misalio.utility;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * RedBlackTreeIterator class for the RedBlackTree class.
 * "RedBlackTreeIterator" is defined as a non-inner class of RedBlackTree,
 * even though the tree is "maintained" by the RedBlackTree.
 * It supports Key/Value/Node iteration for tree traversal.
 *
 */
public class RedBlackTreeIterator implements Iterator{
     
    /**
     * Any type other than KEYS or VALUES yields nodes.
     */
    public static final int KEYS = 0;
    public static final int VALUES = 1;
    public static final int NODES = 2;
    
    private int type;
    private int expectedModCount;
    
    private RedBlackTreeNode lastReturned = null;
    private RedBlackTreeNode next = null;
    private RedBlackTreeNode firstExcluded = null;
    
    private RedBlackTree tree = null;
    
    /**
     * Iterates over the whole tree, starting at its first node.
     *
     * @param tree the tree to traverse
     * @param type one of KEYS, VALUES or NODES
     */
    public RedBlackTreeIterator(RedBlackTree tree, int type) {
    	// Any tree change made after this point, other than through remove here, makes next and
    	// remove throw ConcurrentModificationException.
    	expectedModCount = tree.getModCount();
        this.type = type;
        this.tree = tree;
        next = tree.firstNode();
    }
    
    public RedBlackTreeIterator(RedBlackTree tree, RedBlackTreeNode first, RedBlackTreeNode firstExcluded) {
        expectedModCount = tree.getModCount();
        this.type = NODES;
        this.tree = tree;
        next = first;
        this.firstExcluded = firstExcluded;
    }
    
    public boolean hasNext() {
        // The whole-tree constructor leaves firstExcluded null, so iteration ends when next is
        // null. The range constructor stops before firstExcluded.
        if (next != firstExcluded) {
            return true;
        }
        return false;
    }
    
    public Object next() {
        if (next == firstExcluded) 
        	throw new NoSuchElementException();
        
        if (this.tree.getModCount() != expectedModCount) 
        	throw new ConcurrentModificationException();
        
        lastReturned = next;
        next = tree.successor(next);
        
        //return an Object
        if (type == KEYS) return lastReturned.getKey();
        
        else if (type == VALUES) return lastReturned.getValues();
        return lastReturned;
    }
    
    public void remove() {
    	  if (lastReturned == null) 
    		  throw new IllegalStateException();

          if (tree.getModCount() != expectedModCount) {
        	  throw new ConcurrentModificationException();
          }
          tree.deleteNode(lastReturned);
          // Keeps the snapshot level with the tree, assuming deleteNode raises its count by
          // exactly one. Clearing lastReturned allows only one remove per next.
          expectedModCount++;
          lastReturned = null;
    }
    
}
