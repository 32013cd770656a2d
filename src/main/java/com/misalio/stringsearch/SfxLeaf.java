/*
 * A plain holder for a leaf's fragment ID and suffix start, both zero until set. nextLeaves is
 * stored by setNextLeaves, and no member reads it.
 */
package com.misalio.stringsearch;

import java.util.Vector;

public class SfxLeaf {

    private int fragid = 0;
    private int suffix = 0;
    private Vector nextLeaves = null;

    public SfxLeaf() {
    }

    public int getFragID() {
        return fragid;
    }

    public int getSuffix() {
        return suffix;
    }

    public void setFragID(int newID) {
        this.fragid = newID;
    }

    public void setNextLeaves(Vector nextOnes) {
        this.nextLeaves = nextOnes;
    }

    public void setSuffix(int newSfx) {
        this.suffix = newSfx;
    }
}
