package com.misalio.stringsearch;

import com.misalio.utility.IDmanager;

import java.util.Vector;

/**
 * Suffix tree construction.
 */
public class SuffixTree {
    /*
     * Naive method, construct suffixes from each character in sequence.
     */

    public void buildNaiveSuffixTree(String text, int alphabetSize) {
        // Builds a trie of MiniSfxNode under one root. mapCharToInt results index the five kid
        // slots, so they must be 0 to 4.
        MiniSfxNode mNode = null; // temp node
        MiniSfxNode pNode = null; // pivot node
        MiniSfxNode cNode = null; // current node
        new IDmanager();
        // Only one sequence is handled, so every node records id 0.
        int seqID = 0;
        Vector tree = new Vector();
        Alphabet alpha = new Alphabet(Alphabet.DNA);
        int n = text.length();
        pNode = new MiniSfxNode();
        tree.add(pNode);

        for (int i = 0; i < n; i++) {
            int textChar = alpha.mapCharToInt(text.charAt(i));
            if (pNode.kids[textChar] != null) {
                //Match up to this node
                mNode = pNode.kids[textChar];
                //create new node for rest of this suffix
                for (int a = i + 1; a < n; a++) {
                    // At the last character of the text, suffix i is recorded as a leaf on mNode.
                    if (a == n - 1) {
                        mNode.addLeaf(i, seqID);
                        continue;
                    } // a == n -1
                    textChar = alpha.mapCharToInt(text.charAt(a));
                    if (mNode.kids[textChar] == null) {
                        // create new child
                        cNode = new MiniSfxNode();
                        cNode.depth = (short) (mNode.depth + 1);
                        cNode.addSeqID(seqID);
                        cNode.addBegPosition(i);
                        cNode.parent = mNode;
                        mNode.kids[textChar] = cNode;
                    }
                    // the suffix goes on below the node for this character
                    mNode = mNode.kids[textChar];
                } // end create rest of suffix
            } //pivot existed
            else {
                // Add as a kid of pvt node and increase depth
                cNode = new MiniSfxNode();
                // pNode stays the root throughout, so a character not yet below it gets a new node
                // at depth 1 holding sequence 0 and start i.
                cNode.depth = (short) (pNode.depth + 1);
                cNode.addSeqID(seqID);
                cNode.addBegPosition(i);
                cNode.parent = pNode;
                pNode.kids[textChar] = cNode;
            }
        } //for i = each ch in seq

    }

    /*
     * Only sets up the node array; the tree itself is not built.
     */
    public void buildSuffixTree(String text, int alphabetSize) {
        SfxTreeNode node = null;
        char terminator = '$';
        int m = text.length();
        // One slot per text character, all starting as null.
        SfxTreeNode[] tree = new SfxTreeNode[m];
    }

}
