package com.misalio.utility;

import java.util.Vector;

/**
 * This class encapsulates the behavior of one node in a SkipList.
 *
 * A SkipNode has one or more references to SkipNodes that help speed up
 * the search time through the skiplist to reach a given node.
 * The number of such forward references is the level of that node.
 */
public class SkipNode {
    Comparable  element = null;
    Vector      links   = new Vector();

    /**
     * The node gets level+1 link slots, all null at first.
     */
    public SkipNode( int level, Comparable ele ) {
        element = ele;
        links.setSize(level+1);
    }

    /**
     * An index past the last slot yields null instead of throwing, so callers can ask for any
     * non-negative level.
     */
    public SkipNode forward( int i ) {
        if( i > links.size()-1 ) {
            return( null );
        }
        else {
            return( (SkipNode)links.elementAt(i) );
        }
    }//end forward( int)

    public Comparable getElement() {
        return( element );
    }//end getElement()

    public void setElement(Comparable ele) {
        element = ele;
    }//end setElement( Comparable )

    /**
     * The level is the highest link index, one less than the number of slots.
     */
    public int getLevel() {
        return( links.size()-1 );
    }//end getLevel()

    public void setLink( int lvl, SkipNode linkedNode ) {
        // Grows the vector on demand, so a link can be set above the node's construction level.
        if( lvl >= links.size() ) { links.setSize(lvl+1); }
        links.set(lvl, linkedNode);
    }//end setLink( int, SkipNode )

    public String toString() {
        if( getElement() == null ) {
            return("null");
        }
        else {
            return( getElement().toString() );
        }
    }//end toString()
}
