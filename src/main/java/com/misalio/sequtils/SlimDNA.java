/*
 * Packs a nucleotide string into the inherited BitSet at three bits per base, so base i takes bits
 * 3i to 3i+2, and decodes it back to characters. The constructors fill five shared static
 * patterns, one per letter. buildFromString copies the matching pattern into each three-bit slot
 * and records in numBases how many bases are held. Decoding, substring extraction, sub-copies and
 * append all walk bases 0 to numBases-1 and read or write those slots, so numBases, not BitSet's
 * own bit length, bounds the sequence.
 */
package com.misalio.sequtils;

import java.util.BitSet;

/**
 * This utility uses three bits per nucleotide.
 *
 * There is no gap character, just A,G,C,T and N (undifferentiated)
 */
public class SlimDNA extends BitSet {

    private static final long serialVersionUID = 3833188046958311222L;
    /**
     * Encoding patterns shared by every instance, and each constructor rebuilds them with the same
     * bits: A sets bit 1, C sets none, G sets bits 1 and 2, T sets bit 2 and N sets bit 0.
     */
    private static BitSet A = null;
    private static BitSet N = null;
    private static BitSet T = null;
    private static BitSet G = null;
    private static BitSet C = null;

    /**
     * Count of stored bases; length() returns it and every decoding or copying loop stops at it.
     */
    private int numBases = 0;

    /** creates the encoding BitSets without storing any
    sequence data.
     */
    public SlimDNA() {
        super();
        A = new BitSet(3);
        A.set(1);
        A.clear(0);
        A.clear(2);
        C = new BitSet(3); // all clear
        C.clear(0);
        C.clear(1);
        C.clear(2);
        G = new BitSet(3);
        G.set(1);
        G.set(2);
        G.clear(0);
        T = new BitSet(3);
        T.set(2);
        T.clear(0);
        T.clear(1);
        N = new BitSet(3);
        N.set(0);
        N.clear(1);
        clear(2);
    }

    public SlimDNA(int length) {
        super(length * 3);
        A = new BitSet(3);
        A.set(1);
        A.clear(0);
        A.clear(2);
        C = new BitSet(3); // all clear
        C.clear(0);
        C.clear(1);
        C.clear(2);
        G = new BitSet(3);
        G.set(1);
        G.set(2);
        G.clear(0);
        T = new BitSet(3);
        T.set(2);
        T.clear(0);
        T.clear(1);
        N = new BitSet(3);
        N.set(0);
        N.clear(1);
        clear(2);
    }

    public SlimDNA(String seqToSlim) {
        super();
        A = new BitSet(3);
        A.set(1);
        A.clear(0);
        A.clear(2);
        C = new BitSet(3); // all clear
        C.clear(0);
        C.clear(1);
        C.clear(2);
        G = new BitSet(3);
        G.set(1);
        G.set(2);
        G.clear(0);
        T = new BitSet(3);
        T.set(2);
        T.clear(0);
        T.clear(1);
        N = new BitSet(3);
        N.set(0);
        N.clear(1);
        clear(2);
        buildFromString(seqToSlim);
    }

    /**
     * i is not compared with numBases: a slot past the last set bit reads as all clear and decodes
     * to 'C', while a negative i makes BitSet.get throw IndexOutOfBoundsException.
     */
    public char baseAt(int i) throws IndexOutOfBoundsException {
        char c = 0xFFFF;
        int offset = i * 3;
        c = decodeBase(offset);

    return c;
    }

    /**
     * Each character's pattern is written into slot i by both setting and clearing bits, so "GA"
     * leaves bits 1, 2 and 4 set. Letters other than A, C, G and T, in either case, become N, and
     * a null string leaves numBases at 0.
     */
    private void buildFromString(String seq) {
    if (seq == null)
        return;
    BitSet cur = null;

    for (int i = 0; i < seq.length(); i++) {
        cur = encodeBase(seq.charAt(i));
        for (int a = 0; a < 3; a++) {
        if (cur.get(a))
            set(i * 3 + a);
        else
            clear(i * 3 + a);
        }

    }
    numBases = seq.length();
    }
    /**
     * Bit 0 is tested first because N is the only pattern that sets it. After that, bit 1 with bit
     * 2 tells G from A, and bit 2 alone tells T from C, which is all clear.
     */
    private char decodeBase(int offset) {
    if (get(offset))
        return 'N';
    if (get(offset + 1)) {
        if (get(offset + 2)) {
        return 'G';
        } else
        return 'A';
    } else if (get(offset + 2)) {
        return 'T';
    } else {
        return 'C';
    }
    }

    /**
     * Returns the shared static BitSet itself rather than a new one, so callers must only read it.
     */
    private BitSet encodeBase(char nucleotide) {
    switch (nucleotide){
    case 'A':
    case 'a':
        return A;
    case 'C':
    case 'c':
        return C;
    case 'G':
    case 'g':
        return G;
    case 'T':
    case 't':
        return T;
    default:
        return N;
    }
    }

    public String getSeqString() {
    StringBuffer sb = new StringBuffer(numBases);

    for (int i = 0; i < numBases; i++)
        sb.append(decodeBase(i * 3));

    return sb.toString();
    }

    /**
     * Overrides BitSet.length(), which would give the highest set bit plus one, so that it returns
     * the base count; append relies on this when it reads the other sequence.
     */
    public int length() {

    return numBases;
    }

    /** return the characters in the sequence starting from index baseOffset to the end */
    public String subSeq(int baseOffset) {
    // A negative offset yields null, and an offset equal to numBases yields an empty string.
    if (baseOffset < 0)
        return null;

    StringBuffer sb = new StringBuffer(numBases - baseOffset + 1);
    for (int i = baseOffset; i < numBases; i++)
        sb.append(decodeBase(i * 3));

    return sb.toString();
    }

    public String subSeq(int offset, int length) {
    // The range must lie inside 0..numBases. For example, with 5 bases, offset 2 and length 3 end
    // at 5 and pass, while length 4 returns null.
    if (offset < 0 || (offset + length) > numBases)
        return null;

    StringBuffer sb = new StringBuffer(length);
    int end = offset + length;
    for (int i = offset; i < end; i++)
        sb.append(decodeBase(i * 3));

    return sb.toString();
    }

    public SlimDNA subSlimDNA(int offsetBase) {
    if (offsetBase < 0)
        return null;

    // The int constructor treats its argument as a base count and multiplies it by three, so this
    // value only sizes the initial BitSet; the loop below sets every copied bit regardless.
    SlimDNA result = new SlimDNA((numBases - offsetBase) * 3);
    int ctr = 0;
    for (int i = offsetBase; i < numBases; i++) {
        if (get(i * 3))
        result.set(ctr);
        else
        result.clear(ctr);
        ctr++;
        if (get(i * 3 + 1))
        result.set(ctr);
        else
        result.clear(ctr);
        ctr++;
        if (get(i * 3 + 2))
        result.set(ctr);
        else
        result.clear(ctr);
        ctr++;
    }
    // ctr advances three per base. With 5 bases and offset 2 it ends at 9, so the copy holds 3
    // bases; an offset at the end copies nothing and gives 0.
    result.numBases = ctr / 3;

    return result;
    }

    public SlimDNA subSlimDNA(int offsetBase, int desiredBases) {
    if (offsetBase < 0 || (offsetBase + desiredBases) > numBases)
        return null;

    SlimDNA result = new SlimDNA((offsetBase + desiredBases) * 3);
    int ctr = 0;
    int end = offsetBase + desiredBases;
    for (int i = offsetBase; i < end; i++) {
        if (get(i * 3))
        result.set(ctr);
        else
        result.clear(ctr);
        ctr++;
        if (get(i * 3 + 1))
        result.set(ctr);
        else
        result.clear(ctr);
        ctr++;
        if (get(i * 3 + 2))
        result.set(ctr);
        else
        result.clear(ctr);
        ctr++;
    }
    result.numBases = ctr / 3;

    return result;
    }

    public void append(SlimDNA more) {

    if (more == null)
        return;

    // New bases are written from slot numBases onward and overwrite any bits already there. For
    // example, appending 2 bases to 4 fills bits 12 to 17, and numBases becomes 6.
    int ctr = numBases * 3;
    for (int i = 0; i < more.length(); i++) {
        if (more.get(i * 3))
        set(ctr);
        else
        clear(ctr);
        ctr++;
        if (more.get(i * 3 + 1))
        set(ctr);
        else
        clear(ctr);
        ctr++;
        if (more.get(i * 3 + 2))
        set(ctr);
        else
        clear(ctr);
        ctr++;
    }
    numBases += more.length();
    }

}
