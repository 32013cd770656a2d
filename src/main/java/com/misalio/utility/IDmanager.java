package com.misalio.utility;

import java.util.Stack;

/**
 *
 * An IDManager is a simple class that manages id's for given objects in a program
 *
 */
public class IDmanager {
    
    private int NEXT_ID = 0; // this is the ID for the next object
    private Stack RECOVERED_IDS = new Stack();
    
    /** Creates a new instance of IDmanager */
    public IDmanager() {
    }
    
    /**
     * Returns a new ID to whatever object needs it, while incrementing internal counters to account for this
     * @return NEXT_ID which is the NEXT ID to be used for a given object
     */
    public int newID() {
        int tempInt = NEXT_ID;
        // Released IDs are reused before the counter moves, the latest released first. The counter
        // only grows when the stack is empty.
        if(RECOVERED_IDS.size() < 1) {
            NEXT_ID++;
        } else {
            tempInt = ((Integer)(RECOVERED_IDS.pop())).intValue();
        }
        return tempInt;        
    }
    
    /**
     * Pushes passed in ID # onto RECOVERED_IDS stack.  This id can be recovered by a new object with a newly allocated ID
     * @param IDtoRelease the id to 'recover'
     */
    public void releaseID(int IDtoRelease) {
        // Negative IDs are ignored. An ID released twice is pushed twice and will be handed out
        // twice.
        if (IDtoRelease > -1) RECOVERED_IDS.push(new Integer(IDtoRelease));
    }
}
