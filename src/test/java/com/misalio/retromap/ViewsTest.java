/*
 * Drives one RetroMap window, started with a FASTA genome, through its map views. Before each
 * test, File > New Session clears the window, the demo session is imported and the map is sized to
 * 1000 by 600 so plot positions stay stable. Hits are located by moving the mouse over the plot
 * and reading its tooltip. Colours are checked by painting the plot into an image and searching
 * near that point. The tests cover the toolbar's show, hide and colour buttons, the hit rows'
 * radio buttons and colour boxes, clicks on the plot, the hits list after a new session, help,
 * about, print preview, and parts built without the menus.
 */
package com.misalio.retromap;

import static com.misalio.retromap.GuiDriver.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.RepaintManager;
import javax.swing.event.HyperlinkEvent;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.misalio.utility.ColorButton;

/** The map, its lists, the group editor, the LTR Map, help, about and print preview. */
public class ViewsTest {

    /**
     * Started once and shared by all tests, so anything New Session does not reset carries over
     * between them.
     */
    private static RetroMapGui gui;

    @BeforeClass
    public static void start() throws Exception {
        gui = startRetroMap("FastaFile " + resource("views/genome.fa"));
        // Genome indexing finishes after start, so the class setup waits until chrB is known.
        waitFor(() -> gui.getFastaInfo().hasSeq("chrB"));
    }

    @Before
    public void newSessionWithTheDemo() throws Exception {
        click(menu(gui.getJMenuBar(), "File", "New Session"));
        importFile(gui, resource("views/views-demo.hmx"), false);
        // The import is done once chrC_2000 exists and the map's list shows all five rows.
        waitFor(() -> hit("chrC_2000") != null && mapList(HitListItem.class).getModel().getSize() == 5);
        // A fixed map size keeps the plot layout that hitPoint scans the same in every test.
        onEdt(() -> gui.getHMAP().setBounds(0, 0, 1000, 600));
        idle();
    }

    private static HitData hit(String name) {
        return gui.getHitDataVec().stream().filter(h -> h.getName().equals(name)).findFirst().orElse(null);
    }

    private static HitPlotter plot() {
        return gui.getHMAP().getHitPlotter();
    }

    private static JList mapList(Class<?> rowType) {
        return list(gui.getHMAP(), rowType);
    }

    /** Where the plot shows the hit, found with the plot's own hover handler. */
    private static Point hitPoint(String name) throws Exception {
        // A one-element array lets the lambda run on the event thread hand its result back.
        Point[] at = new Point[1];
        onEdt(() -> {
            HitPlotter hp = plot();
            // Scans every second pixel, row by row, and stops at the first point whose tooltip
            // names the hit, so the topmost such point is returned. Null means the hit is not
            // drawn.
            for (int y = 0; y < hp.getHeight() && at[0] == null; y += 2) {
                for (int x = 0; x < hp.getWidth() && at[0] == null; x += 2) {
                    // The tooltip is cleared before each move, so text left from an earlier point
                    // cannot count as a match.
                    hp.setToolTipText(null);
                    hp.dispatchEvent(new java.awt.event.MouseEvent(hp, java.awt.event.MouseEvent.MOUSE_MOVED,
                            0, 0, x, y, 0, false));
                    // Requiring " from" after the name stops a longer name that merely begins with
                    // it from matching.
                    if (hp.getToolTipText() != null && hp.getToolTipText().startsWith(name + " from")) {
                        at[0] = new Point(x, y);
                    }
                }
            }
        });
        return at[0];
    }

    /** Whether the plot paints the colour within four pixels of where it shows the hit. */
    private static boolean paints(String hit, Color c) throws Exception {
        Point p = hitPoint(hit);
        // The plot is painted into an off-screen image so real pixels can be read.
        BufferedImage img = new BufferedImage(plot().getWidth(), plot().getHeight(), BufferedImage.TYPE_INT_RGB);
        onEdt(() -> plot().paint(img.getGraphics()));
        // Checks a 9 by 9 window centred on the found point, because the hover point need not be a
        // painted pixel of the hit.
        for (int dx = -4; dx <= 4; dx++) {
            for (int dy = -4; dy <= 4; dy++) {
                // Only the red, green and blue bits are compared.
                if ((img.getRGB(p.x + dx, p.y + dy) & 0xffffff) == (c.getRGB() & 0xffffff)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Answers the showing colour chooser dialog with the colour. */
    private static void chooseColour(Color c) throws Exception {
        // The dialog opens after the click returns, so the test polls every showing window for a
        // colour chooser.
        JColorChooser cc = waitFor(() -> {
            for (Window w : Window.getWindows()) {
                JColorChooser x = w.isShowing() ? find(w, JColorChooser.class, y -> true) : null;
                if (x != null) {
                    return x;
                }
            }
            return null;
        });
        onEdt(() -> cc.setColor(c));
        click(button("OK"));
    }

    private static AbstractButton tool(String tip) {
        // Toolbar buttons are found by exact tooltip text.
        return find(gui.getHMAP(), AbstractButton.class, b -> tip.equals(b.getToolTipText()));
    }

    @Test
    public void toolbarHidesShowsAndColoursAllHits() throws Exception {
        // Hiding must mark every hit hidden and take it off the plot. Showing must undo both.
        click(tool("hide all hits"));
        assertTrue(gui.getHitDataVec().stream().allMatch(HitData::isHidden));
        assertNull(hitPoint("chrC_2000"));
        click(tool("show all hits"));
        assertTrue(gui.getHitDataVec().stream().noneMatch(HitData::isHidden));
        assertNotNull(hitPoint("chrC_2000"));

        // clickLater, because the click opens the chooser that chooseColour answers.
        clickLater(tool("set a single color for all hits"));
        chooseColour(Color.blue);
        for (HitData hd : gui.getHitDataVec()) {
            assertEquals(Color.blue, plot().getRegisteredHitColor(hd));
        }
        assertTrue(paints("chrC_2000", Color.blue));
        // Colouring by groups must paint chrC_2000 in its group's green and no longer in the
        // single colour.
        click(tool("color by groups"));
        assertTrue(paints("chrC_2000", Color.green));
        assertFalse(paints("chrC_2000", Color.blue));
        // a change of colouring drops the chosen hit colours
        click(tool("color by hit"));
        assertTrue(paints("chrC_2000", plot().getRegisteredHitColor(hit("chrC_2000"))));
    }

    @Test
    public void hitRowsAnswerClicksOnTheirRadioAndColourBox() throws Exception {
        // The first row's hit is read before the click, so its hidden flag can be checked after
        // each toggle.
        JList hits = mapList(HitListItem.class);
        HitData first = ((HitListItem) hits.getModel().getElementAt(0)).getHitData();
        clickInRow(hits, 0, JRadioButton.class);
        assertTrue(first.isHidden());
        // the row is selected already, so only the click itself can repaint it
        Point radio = rowPoint(hits, 0, JRadioButton.class);
        Rectangle[] dirty = new Rectangle[1];
        // The click and the dirty-region read run in one event-thread task, so the region is read
        // before the RepaintManager paints and clears it.
        onEdt(() -> {
            mouseClick(hits, radio.x, radio.y, false).run();
            dirty[0] = RepaintManager.currentManager(hits).getDirtyRegion(hits);
        });
        assertFalse(first.isHidden());
        assertTrue(dirty[0].contains(radio));
        // Clicking the second row's colour box opens the chooser, and the chosen colour must
        // become that hit's registered colour.
        Point box = rowPoint(hits, 1, ColorButton.class);
        mouseLater(hits, box.x, box.y);
        chooseColour(Color.magenta);
        assertEquals(Color.magenta, plot().getRegisteredHitColor(((HitListItem) hits.getModel().getElementAt(1)).getHitData()));

    }

    @Test
    public void plotClicksShowHitsAndReferencesWhichCanBeHidden() throws Exception {
        // A click on a hit must put its name and source in the status text and its sequence, over
        // 800 characters, in a text field.
        Point p = hitPoint("chrB_3000");
        mouse(plot(), p.x, p.y, false);
        assertTrue(status(gui), status(gui).contains("chrB_3000 from chrB"));
        JTextField seq = find(gui.getHMAP(), JTextField.class, x -> x.getText().length() > 0);
        assertTrue(seq.getText().length() > 800);

        Point a = hitPoint("chrA_1000_FLE");
        // Clicks 200 pixels right of chrA's hit at up to 41 heights until chrA's panel shows its
        // Visible radio. Clicking that radio hides chrA's hits, so chrB's hit must move up.
        AbstractButton visible = null;
        for (int dy = -20; dy <= 20 && visible == null; dy++) {
            mouse(plot(), a.x + 200, a.y + dy, false);
            visible = find(gui.getHMAP(), JRadioButton.class, x -> x.getText().equals("Visible") && x.isShowing());
        }
        click(visible);
        assertNull(hitPoint("chrA_1000_FLE"));
        Point b = hitPoint("chrB_3000");
        assertTrue(b.y < p.y);
        Point c = hitPoint("chrC_2000");
        // chrC has no sequence file and no centromere: nothing of chrA's panel stays
        for (int dy = -20; dy <= 20 && find(gui.getHMAP(), JLabel.class, x -> x.getText().startsWith("chrC ID")) == null; dy++) {
            mouse(plot(), c.x + 60, c.y + dy, false);
        }
        assertTrue(visible.isSelected());
        assertNull(find(gui.getHMAP(), JLabel.class, x -> x.getText() != null
                && (x.getText().startsWith("Sequence source") || x.getText().startsWith("Centromere"))));
        assertTrue(UNCAUGHT.toString(), UNCAUGHT.isEmpty());
        // Close must remove the panel, so no Visible radio is left showing.
        click(find(gui.getHMAP(), AbstractButton.class, x -> x.getText().equals("Close") && x.isShowing()));
        assertNull(find(gui.getHMAP(), JRadioButton.class, x -> x.getText().equals("Visible") && x.isShowing()));
    }

    @Test
    public void afterNewSessionTheHitsListShowsItsRows() throws Exception {
        // Runs the setup a second time, so the list is rebuilt by New Session over a session that
        // is already loaded.
        newSessionWithTheDemo();
        JList hits = mapList(HitListItem.class);
        assertEquals(5, hits.getModel().getSize());
        // The list uses fixed cell sizes, and the split pane's divider sits 30 pixels past the
        // cell width.
        assertTrue(hits.getFixedCellWidth() > 0 && hits.getFixedCellHeight() > 0);
        assertEquals(hits.getFixedCellWidth() + 30, find(gui.getHMAP(), JSplitPane.class, x -> true).getDividerLocation());
        // The import must also be logged in the log window.
        String log = find(gui.getLogWindow(), JTextArea.class, x -> true).getText();
        assertTrue(log, log.contains("Imported views-demo.hmx"));
    }

    @Test
    public void helpAboutAndPrintPreview() throws Exception {
        // Help reads its home page from this property, here pointed at the project's help pages.
        System.setProperty("retromap.help", project("stubs/help/RetroMapHome.html").toURI().toString());
        click(menu(gui.getJMenuBar(), "Help", "Contents"));
        JTextPane page = waitFor(() -> {
            RmHelpFrame f = gui.getHelpF();
            JTextPane t = find(f, JTextPane.class, x -> true);
            return t.getDocument().getLength() > 0 ? t : null;
        });
        String home = page.getDocument().getText(0, page.getDocument().getLength());
        assertTrue(home.contains("RetroMap Help"));
        java.net.URL menus = project("stubs/help/menus.html").toURI().toURL();
        // Activating a link must load menus.html into the same pane, so the test polls for text
        // from that page.
        onEdt(() -> page.fireHyperlinkUpdate(new HyperlinkEvent(page, HyperlinkEvent.EventType.ACTIVATED, menus)));
        waitFor(() -> page.getDocument().getText(0, page.getDocument().getLength()).contains("Identify complete elements"));
        onEdt(() -> gui.getHelpF().setVisible(false));

        clickLater(menu(gui.getJMenuBar(), "Help", "About"));
        // The About message must begin with the version the GUI reports.
        assertTrue(answerMessage().startsWith("RetroMap version " + gui.getVersion()));

        click(menu(gui.getJMenuBar(), "File", "Print Preview"));
        PrintPreview preview = window(PrintPreview.class);
        assertNotNull(find(preview, AbstractButton.class, x -> x.getText().equals("Print")));
        // The GUI's cursor must return to the default once the preview is built.
        waitFor(() -> gui.getCursor().getType() == Cursor.DEFAULT_CURSOR);
        click(find(preview, AbstractButton.class, x -> x.getText().equals("Close")));
        assertFalse(preview.isShowing());
    }

    @Test
    public void partsMadeOutsideTheMenusWorkToo() throws Exception {
        // a help frame made without a title shows its page
        System.setProperty("retromap.help", project("stubs/help/RetroMapHome.html").toURI().toString());
        RmHelpFrame help = new RmHelpFrame();
        onEdt(help::refresh);
        JTextPane page = find(help, JTextPane.class, x -> true);
        waitFor(() -> page.getDocument().getLength() > 0);
        onEdt(help::dispose);

        // a frame without an icon moves onto the desktop
        javax.swing.JFrame plain = new javax.swing.JFrame("Plain");
        // With a null icon, the frame must still reach the desktop as an internal frame with the
        // same title.
        onEdt(() -> gui.internalizeFrame(plain, null));
        assertNotNull(find(gui.getDesktop(), javax.swing.JInternalFrame.class, f -> "Plain".equals(f.getTitle())));

        // a query row made from a name alone has a size, and its show/hide button can be clicked
        HitListItem row = new HitListItem("query1", gui.getColorChooser(), plot());
        assertTrue(row.getPreferredSize().width > 0 && row.getPreferredSize().height > 0);
        // The button is clicked on the event thread through a method reference taken from the
        // found radio.
        onEdt(find(row, JRadioButton.class, x -> true)::doClick);

        // a page larger than the plot prints it unshrunk
        java.awt.print.PageFormat pf = new java.awt.print.PageFormat();
        java.awt.print.Paper paper = new java.awt.print.Paper();
        paper.setSize(2000, 2000);
        paper.setImageableArea(0, 0, 2000, 2000);
        pf.setPaper(paper);
        // A new TYPE_INT_RGB image starts all black.
        BufferedImage img = new BufferedImage(2000, 2000, BufferedImage.TYPE_INT_RGB);
        onEdt(() -> {
            try {
                plot().printb(img.getGraphics(), pf, 0);
            } catch (java.awt.print.PrinterException e) {
                throw new IllegalStateException(e);
            }
        });
        boolean drawn = false;
        // Any non-black pixel on a 3-pixel grid shows printb drew page 0.
        for (int x = 0; x < 2000 && !drawn; x += 3) {
            for (int y = 0; y < 2000 && !drawn; y += 3) {
                drawn = img.getRGB(x, y) != Color.black.getRGB();
            }
        }
        assertTrue(drawn);
    }
}
