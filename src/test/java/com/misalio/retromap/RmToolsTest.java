/*
 * Checks that RmTools picks out the LTR coordinates from a blast 2 sequences text report, or gives
 * null when the report has no hits.
 */
package com.misalio.retromap;

import static org.junit.Assert.*;

import org.junit.Test;

public class RmToolsTest {

    /**
     * Two alignments: a 300-base one split over two Query/Sbjct chunks, and a short one of 20
     * bases.
     */
    private static final String ALIGNMENTS = " Score = 555 bits (300),  Expect = 1e-160\n"
            + " Identities = 297/300 (99%), Gaps = 0/300 (0%)\n Strand=Plus/Plus\n\n"
            + "Query: 9701  TGAAAAAAAAAA  9760\n             ||||||||||||\n"
            + "Sbjct: 11    TGAAAAAAAAAA  70\n\n"
            + "Query: 9761  AAAAAAAAAACA  10000\n             ||||||||||||\n"
            + "Sbjct: 71    AAAAAAAAAACA  310\n\n"
            + " Score = 40 bits (20),  Expect = 0.5\n"
            + " Identities = 20/20 (100%), Gaps = 0/20 (0%)\n Strand=Plus/Plus\n\n"
            + "Query: 120   GGGGGGGGGGGGGGGGGGGG  139\n\n"
            + "Sbjct: 5000  GGGGGGGGGGGGGGGGGGGG  5019\n";

    @Test
    public void identifyLtrsPicksTheLongAlignmentBesideTheHit() {
        RmTools tools = new RmTools(null);
        // Query 9701..10000 and subject 11..310 come from the first and last chunks; 297 and 300
        // come from its Identities line. The 20-base alignment is ignored.
        assertArrayEquals(new int[] {9701, 10000, 11, 310, 297, 300}, tools.identifyLTRs(ALIGNMENTS));
        assertNull(tools.identifyLTRs("BLASTN 2.12.0+\n ***** No hits found *****\n"));
    }
}
