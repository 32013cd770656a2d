/*
 * Keeps Comparable elements in ascending order in a skip list whose header node, startNode, holds
 * no element. Search, delete and myInsert each walk from the highest level, LEVEL, down to 0,
 * moving right while the next element is less than the key, so on each level they stop just before
 * the first element not less than it. Insert and delete record that stopping node for each level
 * in an update array and relink those nodes; insert may raise LEVEL, and delete lowers it once the
 * top levels are empty.
 */
package com.misalio.utility;

import java.util.Random;

public class SkipList {
    /**instance variables ****************************************************************/
    private int                 LEVEL       = 0;
    private int                 MAXLEVEL    = 32;
    private SkipNode            startNode   = null;

    double probability = 0.5;

    public SkipList() {
        startNode = new SkipNode(0, null);
    }

    public SkipNode delete( Comparable searchKey ) {
        SkipNode curNode  = startNode;
        SkipNode nextNode = null;

        // Sized MAXLEVEL+1 so that index MAXLEVEL, the highest level randomLevel can return, fits.
        SkipNode[] update = new SkipNode[MAXLEVEL+1];

        for( int i=getLevel(); i > -1; i-- ) {
            nextNode = curNode.forward(i);

            while( nextNode != null && nextNode.getElement().compareTo(searchKey) < 0 ) {
                curNode  = nextNode;
                nextNode = curNode.forward(i);
            }

            update[i] = curNode;
        }//endfor{finding each level pointer}

        curNode = curNode.forward(0);

        // Finally, check to see whether we have the element to delete
        if( curNode != null && curNode.getElement().compareTo(searchKey) == 0  ) {
            for( int i=0; i <= getLevel(); i++ ) {
                // A node is linked only on the levels up to its own, so predecessors on higher
                // levels already point past it and are left unchanged.
                if( update[i].forward(i) == curNode ) {
                    update[i].setLink(i, curNode.forward(i) );
                }
            }//endfor{correcting levels}

            // drop the empty top levels
            while( getLevel() > 0 && startNode.forward(getLevel()) == null ) {
                LEVEL--;
            }

            return( curNode );
        }
        else {
            return( null );
        }
    }//end delete( Comparable )

    private int  getLevel() {
        return( LEVEL );
    }//end getLevel()

    public SkipNode myInsert( Comparable element ) {
        int newLevel = -1;
        SkipNode curNode  = startNode;
        SkipNode nextNode = null;

        SkipNode[] update = new SkipNode[MAXLEVEL+1];

        for( int i=getLevel(); i > -1; i-- ) {
            // Stopping at the first element not less than the new one puts the new node before any
            // equal elements, so duplicates are kept.
            while( ((nextNode = curNode.forward(i))!=null)&&(nextNode.getElement().compareTo(element) < 0 ) ) { curNode = nextNode; }
            update[i] = curNode;
        }//endfor{finding each level pointer}

        newLevel = randomLevel();
        curNode  = new SkipNode(newLevel, element);

        // If this new node's level is greater than the skiplist's current level then we need to update
        if( newLevel > getLevel() ) {
            for( int i=getLevel()+1; i <= newLevel; i++ ) {
                update[i] = startNode;
            }
            LEVEL = newLevel;
        }

        for(  int i=0; i <= newLevel; i++ ) {
            curNode.setLink(i, update[i].forward(i) );
            update[i].setLink(i, curNode );
        }//endfor{setting up pointers for this level}

        return( curNode );
    }//end myInsert( Comparable )

    private int randomLevel() {
        double P     = probability;
        int    lvl   = 1;
        Random rand  = new Random();

        // The level starts at 1, so no new node is ever linked on level 0 alone; for example,
        // draws of 0.3 then 0.8 give level 2, and the node is linked on levels 0 to 2.
        while( (rand.nextDouble() < P) && (lvl < MAXLEVEL) ) {
            lvl++;
        }

        return( lvl );
    }//end randomLevel()

    public Comparable Search( Comparable searchKey ) {
        SkipNode curNode  = startNode;
        SkipNode nextNode = null;

        for( int i=getLevel(); i > -1; i-- ) {
            nextNode = curNode.forward(i);

            while( nextNode != null && nextNode.getElement().compareTo(searchKey) < 0 ) {
                curNode = curNode.forward(i);
                nextNode = curNode.forward(i);
            }
        }//endfor{going through the levels}

        curNode = curNode.forward(0);

        if( curNode != null && curNode.getElement().compareTo(searchKey) == 0 ) {
            // Returns the stored element rather than the key, which may be a different object that
            // only compares equal.
            return( curNode.getElement() );
        }
        else {
            return( null );
        }
    }//end Search( Comparable )


}
