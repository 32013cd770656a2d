/*
 * Runs RetroMap end to end through GuiDriver. The class starts the program once, with an rmcfg
 * naming a copied reference FASTA, and waits for chr2 to load. Before every test, File > New
 * Session clears hits and groups left by earlier tests. Tests import BLAST XML and .hmx sessions
 * through the menus and chooser, then check hits, groups, status bar, cursor and log. Others save
 * through the Save dialog and read the written files back, including a round trip through a saved
 * session.
 */
package com.misalio.retromap;

import static com.misalio.retromap.GuiDriver.*;
import static org.junit.Assert.*;

import java.awt.Cursor;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.misalio.commongui.FindAccessory;

/** File > Import, New Session and Save, run through the program's menus. */
public class ImportSessionTest {

    /**
     * Shared by all tests. refs is kept so saved sequences can be checked against the reference
     * text.
     */
    private static RetroMapGui gui;
    private static File refs;

    @BeforeClass
    public static void start() throws Exception {
        refs = resource("import/refs.fa");
        // The single rmcfg line is "FastaFile" followed by the copied reference path.
        gui = startRetroMap("FastaFile " + refs.getPath());
        // Imports depend on the reference sequences, so setup waits until chr2 is known.
        waitFor(() -> gui.getFastaInfo().hasSeq("chr2"));
    }

    @Before
    public void newSession() throws Exception {
        // Clears the session before each test, so counts and group checks see only that test's
        // import.
        click(menu(gui.getJMenuBar(), "File", "New Session"));
    }

    /**
     * A linear search by name. It returns null when the hit is absent, which waitFor treats as not
     * loaded yet.
     */
    private static HitData hit(String name) {
        for (HitData hd : gui.getHitDataVec()) {
            if (hd.getName().equals(name)) {
                return hd;
            }
        }
        return null;
    }

    private static List<String> groupNames() {
        List<String> names = new ArrayList<String>();
        for (HitGroup g : gui.getGroupDataVec()) {
            names.add(g.getGroupName());
        }
        return names;
    }

    @Test
    public void blastImportMergesRedundantHitsOnBothStrands() throws Exception {
        // true answers the BLAST options dialog with OK.
        importFile(gui, resource("import/two_queries_blastn.xml"), true);
        waitForStatus(gui, "are visible");
        // Nine redundant hits are removed and six remain visible.
        assertTrue(status(gui), status(gui).contains("Eliminated 9 redundant hits.  6 are visible"));
        HitData minus = hit("chr1_5599");
        // A minus-strand hit keeps its begin above its end: 5599 down to 4900.
        assertEquals(5599, minus.getHitBegin());
        assertEquals(4900, minus.getHitEnd());
        // This hit must no longer exist as a hit of its own.
        assertNull(hit("chr1_5249"));
        assertEquals(List.of("Default"), groupNames());
        assertEquals(Cursor.DEFAULT_CURSOR, gui.getCursor().getType());
        String log = find(gui.getLogWindow(), JTextArea.class, x -> true).getText();
        assertTrue(log, log.contains("LTR merge errors:0"));
        // Nothing may have been thrown on the event thread since the program started.
        assertTrue(UNCAUGHT.toString(), UNCAUGHT.isEmpty());
    }

    @Test
    public void emptyAndUnknownFilesAreRefused() throws Exception {
        // No BLAST dialog appears for a refused file, so blast is false.
        importFile(gui, resource("import/empty.xml"), false);
        waitForStatus(gui, "empty.xml is an empty file.  Import aborted!");
        importFile(gui, resource("import/not_blast.xml"), false);
        waitForStatus(gui, "Unknown filetype: import aborted for not_blast.xml");
        assertTrue(gui.getHitDataVec().isEmpty());
    }

    @Test
    public void aFileWithNoHitsSaysSoAndResetsTheCursor() throws Exception {
        importFile(gui, resource("import/no_hits_blastn.xml"), true);
        waitForStatus(gui, "No hits were found in the selected file");
        assertEquals(Cursor.DEFAULT_CURSOR, gui.getCursor().getType());
    }

    @Test
    public void ltrMapBeforeAnyImportDoesNothingHarmful() throws Exception {
        // Opening the LTR map with no hits loaded must not throw on the event thread.
        click(menu(gui.getJMenuBar(), "Window", "LTR Map"));
        assertTrue(UNCAUGHT.toString(), UNCAUGHT.isEmpty());
    }

    @Test
    public void findPanelFindsAFileThatOpenImportsAndLeavesWithTheDialog() throws Exception {
        File hmx = resource("import/tiny_session.hmx");
        clickLater(menu(gui.getJMenuBar(), "File", "Import"));
        JFileChooser fc = chooser();
        // Points the chooser at the copied session's temporary folder, where the search runs.
        onEdt(() -> fc.setCurrentDirectory(hmx.getParentFile()));
        FindAccessory find = (FindAccessory) fc.getAccessory();
        // The search text differs in case from tiny_session.hmx, yet exactly one result is
        // expected.
        onEdt(() -> find(find, JTextField.class, x -> true).setText("TINY_sess"));
        click(find(find, AbstractButton.class, x -> x.getText().equals("Find")));
        JList results = find(find, JList.class, x -> true);
        // Waits for one result and a "Done" label, then requires the exact final text.
        waitFor(() -> results.getModel().getSize() == 1);
        waitFor(() -> find(find, JLabel.class, x -> x.getText().startsWith("Done")));
        assertNotNull(find(find, JLabel.class, x -> x.getText().equals("Done: 1 found")));
        // Selecting the result row must set the chooser's selected file.
        onEdt(() -> results.setSelectedIndex(0));
        assertEquals(hmx, fc.getSelectedFile());
        onEdt(fc::approveSelection);
        waitFor(() -> hit("chr1_1000_FLE") != null);
        // After approval the find accessory is gone from the chooser.
        assertNull(fc.getAccessory());

        // The Load Tree chooser must come without the accessory. Cancelling it leaves no dialog
        // open for later tests.
        clickLater(menu(gui.getJMenuBar(), "Tree", "Load Tree"));
        assertNull(chooser().getAccessory());
        onEdt(chooser()::cancelSelection);
    }

    @Test
    public void sessionAfterNewSessionBringsOneDefaultGroupAndItsLtrs() throws Exception {
        importFile(gui, resource("import/tiny_session.hmx"), false);
        // chr2_2000 is awaited as the sign the session is loaded, and idle lets queued updates
        // finish.
        waitFor(() -> hit("chr2_2000") != null);
        idle();
        List<String> groups = groupNames();
        // After New Session, a session import must yield exactly one group named Default, ignoring
        // case.
        assertEquals(groups.toString(), 1, groups.stream().filter(g -> g.equalsIgnoreCase("Default")).count());
        assertTrue(groups.contains("Elements"));
        HitData fle = hit("chr1_1000_FLE");
        // The FLE hit's group other than Default is Elements.
        assertEquals("Elements", fle.getGroups().stream().filter(g -> !g.getGroupName().equals("Default"))
                .findFirst().get().getGroupName());
        assertNotNull(fle.getLtrs()[0]);
        assertNotNull(fle.getLtrs()[1]);
        assertEquals(1000, fle.getLtrs()[0].getStartLocation());
        assertEquals("SOLO", hit("chr1_9000_SLTR").getLtrs()[0].getTypeOfLTR());
        RefSeqData chr1 = fle.getSourceRefSeqData();
        assertEquals("chr1", chr1.getName());
        // The reference's extra info carries the centromere line from the session file.
        assertTrue(chr1.getOtherInfoVec().contains("Centromere-Start:10000"));
    }

    /** Opens File > Save..., picks the base file and ticks the options with the given texts. */
    private static void save(File base, String... options) throws Exception {
        // After the Save dialog opens, Change file opens a modal chooser, hence clickLater there.
        click(menu(gui.getJMenuBar(), "File", "Save"));
        clickLater(button("Change file"));
        choose(base);
        for (String o : options) {
            // Each option is ticked by clicking the button with that text.
            click(button(o));
        }
    }

    @Test
    public void saveWritesEveryOutputAndTheSessionReadsBack() throws Exception {
        importFile(gui, resource("import/tiny_session.hmx"), false);
        waitFor(() -> hit("chr2_2000") != null);
        idle();
        List<String> before = new ArrayList<String>();
        for (HitData hd : gui.getHitDataVec()) {
            // A hit's fingerprint is name, begin, end and whether it has LTR data. The same form
            // is rebuilt after reloading.
            before.add(hd.getName() + " " + hd.getHitBegin() + " " + hd.getHitEnd() + " " + hd.hasLTRdata());
        }
        File dir = Files.createTempDirectory("save").toFile();
        save(new File(dir, "run1"), "Save HitMapper(.hmx) data", "Save hits as LTRs", "Tab delimited data file",
                "Save seq for hits", "Save all LTRs", "Save 5'LTRs", "Save 3' LTRs", "Save solo LTRs");
        // hits shorter than the minimum solo size stay out of the _solo file only
        onEdt(() -> findAll(find(gui, RmSaveAsDialog.class, x -> true), JTextField.class, x -> true).get(0).setText("250"));
        click(button("Continue"));
        assertFalse(Files.readString(new File(dir, "run1_solo.hmx").toPath()).contains("<HitData-Name>chr1_9000_SLTR<"));
        // Leaving the hit out of the _solo file does not detach it from its reference.
        assertTrue(hit("chr1_9000_SLTR").getSourceRefSeqData().getChildHits().contains(hit("chr1_9000_SLTR")));
        // a plus-strand solo LTR is in the combined LTR file too
        assertTrue(Files.readString(new File(dir, "run1_LTR.fan").toPath()).contains(">chr1_9000_SLTR"));
        // All eight outputs ticked above must exist with content. File.length is 0 for a missing
        // file as well.
        for (String f : new String[] {"run1.hmx", "run1_solo.hmx", "run1.tdf", "run1.fan", "run1_LTR.fan",
                "run1_5LTR.fan", "run1_3LTR.fan", "run1_SLTR.fan"}) {
            assertTrue(f, new File(dir, f).length() > 0);
        }
        List<String> fan = Files.readAllLines(new File(dir, "run1.fan").toPath());
        String refsText = String.join("", Files.readAllLines(refs.toPath()).subList(1, 200));
        // the minus-strand hit 5599..4900 is written reverse complemented
        int i = fan.indexOf(fan.stream().filter(l -> l.startsWith(">chr1_5599")).findFirst().get());
        // substring(4900, 5600) is 700 bases, as many as positions 4900 to 5599 inclusive.
        String rc = new com.misalio.sequtils.SeqManip().reverseComplement(refsText.substring(4900, 5600));
        // The sequence must sit on the single line after its header.
        assertEquals(rc, fan.get(i + 1));

        click(menu(gui.getJMenuBar(), "File", "New Session"));
        importFile(gui, new File(dir, "run1.hmx"), false);
        waitFor(() -> hit("chr2_2000") != null);
        idle();
        List<String> after = new ArrayList<String>();
        for (HitData hd : gui.getHitDataVec()) {
            after.add(hd.getName() + " " + hd.getHitBegin() + " " + hd.getHitEnd() + " " + hd.hasLTRdata());
        }
        // The reloaded session must list the same hits with the same coordinates and LTR state, in
        // the same order.
        assertEquals(before, after);
        assertTrue(groupNames().contains("Elements"));
    }

    @Test
    public void tdfGroupColumnsStayUnderTheirHeaders() throws Exception {
        importFile(gui, resource("import/tiny_session.hmx"), false);
        waitFor(() -> hit("chr2_2000") != null);
        idle();
        onEdt(() -> {
            // Adds 800Copia with two hits and a lower-case "default" group with one. The groups go
            // into the live group vector on the event thread.
            HitGroup early = new HitGroup();
            early.setGroupName("800Copia");
            early.addMember(hit("chr2_2000"));
            early.addMember(hit("chr1_3000"));
            gui.getGroupDataVec().add(early);
            HitGroup lower = new HitGroup();
            lower.setGroupName("default");
            lower.addMember(hit("chr1_3000"));
            gui.getGroupDataVec().add(lower);
            // chr1_5599 leaves every group
            for (HitGroup g : new ArrayList<HitGroup>(hit("chr1_5599").getGroups())) {
                g.getAllMembers().remove(hit("chr1_5599"));
            }
            hit("chr1_5599").getGroups().clear();
        });
        File dir = Files.createTempDirectory("tdf").toFile();
        save(new File(dir, "t"), "Tab delimited data file");
        click(button("Continue"));
        List<String> rows = Files.readAllLines(new File(dir, "t.tdf").toPath());
        List<String> header = List.of(rows.get(0).split("\t"));
        for (String row : rows.subList(1, rows.size())) {
            String[] cols = row.split("\t", -1);
            for (int c = 0; c < cols.length; c++) {
                if (cols[c].equals("800Copia") || cols[c].equals("Elements")) {
                    // Any cell holding a group name must sit under the header "grp:" plus that
                    // name.
                    assertEquals(row, "grp:" + cols[c], header.get(c));
                }
            }
        }
        assertTrue(rows.stream().anyMatch(r -> r.startsWith("chr2_2000\t") && r.contains("800Copia")));
        // a hit in no group has empty group columns
        String bare = rows.stream().filter(r -> r.startsWith("chr1_5599\t")).findFirst().get();
        // Besides the group names, the literal text "null" must not appear in the row.
        assertFalse(bare, bare.contains("800Copia") || bare.contains("Elements") || bare.contains("null"));
    }

    @Test
    public void ltrSequencesOfAnUnindexedReferenceAreSkippedWithAWarning() throws Exception {
        importFile(gui, resource("tools/hits.xml"), true);
        waitForStatus(gui, "are visible");
        for (HitData hd : gui.getHitDataVec()) {
            // Every minus-strand hit (begin above end) gets a SOLO LTR spanning the whole hit.
            if (hd.getHitBegin() > hd.getHitEnd()) {
                LTRinfo ltr = new LTRinfo();
                ltr.setTypeOfLTR("SOLO");
                ltr.setStartLocation(hd.getHitBegin());
                ltr.setStopLocation(hd.getHitEnd());
                hd.setLTR(ltr);
            }
        }
        File dir = Files.createTempDirectory("ltr").toFile();
        save(new File(dir, "u"), "Save solo LTRs");
        // The warning is a modal option pane. answerMessage reads its text and closes it.
        clickLater(button("Continue"));
        assertTrue(answerMessage().startsWith("At least one hit source sequence was unknown"));
        // Zero length covers both an empty file and one never written.
        assertEquals(0, new File(dir, "u_SLTR.fan").length());
    }

    @Test
    public void closingTheBlastOptionsDialogCancelsTheImport() throws Exception {
        clickLater(menu(gui.getJMenuBar(), "File", "Import"));
        choose(resource("import/two_queries_blastn.xml"));
        BlastParseOptionDialog options = window(BlastParseOptionDialog.class);
        // Closes the options dialog as the window manager would. The sleep and idle give any
        // import time to run before the hit list is checked.
        onEdt(() -> options.dispatchEvent(new WindowEvent(options, WindowEvent.WINDOW_CLOSING)));
        Thread.sleep(2000);
        idle();
        assertTrue(gui.getHitDataVec().isEmpty());
    }

    @Test
    public void aSessionFileThatCannotBeReadSaysSo() throws Exception {
        File bad = resource("import/tiny_session.hmx");
        // Replacing "8000" with "8k00" makes the reference length unreadable as a number.
        Files.writeString(bad.toPath(), Files.readString(bad.toPath()).replace("<RSD-Length>8000", "<RSD-Length>8k00"));
        importFile(gui, bad, false);
        waitForStatus(gui, "File import error occured!!!");
    }
}
