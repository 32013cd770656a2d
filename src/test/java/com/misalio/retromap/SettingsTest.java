/*
 * Starts the GUI with four config lines, one per setting, and checks that each one took effect:
 * the File menu history, the file chooser's folder, the bl2seq location and the FASTA index. It
 * then imports the first history entry and has the GUI write rmcfg in the working directory. That
 * file must hold the same lines, with the FH files still in their starting order.
 */
package com.misalio.retromap;

import static com.misalio.retromap.GuiDriver.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;

import org.junit.Test;

import com.misalio.commongui.FileHistory;

/** rmcfg read at start and written as File > Exit writes it; the File menu history. */
public class SettingsTest {

    /**
     * Scans every component of the File menu and keeps only FileHistoryMenuItem instances, in menu
     * order, so separators and ordinary items are skipped.
     */
    private static List<FileHistory.FileHistoryMenuItem> history(RetroMapGui gui) {
        List<FileHistory.FileHistoryMenuItem> items = new ArrayList<FileHistory.FileHistoryMenuItem>();
        JMenu file = (JMenu) menu(gui.getJMenuBar(), "File");
        for (Component c : file.getMenuComponents()) {
            if (c instanceof FileHistory.FileHistoryMenuItem) {
                items.add((FileHistory.FileHistoryMenuItem) c);
            }
        }
        return items;
    }

    @Test
    public void settingsAndHistoryKeepTheirOrderAcrossRestartsAndEntriesImport() throws Exception {
        File hmx = resource("import/tiny_session.hmx");
        File blast = resource("import/two_queries_blastn.xml");
        File none = resource("import/no_hits_blastn.xml");
        File refs = resource("import/refs.fa");
        File b2s = project("stubs/bl2seq");
        // Each argument is a key and its value. FH takes several space-separated paths, here
        // three, so the history should hold three entries.
        RetroMapGui gui = startRetroMap("LUD " + hmx.getParent(), "B2S " + b2s, "FH " + hmx + " " + blast + " " + none,
                "FastaFile " + refs);
        List<FileHistory.FileHistoryMenuItem> items = history(gui);
        assertEquals(3, items.size());
        // The first and last entries show the FH order is kept as given, not reversed.
        assertEquals(hmx, items.get(0).getFile());
        assertEquals(none, items.get(2).getFile());
        // LUD names the session's folder, so the chooser opens there.
        assertEquals(hmx.getParentFile(), gui.getFileChooser().getCurrentDirectory());
        assertEquals(b2s, gui.getBlast2SeqsLocation());
        // The FASTA file is indexed after start, so the test polls instead of asserting at once.
        waitFor(() -> gui.getFastaInfo().hasSeq("chr1"));

        // Clicking a history entry imports that file. The test polls for one of its hits, since
        // the import finishes later.
        click(items.get(0));
        waitFor(() -> gui.getHitDataVec().stream().anyMatch(h -> h.getName().equals("chr2_2000")));

        // Importing an entry must not reorder FH, so the written line must match the one passed in
        // at start.
        gui.writeConfigData();
        List<String> cfg = Files.readAllLines(new File(System.getProperty("user.dir"), "rmcfg").toPath());
        // Lines are matched whole, and the failure message prints the whole file.
        assertTrue(cfg.toString(), cfg.contains("B2S " + b2s));
        assertTrue(cfg.toString(), cfg.contains("FastaFile " + refs));
        assertTrue(cfg.toString(), cfg.contains("FH " + hmx + " " + blast + " " + none));
    }
}
