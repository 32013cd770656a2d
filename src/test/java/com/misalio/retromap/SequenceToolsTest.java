/*
 * Runs the Tools menu jobs on the tools sample files. Identify complete elements, flanking
 * sequences, saving hit sequences and the neighbor feature file are each started through the GUI.
 * The FASTA outputs are compared with expected files by their sorted sequences, which ignores
 * record order. A few headers and coordinates are also checked directly. One application is
 * started for the class with a stub blast 2 sequences program and two reference FASTA files, and
 * each test begins with a new session and its own temporary output directory.
 */
package com.misalio.retromap;

import static com.misalio.retromap.GuiDriver.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTextField;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The Tools menu jobs on the tools samples, with stubs/bl2seq as the blast 2 sequences program. */
public class SequenceToolsTest {

    private static RetroMapGui gui;

    @BeforeClass
    public static void start() throws Exception {
        // Starts with the stub as the blast 2 sequences program and two FASTA files, then waits
        // until chrB and chrT are both known.
        gui = startRetroMap("B2S " + project("stubs/bl2seq"), "FastaFile " + resource("tools/ref.fa"),
                "FastaFile " + resource("tools/small.fa"));
        waitFor(() -> gui.getFastaInfo().hasSeq("chrB") && gui.getFastaInfo().hasSeq("chrT"));
    }

    @Before
    public void newSession() throws Exception {
        click(menu(gui.getJMenuBar(), "File", "New Session"));
    }

    /** Header line to sequence, in file order. */
    static Map<String, String> fasta(File f) throws Exception {
        Map<String, String> recs = new LinkedHashMap<String, String>();
        String name = null;
        for (String l : Files.readAllLines(f.toPath())) {
            if (l.startsWith(">")) {
                name = l;
                recs.put(name, "");
            } else if (name != null) {
                recs.put(name, recs.get(name) + l.trim());
            }
        }
        return recs;
    }

    /**
     * Only the sequences, in natural order, so comparisons ignore headers and record order.
     */
    private static List<String> sorted(Map<String, String> recs) {
        List<String> seqs = new ArrayList<String>(recs.values());
        seqs.sort(null);
        return seqs;
    }

    /**
     * The first hit with exactly this name, or null.
     */
    private static HitData hit(String name) {
        return gui.getHitDataVec().stream().filter(h -> h.getName().equals(name)).findFirst().orElse(null);
    }

    private static void importHits(String name) throws Exception {
        importFile(gui, resource(name), true);
        waitForStatus(gui, "are visible");
    }

    /**
     * Output names come from run1.txt, giving run1_FE.fan and run1_Ori.fan, so the directory
     * holding them is returned.
     */
    private static File identifyCompleteElements() throws Exception {
        File out = new File(Files.createTempDirectory("fe").toFile(), "run1.txt");
        click(menu(gui.getJMenuBar(), "Tools", "Identify complete elements"));
        clickLater(button("setup output"));
        choose(out);
        click(button("Save full length elements? (*_FE.fan)"));
        click(button("Save DNA seq for original hits for which LTRs are found? (*_Ori.fan)"));
        click(button("Continue"));
        return out.getParentFile();
    }

    @Test
    public void identifyCompleteElementsFindsBothStrandsScoresAndSavesTheLtrs() throws Exception {
        importHits("tools/hits.xml");
        File dir = identifyCompleteElements();
        Map<String, String> fe = fasta(new File(dir, "run1_FE.fan"));
        assertEquals(sorted(fasta(resource("tools/expected_elements.fa"))), sorted(fe));
        // 2600 nt is the span 11000..13599 inclusive, and the LTR pair scored 300 identical of
        // 300.
        assertTrue(fe.keySet().toString(), fe.containsKey(
                ">chrA_11801_FLE source:chrA strand:+ L:2600nt LTR ID:100.0 300/300 approx LTR L:300nt"));
        assertEquals(2, fasta(new File(dir, "run1_Ori.fan")).size());
        HitData a = hit("chrA_11801_FLE");
        HitData b = hit("chrB_12798_FLE");
        assertEquals(11000, a.getLtrs()[0].getStartLocation());
        assertEquals(13599, a.getLtrs()[1].getStopLocation());
        assertEquals(100, a.getLtrs()[0].getScore());
        assertEquals(100, a.getLtrs()[1].getScore());
        // chrB's element lies on the minus strand, so its 5' LTR starts at the upper end, 13599,
        // and its 3' LTR stops at 11000.
        assertEquals(13599, b.getLtrs()[0].getStartLocation());
        assertEquals(11000, b.getLtrs()[1].getStopLocation());
        assertEquals(83, b.getLtrs()[0].getScore());
        // A hit with no LTR pair keeps its name and gets no LTR data.
        assertNotNull(hit("chrA_3000"));
        assertFalse(hit("chrA_3000").hasLTRdata());

        // both LTRs of an element are alike: chrA's at 11000..11299, chrB's read on the '-' strand
        Map<String, String> ref = fasta(resource("tools/ref.fa"));
        // substring(11000, 11300) is 0-based 11000..11299, 300 bases; chrB's LTR is read as the
        // reverse complement of the same range.
        String ltrA = ref.get(">chrA").substring(11000, 11300);
        String ltrB = new com.misalio.sequtils.SeqManip().reverseComplement(ref.get(">chrB").substring(11000, 11300));
        click(menu(gui.getJMenuBar(), "File", "Save"));
        clickLater(button("Change file"));
        choose(new File(dir, "run1"));
        // Writes run1_LTR.fan beside the element files; its four records are two LTRs per element,
        // each matching its chromosome's LTR sequence.
        click(button("Save all LTRs"));
        click(button("Continue"));
        Map<String, String> ltrs = fasta(new File(dir, "run1_LTR.fan"));
        assertEquals(4, ltrs.size());
        ltrs.forEach((h, s) -> assertEquals(h, h.startsWith(">chrA") ? ltrA : ltrB, s));
    }

    @Test
    public void aBlastRunThatFailsSkipsItsHit() throws Exception {
        importHits("tools/hits.xml");
        File was = gui.getBlast2SeqsLocation();
        // A text file in place of the program makes every blast run fail, so no element is written
        // and the hit gets no LTR data. The finally block restores the stub for the other tests.
        gui.setBlast2SeqsLocation(File.createTempFile("notAProgram", ".txt"));
        try {
            File fe = new File(identifyCompleteElements(), "run1_FE.fan");
            assertEquals(0, fe.length());
            assertFalse(hit("chrA_11801").hasLTRdata());
        } finally {
            gui.setBlast2SeqsLocation(was);
        }
    }

    @Test
    public void identifyCompleteElementsNearTheSequenceEnds() throws Exception {
        importHits("tools/small_hits.xml");
        File dir = identifyCompleteElements();
        assertEquals(sorted(fasta(resource("tools/expected_small_elements.fa"))),
                sorted(fasta(new File(dir, "run1_FE.fan"))));
    }

    /** Opens the Tools dialog, sets its output file and returns it. */
    private static File toolDialog(String item) throws Exception {
        File out = new File(Files.createTempDirectory("seq").toFile(), "out.fa");
        click(menu(gui.getJMenuBar(), "Tools", item));
        clickLater(button("set output file"));
        choose(out);
        return out;
    }

    @Test
    public void flankingSequencesLieRightBesideEachHit() throws Exception {
        importHits("tools/hits.xml");
        File out = toolDialog("Get Flanking Sequences");
        // The upstream length field is the first text field in the container two levels above
        // Continue.
        JTextField up = find(button("Continue").getParent().getParent(), JTextField.class, x -> true);
        // A non-numeric length raises a modal message asking for whole numbers, so Continue is
        // clicked asynchronously there.
        onEdt(() -> up.setText("ten"));
        clickLater(button("Continue"));
        assertTrue(answerMessage().contains("whole numbers"));
        onEdt(() -> up.setText("100"));
        click(button("Continue"));
        waitForStatus(gui, "Saved flanking seqs to " + out.getPath());
        Map<String, String> flanks = fasta(out);
        assertEquals(sorted(fasta(resource("tools/expected_flanks_100.fa"))), sorted(flanks));
        // chrB_12798 runs from 12798 down to 11899: its flanks lie above and below it
        assertTrue(flanks.keySet().toString(), flanks.containsKey(">chrB_12798 12899-12799 chrB - strand 5' flanking seq length: 100nt")
                && flanks.containsKey(">chrB_12798 11898-11798 chrB - strand 3' flanking seq length: 100nt"));
        // a flank read at another length than the LTR search window still lies beside the hit
        Map<String, String> expected = fasta(resource("tools/expected_flanks_100.fa"));
        // The flanks are read directly at length 100. chrA_11801's upstream flank is 0-based
        // 11701..11800. chrB_12798, on the minus strand, has the reverse complement of
        // 11799..11898 as its downstream flank.
        RmTools tools = new RmTools(gui);
        assertEquals(expected.get(">chrA_11801_up 100 bases before the hit, 0-based 11701..11800"),
                tools.getUpstreamSeq(hit("chrA_11801"), 100));
        assertEquals(expected.get(">chrB_12798_dn - strand: rc of 0-based 11799..11898"),
                tools.getDownstreamSeq(hit("chrB_12798"), 100));
    }

    @Test
    public void saveSequenceForHitsInNucleotidesAndAminoAcids() throws Exception {
        importHits("tools/hits.xml");
        File out = toolDialog("Save sequence for hits");
        // every reference is given its file, as a user does with Select file
        File ref = resource("tools/ref.fa");
        // Each button whose name starts with "but" is a per-reference Select file; each one is
        // given ref.fa.
        for (javax.swing.AbstractButton b : findAll(find(gui, SaveSeqForHitsDialog.class, x -> true),
                javax.swing.AbstractButton.class, x -> x.getName() != null && x.getName().startsWith("but"))) {
            clickLater(b);
            choose(ref);
        }
        // Without a chosen format, Continue raises a modal message about the output format.
        clickLater(button("Continue"));
        String said = answerMessage();
        assertTrue(said, said.contains("output format"));
        click(button("nucleotide"));
        click(button("Continue"));
        Map<String, String> nt = fasta(out);
        assertEquals(sorted(fasta(resource("tools/expected_hits.fa"))), sorted(nt));
        // 12798 down to 11899 is 900 nt inclusive; in amino acids that is 900 / 3 = 300.
        assertTrue(nt.keySet().toString(), nt.containsKey(">chrB_12798 12798-11899 chrB - strand length: 900nt"));

        File aa = toolDialog("Save sequence for hits");
        click(button("amino acid"));
        click(button("Continue"));
        Map<String, String> prot = fasta(aa);
        assertEquals(sorted(fasta(resource("tools/expected_hits_aa.fa"))), sorted(prot));
        assertTrue(prot.keySet().toString(), prot.containsKey(">chrB_12798 12798-11899 chrB - strand length: 300aa"));
    }

    @Test
    public void neighborFeatureFileListsTheNearestAnnotations() throws Exception {
        for (int c = 1; c <= 5; c++) {
            String tus = "";
            // Second and fourth genes have END5 above END3, so they are listed on the minus
            // strand.
            int[][] genes = {{1000, 3000}, {9000, 6000}, {14000, 16000}, {21000, 19000}};
            // each chromosome's genes lie 100 bases further on, so no key is shared between files
            int shift = (c - 1) * 100;
            for (int[] g : genes) {
                tus += "<TU><GENE_INFO><PUB_LOCUS>At" + c + "g" + g[0] + "</PUB_LOCUS><COM_NAME>gene</COM_NAME>"
                        + "</GENE_INFO><COORDSET><END5>" + (g[0] + shift) + "</END5><END3>" + (g[1] + shift)
                        + "</END3></COORDSET></TU>\n";
            }
            // One annotation file per chromosome, chr1 to chr5, each with four genes, written to a
            // fixed absolute directory.
            Files.writeString(new File("C:\\cs\\java\\RetroMap\\data\\chr" + c + ".xml").toPath(),
                    "<TIGR><ASSEMBLY><CLONE_NAME>chr" + c + "</CLONE_NAME><ORGANISM>Synthetic</ORGANISM>"
                            + "<GENE_LIST><PROTEIN_CODING>\n" + tus + "</PROTEIN_CODING></GENE_LIST></ASSEMBLY></TIGR>\n");
        }
        File hits = resource("tools/neighbors_hits.xml");
        importFile(gui, hits, true);
        waitForStatus(gui, "are visible");
        click(menu(gui.getJMenuBar(), "Tools", "Create Neighbor Feature File"));
        File tdf = new File(hits.getParentFile(), "HitNeighborInfo.tdf");
        waitFor(() -> tdf.exists() && Files.readAllLines(tdf.toPath()).size() == 21);
        List<String> rows = Files.readAllLines(tdf.toPath());
        assertTrue(rows.get(1), rows.get(1).startsWith("Synthetic\tchr1\t"));
        // chr1's hit begins at 10100: 14000 is the nearest key, 6000 and 1000 the smaller ones
        assertTrue(rows.get(1), rows.get(1).contains("\t-3\t+\t1000\t3000\t"));
        assertTrue(rows.get(2), rows.get(2).contains("\t-2\t-\t9000\t6000\t"));
        assertTrue(rows.get(3), rows.get(3).contains("\t-1\t+\t14000\t16000\t"));
        assertTrue(rows.get(4), rows.get(4).contains("\t0\t-\t21000\t19000\t"));
    }
}
