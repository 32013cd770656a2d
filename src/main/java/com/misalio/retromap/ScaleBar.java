package com.misalio.retromap;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.Line2D;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * This is a simple widget class that draws a scale with tick marks and
 * tick labels for a given maximum integer value.<br><br>
 * The scale runs from 0 to the next power of ten at or above the maximum
 * value. Tick levels are added as long as the ticks stay at least 3 pixels
 * apart; the drawing data is rebuilt by preparePaintData() whenever the
 * maximum value, scale factor, origin or size changes.
 */
public class ScaleBar extends JPanel implements Observer {

    /* class variables */

    private int MAX = -1;
    private Font TICKLBL_FONT = new Font("Dialog",Font.PLAIN, 8);

    private int barOrientation = HORIZONTAL;   // HORIZ By default
    public static int BOTTOM= 3;
    private int curTickX = 0;  // this is the location of the current tick
    private int drawScaleBaselinePosition = BOTTOM;

    private FontMetrics fMet = null;  // metrics of the tick label font
    public static int HORIZONTAL = 1;

    public static int LEFT = 5;

    private String leftEndVal = "0";

    private Vector linesVec = null;  ///< Holds the shapes that make up the axis.

    private int MAJOR_TICK_INTERVAL = 0;

    private int MAX_VALUE = -1;

    private int maxXoffset = 0;  ///< The farthest max entered value is drawn for this offset

    private int MINOR_TICK_INTERVAL = 0;

    public static int RIGHT = 4;
    
    private String rightEndVal = null;

    private double scaleFactor = 1;  ///< Value units per pixel

    public boolean showMajorTickLabels = true;
    public boolean showMinorTickLabels = false;

    private int TICKLBL_FONT_HT = 0;

    private Vector tickLblsVec = new Vector();
    public static int TOP = 2;
    public static int VERTICAL = 0;
    private int Xorigin = 0;  ///< The left hand side origin of the axis

    /* methods */

    public ScaleBar() {
        this.setMinimumSize(new Dimension(25, 10));
        this.setOpaque(true);
        this.setBackground(Color.white);

        // rebuild the drawing data on resize
        this.addComponentListener(new ComponentAdapter() {
            // Every resize rebuilds the lines and labels, because the tick layout depends on the
            // height.
            public void componentResized(ComponentEvent e) {
                preparePaintData();
                e.getComponent().repaint();
            }
        });
    }

    private void calcScale() {
        // This function sets the MAX, leftEndVal and rightEndVal
        // from the order of magnitude of the max value
        if ( MAX_VALUE < 1) return;

        double logBase10 = Math.log((double)MAX_VALUE) / Math.log(10.0);
        // The scale end is the next power of ten at or above MAX_VALUE. For example, 250 gives log
        // 2.4, power 3 and MAX 1000, while exactly 100 gives power 2 and MAX 100.
        int power = (int) Math.ceil(logBase10);

        // Values above 1,000,000,000 give power 10, match no case, and leave MAX and rightEndVal
        // as they were.
        switch (power) {
            case 1:
                MAX = 10;                // range will, of course, be 0-MAX
                rightEndVal = "10";
                break;

            case 2:
                MAX = 100;
                rightEndVal = "100";
                break;

            case 3:
                MAX = 1000;
                rightEndVal = "1,000";
                break;
            case 4:
                MAX = 10000;
                rightEndVal = "10,000";
                break;

            case 5:
                MAX = 100000;
                rightEndVal = "100,000";
                break;

            case 6:
                MAX = 1000000;
                rightEndVal = "1,000,000";
                break;

            case 7:
                MAX = 10000000;
                rightEndVal = "10,000,000";
                break;

            case 8:
                MAX = 100000000;
                rightEndVal = "100,000,000";
                break;

            case 9:
                MAX = 1000000000;
                rightEndVal = "1,000,000,000";
                break;
            
            case 0:
                MAX = 1;
                leftEndVal = "0";
                rightEndVal = "1";
                break;
        }
    }

    public int getBarOrientation() {
        return this.barOrientation;
    }
    public int getBaselinePosition() {
        return drawScaleBaselinePosition;
    }

    public int getMajorTickInterval() {
        return this.MAJOR_TICK_INTERVAL;
    }
    public int getMaxValue() {
        return this.MAX_VALUE;
    }

    public int getMaxXoffset() {
        return this.maxXoffset;
    }

    public int getMinorTickInterval() {
        return this.MINOR_TICK_INTERVAL;
    }

    public Font getTickLabelFont() {
        return TICKLBL_FONT;
    }

    public int getXorigin() {
        return Xorigin;
    }

    public void paintComponent(Graphics g) {
        Graphics2D g2D = (Graphics2D)g;
        if (this.isOpaque()) {
            g2D.setColor(this.getBackground());
            g2D.setPaint(this.getBackground());
            g2D.fillRect(0, 0, this.getWidth(), this.getHeight());
        }
        // Before the first successful preparePaintData, only the background is painted.
        if (MAX_VALUE < 0 || linesVec == null) return;  // don't bother drawing anything

        // set default colors + style
        g2D.setPaint(Color.black);
        g2D.setFont(TICKLBL_FONT);

        // draw the data
        Iterator it = linesVec.iterator();
        while (it.hasNext()) {
            g2D.draw((Line2D.Double)it.next());
        }

        // draw the labels
        it = tickLblsVec.iterator();
        String tmp = null;
        Point pt = null;
        // tickLblsVec holds alternating String and Point entries, so every label must be added as
        // a pair.
        while (it.hasNext()) {
            tmp = (String)it.next();
            pt  = (Point)it.next();
            g2D.drawString(tmp, pt.x, pt.y);
        }
    }

    /**
     * This method prepares the data for drawing a scalebar. It must
     * be called every time related parameters change.
     */
    public void preparePaintData() {
        this.calcScale();

        double tmp = -1;

        // MAX stays at its initial -1 until calcScale sees a MAX_VALUE of at least 1, so nothing
        // is prepared before then.
        if (MAX < 1) return;

        // create a new prefered and fix size for this panel
        Dimension size = new Dimension(this.getWidth(), this.getHeight());
        // The panel is fixed to its current size so that layout managers keep the computed drawing
        // area.
        this.setSize(size);
        this.setPreferredSize(size);
        this.setMaximumSize(size);
        this.setMinimumSize(size);

        // calculate drawing parameters
        int H = this.getHeight();
        if (H < 10) H = 10;  // minimum

        // Pixel width of the real maximum. For example, 250 units at 2 units per pixel gives 125.
        this.setMaxXoffset((int)Math.floor(MAX_VALUE / scaleFactor));
        int W = this.getMaxXoffset();  // drawing width
        if (W < 10) W = 10; // minimum

        float fontSizeCorrection = 0;

        if (fMet == null) fMet = this.getFontMetrics(TICKLBL_FONT);

        // tick labels are drawn in the top quarter of the height
        TICKLBL_FONT_HT = ((int) Math.ceil((double) H / 4.0)) - 1;
        // With H = 40, the label height above is ceil(40/4) - 1 = 9 and this correction is 30.
        fontSizeCorrection = H - 1 - TICKLBL_FONT_HT;
        TICKLBL_FONT.deriveFont(fontSizeCorrection);

        // draw from the leftmost end of the baseline (NOT 0)
        this.curTickX = this.Xorigin;

        // The shapes are built in new Vectors that replace the painted ones only when complete,
        // because this can run off the event thread while the old ones are painted.
        Vector lines = new Vector();
        Line2D.Double line = null;

        // This is the pixel width of the whole 0..MAX range, which can be wider than W because MAX
        // is at least MAX_VALUE.
        int scaledWidth = (int) (MAX / this.scaleFactor);

        int numTickTypes = 0;
        int curTickH = (int) (0.75 * H);
        int divisions = 10;
        int spacing = 0;
        boolean go = true;
        int lastDiv = 0;

        Vector tickHvec = new Vector();

        // Calculate the number and length of ticks required to represent
        // the full range.
        while (go) {
            // Each level gives ten times more divisions while ticks stay at least 3 pixels apart.
            // With scaledWidth 500, 10 divisions give 50 px, 100 give 5 px and 1000 give 0 px, so
            // it settles on 100 divisions.
            spacing = scaledWidth / divisions;

            if (spacing < 3 && lastDiv > 0) {
                // this number of divisions is no good...
                //   fewer than 3 pixels between ticks won't do, except on the first level, which
                //   is always drawn
                go = false;
                divisions = lastDiv;
                spacing = scaledWidth / divisions;
                continue;
            }
            lastDiv = divisions;
            tickHvec.add(new Integer(curTickH));

            // Each finer level's ticks are 4 px shorter. When the next height would drop below
            // 3 px the loop ends; the level just added still counts.
            curTickH -= 4; // each level is shorter
            if (curTickH < 3) {
                // ticks would get too short to see
                numTickTypes++;
                go = false;
                continue;
            }
            numTickTypes++; // keep count of how many ticks we add
            divisions *= 10; // ten times more divisions on the next level
        }
        int drawW = W;
        // After reversing, tickHvec runs from the shortest (finest) tick height to the tallest.
        Collections.reverse(tickHvec);

        boolean drawLbl = false;
        String lbl = null;
        Vector tickLbls = new Vector();
        this.curTickX = this.Xorigin;

        // decide if we need a baseline
        if ((this.getBarOrientation() == ScaleBar.HORIZONTAL)
                        && (this.getBaselinePosition() == ScaleBar.BOTTOM)) {
            // The baseline is drawn only for a horizontal bar with its baseline at the bottom.
            line = new Line2D.Double(this.curTickX, H - 1, this.curTickX + drawW, H - 1);

            lines.add(line);
        }
        // tick and label at the origin
        line = new Line2D.Double(this.curTickX, H, this.curTickX, H - ((Integer) tickHvec.get(numTickTypes - 1)).intValue());

        lines.add(line);
        // The origin label is left-aligned at the origin rather than centred like the others.
        tickLbls.add("0");
        tickLbls.add(new Point(this.curTickX, TICKLBL_FONT_HT));
        StringBuffer sb = null;
        // Value units per finest tick. For example, MAX 1000 over 100 divisions gives 10.
        int interval = MAX / divisions;
        int tickType = -1;
        int drawValue = 0;

        // Grouping follows the default locale, for example 1000 becomes "1,000" in English
        // locales.
        NumberFormat nf = NumberFormat.getInstance();
        nf.setGroupingUsed(true);
        nf.setParseIntegerOnly(true);

        for (int i = 1; i <= divisions; i++) {
            drawValue = i * interval;

            // Converts the tick value to pixels from the origin. For example, value 50 at 2 units
            // per pixel with origin 5 gives x = 30.
            this.curTickX = (int) (this.getXorigin() + (drawValue / this.scaleFactor));

            // Ticks stop just past MAX_VALUE rather than at MAX. With MAX_VALUE 250 and MAX 1000,
            // no tick beyond 250 is drawn.
            if (this.curTickX <= (drawW + this.getXorigin())) {

                curTickH = ((Integer) tickHvec.get(0)).intValue();

                for (tickType = numTickTypes; tickType > 0; tickType--) {
                    // The coarsest level that divides i wins. For example, with two levels, i = 10
                    // is a multiple of 10, while i = 100 is first tested against 100.
                    tmp = (int) (i % Math.pow(10, tickType));
                    if (tmp == 0) {
                        if (tickType > 0) {
                            sb = new StringBuffer();
                            drawLbl = true;

                            // Label value is i times the finest interval. For example, i = 10 with
                            // MAX 1000 and two levels gives "100".
                            tmp = i * (MAX / Math.pow(10, numTickTypes));
                            lbl = nf.format(tmp);

                            tickLbls.add(lbl);
                            // Shifting left by half the text width centres the label on its tick.
                            tickLbls.add(new Point(this.curTickX - (fMet.stringWidth(lbl) / 2),
                                            TICKLBL_FONT_HT + 1));
                        }
                        // The last tick, at MAX, is a multiple of every level and gets the
                        // tallest height.
                        curTickH = ((Integer) tickHvec.get(Math.min(tickType, numTickTypes - 1))).intValue();
                        tickType = 0;
                    }
                }
                line = new Line2D.Double(this.curTickX, H, this.curTickX, H - curTickH);

                lines.add(line);

                if (drawLbl == true) {
                    drawLbl  = false;
                }
            }
            else {
                // we've run out of space to draw in; end the loop
                i = divisions + 1;
            }
        }
        this.linesVec = lines;
        this.tickLblsVec = tickLbls;
    }

    public void setBarOrientation(int barOrientation) {
        this.barOrientation = barOrientation;
    }
    public void setBaselinePosition(int drawScaleBaselinePosition) {
        this.drawScaleBaselinePosition = drawScaleBaselinePosition;
    }

    public void setMajorTickInterval(int interval) {
        this.MAJOR_TICK_INTERVAL = interval;
    }
    public void setMaxValue(int max) {
        this.MAX_VALUE = max;
    }

    public void setMaxXoffset(int maxXoffset) {
        this.maxXoffset = maxXoffset;
    }

    public void setMinorTickInterval(int interval) {
        this.MINOR_TICK_INTERVAL = interval;
    }
    
    public void setScaleFactor(double scaleVal) {
        this.scaleFactor = scaleVal;
    }

    public void setTickLabelFont(Font font) {
        if (font == null) return;
        TICKLBL_FONT = font;
    }

    public void setXorigin(int xOrigin) {
        this.Xorigin = xOrigin;
    }

    public String toString() {
        return super.toString();
    }

    public void update(Observable obs, Object obj) {
        // check to see that this update really does involve an observed
        // variable represented in this scalebar

        if (obs instanceof HMEventObj) {
            HMEventObj evo = (HMEventObj) obs;
            // These are reference comparisons, so the change type must be the same String object
            // as these literals. Compile-time literals are interned, so equal literals are the
            // same object.
            if (evo.getChangeType() == "NEW_HP_MAXLENGTH") {
                // For this change the argument must be an Integer; the scale-factor change below
                // expects a Double.
                this.setMaxValue(((Integer) obj).intValue());
                this.preparePaintData();
                this.repaint();
            } else if (evo.getChangeType() == "NEW_HP_SCALEFACTOR") {
                this.setScaleFactor(((Double) obj).doubleValue());
                this.preparePaintData();
                this.repaint();
            }else if (evo.getChangeType() == "NEW_HP_XORIGIN") {
                this.setXorigin(((Integer) obj).intValue());
                this.preparePaintData();
                this.repaint();
            }
        }
    }
}
