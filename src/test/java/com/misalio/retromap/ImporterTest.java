/*
 * Exercises the merge rules on one shared application instance and covers a few smaller data
 * classes. The application is started once for the whole class, and its hit vector is never
 * cleared between tests. Each test gets a fresh Importer and a fresh chr1 reference. Every hit
 * built here is registered with both the reference and the application, so whether a hit is still
 * in the application's hit vector shows which hit a merge kept and which it dropped.
 */
package com.misalio.retromap;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules by which redundant hits are merged. */
public class ImporterTest {

    /**
     * Started once in start() and shared by every test; hits added by earlier tests stay in its
     * hit vector.
     */
    private static RetroMapGui app;
    private Importer importer;
    private RefSeqData ref;

    @BeforeClass
    public static void start() throws Exception {
        // the merge rules write to the program's log window
        app = GuiDriver.startRetroMap();
    }

    @Before
    public void setUp() {
        importer = new Importer();
        importer.setAppLink(app);
        // A new reference per test, so child hits from earlier tests are not attached to it.
        ref = new RefSeqData("chr1", 20000, 0, app.getRefIDmgr());
    }

    /**
     * Links the hit both ways with the current reference and adds it to the application's hit
     * vector, as an imported hit would be. A begin greater than end gives a minus-strand hit.
     */
    private HitData hit(int begin, int end) {
        HitData hd = new HitData(app.getHitIDmgr());
        hd.setHitBegin(begin);
        hd.setHitEnd(end);
        hd.setSourceRefSeqData(ref);
        ref.addChildHit(hd);
        app.getHitDataVec().add(hd);
        return hd;
    }

    /**
     * An LTR with only a type label and bounds; it has no parent and no base counts.
     */
    private static LTRinfo ltr(String type, int start, int stop) {
        LTRinfo l = new LTRinfo();
        l.setTypeOfLTR(type);
        l.setStartLocation(start);
        l.setStopLocation(stop);
        return l;
    }

    /**
     * Plus strand 100..300 with 200..500 gives 100..500; minus strand 5599..5400 with 5199..4900
     * keeps the outer ends, 5599 down to 4900.
     */
    @Test
    public void mergedHitsCoverTheUnionOnEachStrand() throws Exception {
        HitData first = hit(100, 300);
        HitData plus = importer.combineHitDatas(first, hit(200, 500));
        assertEquals(100, plus.getHitBegin());
        assertEquals(500, plus.getHitEnd());
        HitData minus = importer.combineHitDatas(hit(5599, 5400), hit(5199, 4900));
        assertEquals(5599, minus.getHitBegin());
        assertEquals(4900, minus.getHitEnd());
        // The merge drops the first hit from the application's hit vector, while the merged
        // minus-strand result stays in it.
        assertFalse(app.getHitDataVec().contains(first));
        assertTrue(app.getHitDataVec().contains(minus));
    }

    @Test
    public void ltrPairsMoveToTheSurvivorAndSoloLtrsNestInsteadOfMerging() throws Exception {
        // An element spanning 1000..1800 with a 5' LTR at 1000..1099 and a 3' LTR at 1700..1799;
        // the plain hit 1200..1500 lies inside it.
        HitData element = hit(1000, 1800);
        element.setLTR(ltr("5'", 1000, 1099));
        element.setLTR(ltr("3'", 1700, 1799));
        HitData plain = hit(1200, 1500);
        // The plain inner hit is the survivor and takes over the pair: slot 0 keeps its start of
        // 1000 and slot 1 keeps its stop of 1799.
        assertSame(plain, importer.combineHitDatas(element, plain));
        assertEquals(1000, plain.getLtrs()[0].getStartLocation());
        assertEquals(1799, plain.getLtrs()[1].getStopLocation());
        assertFalse(app.getHitDataVec().contains(element));

        // A solo LTR at 3000..3099 inside 2500..4000 is not merged: combine returns null and the
        // solo hit stays, flagged as internal.
        HitData solo = hit(3000, 3099);
        solo.setLTR(ltr("SOLO", 3000, 3099));
        HitData outer = hit(2500, 4000);
        assertNull(importer.combineHitDatas(solo, outer));
        assertTrue(solo.isInternal());
        assertTrue(app.getHitDataVec().contains(solo));
    }

    /**
     * 95 identical bases out of 100 compared gives a percent identity of 95.0, and the parent ties
     * the LTR to its element.
     */
    private static LTRinfo counted(HitData parent, String type, int start, int stop) {
        LTRinfo l = ltr(type, start, stop);
        l.setParent(parent);
        l.setIdenticalBaseCnt(95);
        l.setBasesCompared(100);
        return l;
    }

    @Test
    public void overlappingElementsMergeTheirLtrPairsOntoTheSurvivor() throws Exception {
        HitData first = hit(1000, 1800);
        first.setLTR(counted(first, "5'", 1000, 1099));
        first.setLTR(counted(first, "3'", 1700, 1799));
        HitData second = hit(1020, 1820);
        second.setLTR(counted(second, "5'", 1020, 1119));
        second.setLTR(counted(second, "3'", 1720, 1819));
        // Both elements carry LTR pairs and the second is kept. Its 5' LTR widens to 1000..1119,
        // first's start to second's stop, its 3' LTR starts at 1700, and both identities stay at
        // 95.
        HitData survivor = importer.combineHitDatas(first, second);
        assertSame(second, survivor);
        assertEquals(1000, survivor.getLtrs()[0].getStartLocation());
        assertEquals(1119, survivor.getLtrs()[0].getStopLocation());
        assertEquals(1700, survivor.getLtrs()[1].getStartLocation());
        assertEquals(95.0, survivor.getLtrs()[0].getPercentIdentity(), 1e-9);
        assertEquals(95.0, survivor.getLtrs()[1].getPercentIdentity(), 1e-9);
    }

    @Test
    public void boundsOfAMinusStrandElementRunBetweenItsOuterLtrEnds() {
        // On the minus strand the 5' LTR is the upper one, so the upstream bound is 1000, the
        // lower end of the 3' LTR, and the two bounds span the element's length inclusively.
        HitData element = hit(1800, 1000);
        element.setLTR(ltr("5'", 1800, 1701));
        element.setLTR(ltr("3'", 1099, 1000));
        assertEquals(1000, element.getUpstreamBound());
        assertEquals(element.length(), element.getDownstreamBound() - element.getUpstreamBound() + 1);
    }

    @Test
    public void proteinQueryPositionsBecomeNucleotidePositions() {
        QrySeqData query = new QrySeqData(app.getQsdIDmanager());
        // The type text is built at run time, so it is a distinct object from any literal; the
        // check passes only if the type is compared by content.
        query.setSeqType(new StringBuilder("A").append("A").toString());
        BlastHitInfo info = new BlastHitInfo();
        info.setQrySeqInfo(query);
        // The expected values follow start (5 − 1) × 3 = 12 and end 10 × 3 − 1 = 29.
        info.setQryStart(5);
        info.setQryEnd(10);
        info.setPositionsToNucleotide();
        assertEquals(12, info.getQryStart());
        assertEquals(29, info.getQryEnd());
    }

    @Test
    public void aGroupOfTaxaNamesCanBeCleared() {
        // The group holds a taxa name and one member; after clear its member count is zero.
        HitGroup lineage = new HitGroup();
        lineage.addTaxaName("chr1_1001");
        lineage.addMember(hit(10, 90));
        lineage.clear();
        assertEquals(0, lineage.getMemberCount());
    }
}
