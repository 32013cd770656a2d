/*
 * Checks SeqManip's reverse complement, which keeps letter case, maps IUPAC codes and U, and
 * passes null through, along with its two translation entry points.
 */
package com.misalio.sequtils;

import static org.junit.Assert.*;

import org.junit.Test;

public class SeqManipTest {

    @Test
    public void reverseComplementKeepsCaseAndComplementsIupac() {
        SeqManip m = new SeqManip();
        assertEquals("TTGCAnnc", m.reverseComplement("gnnTGCAA"));
        assertEquals("YRMKBVHDSWN-", m.reverseComplement("-NWSHDBVMKYR"));
        assertEquals("AA", m.reverseComplement("UU"));
        assertNull(m.reverseComplement(null));
    }

    @Test
    public void translatesFrameOneCodonByCodon() {
        SeqManip m = new SeqManip();
        // ATG, AAA and TAG give M, K and stop; the trailing CC is not a full codon and adds
        // nothing.
        assertEquals("MK*", m.translate("ATGAAATAGCC"));
        assertEquals("MK*", m.seqTranslator("atgaaatag"));
    }
}
