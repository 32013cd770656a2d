/*
 * Draws a map in a Swing component: each visible reference sequence becomes a rounded horizontal
 * bar on a shared scale, and each hit becomes a small triangle plus a filled span on the bar. A
 * '+' strand triangle sits above the bar and any other strand below it. calcStuffForPaint picks
 * one of three layout passes by plot type (plain hits, selected groups, or LTR groups by paint
 * priority); each pass first calls calcRefSeqImgSpecs for bar geometry and then fills the parallel
 * vectors triangles and hitCalcs, which paintComponent and saveImage read index by index.
 * Visibility, zoom and color-mode setters trigger a new layout; the one-hit-per-location setters
 * only take effect at the next one. Clicks are found by findWhatsAt and published through the
 * HMEventObj observable, to which the plotter also subscribes, and update uses begin/end events to
 * suspend and resume layout.
 */
package com.misalio.retromap;

import com.misalio.commongui.swgFileChooser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPopupMenu;
import javax.swing.JToolTip;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;

public class HitPlotter
    extends JComponent
    implements MouseListener, Observer {
  private static final long serialVersionUID = 3257847662660499506L;

  /**
   * Shapes for centromere and heterochromatic glyphs, painted over the bars in the background
   * color; each layout pass nulls it and calcRefSeqImgSpecs recreates it before
   * makeGlyphsForRefSeq adds to it.
   */
  private Vector refSeqShapes = null;

  /**
   * Scratch reference to the current hitCalcs entry while painting, holding the {width, x, y,
   * height} of the span drawn on the bar.
   */
  int[]                 defHit     = null; // container for fast hit reference
  private RetroMapGui appLink    = null;
  private TriangleInfo  defTri     = null; // default triangle
  /**
   * Groups laid out by the group pass; the LTR pass throws this list away and builds its own
   * priority-ordered one.
   */
  private Vector        groupsToPaint = new Vector();
  /**
   * One {width, x, y, height} rectangle per hit, kept at the same index as its TriangleInfo in
   * triangles so the painters can pair them.
   */
  private Vector<int[]>         hitCalcs      = new Vector<int[]>();
  /**
   * Rows of {reference sequence ID, 1 if visible else 0}, in the same order as the data source's
   * reference sequence vector.
   */
  private int[][]        refIDnVisibilityMap = null;
  private RefSeqImageInfo refPicInfo  = null;
  private Vector         triangles     = new Vector();
  /**
   * Multiplies the component size and the bar, triangle and font sizes at every layout; 1 lays out
   * at the component's own size.
   */
  private float         zoomFactor      = (float) 1.00;
  /**
   * Bar height in pixels, recomputed as zoom times 12 in calcRefSeqImgSpecs and dropped to 1 when
   * it would not fit in a bar's slot.
   */
  private int           REF_SEQ_H       = 12;
  /**
   * Triangle height; each pass sets it to zoom times 10, the default triangle width to one less,
   * and the stacking step to half the height.
   */
  private int           TRIANGLE_HT     = 10;
  private int           DEF_TRIANGLE_W  = TRIANGLE_HT - 1;
  // found off of trial error
  private int           TRIANGLE_OFFSET = (int) (5 * zoomFactor);
  private Vector                         hitDataVec;
  /**
   * Height and width of one bar's slot, 95% of the available space, set by getMaxSpacePerRefSeq.
   */
  private int           MAX_H           = 0;
  /**
   * Sequence positions per pixel, shared by all visible bars; calcRefSeqImgSpecs resets it to 1
   * and then raises it as needed before each layout.
   */
  private double           MAX_SCALE_FACTOR = 1 * zoomFactor;
  private int           MAX_W           = 0;
  /**
   * Pages at or beyond this count make printb report that no such page exists.
   */
  int                           maxNumPages = 1;  // for printing
  private double                         mScaleX;
  private double                         mScaleY;

  /** if true, each refseq location with a hit will get only one
   * hit from the forward strand and only one hit from the reverse strand */
  private boolean                       paintOneHitPerRefSeqLocation = false;

  private Font          refFont         =
      new Font( null , java.awt.Font.BOLD , 10 );
  private Color        BACKGROUND_COLOR   = Color.white;
  /**
   * Glyphs are painted in this color, which equals the background, so they look like notches cut
   * out of the bars.
   */
  private Color CENTROMERE_COLOR   = BACKGROUND_COLOR;
  private static  Color DFLT_HITCOLOR    = new Color(0x0,0xa4,0x0);

  /**
   * Selects the layout pass in calcStuffForPaint and, through setPlotType, the coloring mode.
   */
  private int PLOT_TYPE = BASICPLOT;
    public static final int QUERYPLOT     = 0;
    public static final int GROUPPLOT     = 1;
    public static final int AGEPLOT      = 2;
    public static final int LTRPLOT      = 3;  // ltr or solo ltr
    public static final int BASICPLOT  = 4;

  /**
   * Controls how the plain-hit pass colors triangles, by hit name or by first query name through
   * nameNColorHash; in group mode that pass falls back to the default color, since the group
   * passes use group colors.
   */
  private int HitColorType = COLORBYHITNAME;
    private static final int COLORBYHITNAME     = 0;
    private static final int COLORBYQRYNAME     = 1;
    private static final int COLORBYGROUP      = 2;

  /**
   * The hashtable that maps hit or query names to colors
   * @see #getNameAndColorMap()
   */
  private Hashtable<String,Color>       nameNColorHash = null;

  /**
   * Top y of each visible bar's rectangle in display order; '+' triangles sit just above this
   * value and other triangles just below the bar's bottom edge.
   */
  private int[]                         REF_SEQ_SPACES_Y_CENTER = null;
  private Dimension                     SPACE_PER_REF_SEQ = null;
  /**
   * Left margin where every bar starts, and top margin of the first slot, both set by
   * setUpperLeftCornerCoordinates.
   */
  private int                           X_AXIS_BEG = 0;
  private int                           Y_AXIS_BEG = 0;
  /**
   * Geometry of each visible bar, indexed like REF_SEQ_SPACES_Y_CENTER, used by the painters and
   * by findWhatsAt for hit testing.
   */
  private RefSeqImageInfo[]      RefImgInfoA = null;
  Dimension                             SIZE;
  private HMEventObj HMchange = null;
  /**
   * Observable that carries this plotter's events (clicks, scale factor, x origin, longest
   * length); created lazily by getHPobservable.
   */
  private HMEventObj OBSERVED = null;
  /**
   * While true, calcStuffForPaint returns at once, so bulk imports and edits don't trigger a
   * layout per change.
   */
  private boolean                       SKIPCALC = false;
  /**
   * Count of visible reference sequences; it sizes the bar arrays and divides the height, so the
   * layout and paint paths return early when it is below 1.
   */
  private int                           NumVisRSDs = 0;
  private boolean                       updatingNumerousValues = false;

    private JPopupMenu popupM = null;


  /**
   * Creates a plotter with no data source; getRefSeqCount then returns 0, so layout does nothing,
   * and this form neither observes its own events nor recalculates on resize.
   */
  public HitPlotter() {
    // this is to allow the ctor no parm so that hp can be created
    // in ui builder
    setOpaque(true);
    setLayout(new BorderLayout(0,0));
    addMouseListener(this);
  }

    /**
     * Sets the data source before setPlotType, because a color-mode change rebuilds the color map
     * from the source's hits. Registers itself as observer of its own events so hit clicks come
     * back to update, and lays out again whenever the component is resized.
     */
    public HitPlotter(RetroMapGui app, int plotType) {
    setLayout(new BorderLayout(0, 0));
    setDataSource(app);
    setPlotType(plotType);
    setOpaque(true);
    setVisible(true);
    setBackground(CENTROMERE_COLOR);

    this.addComponentListener(new ComponentAdapter() {
      public void componentResized(ComponentEvent e) {
        calcStuffForPaint();
        repaint();
      }
    });

    this.addMouseMotionListener(new MouseMotionAdapter() {
      public void mouseMoved(MouseEvent me) {
        // Only hits produce a tooltip here; over a bar nothing changes, and over empty space
        // findWhatsAt clears the text.
        Object o = findWhatsAt(me.getPoint());
        me.consume();
        if (o instanceof HitData) {
          HitData hdat = (HitData) o;
          String hoverInfo = hdat.getName() + " from " +
              hdat.getSourceRefSeqData().getName() +
              "\nBeg:" + hdat.getHitBegin() + " End:" + hdat.getHitEnd();
          setToolTipText(hoverInfo);
          JToolTip tip = createToolTip();
          tip.setTipText(hoverInfo);
          tip.setVisible(true);
        }
      }
    });
    this.addMouseListener(this);
    // Builds the visibility map so NumVisRSDs is set before the first layout.
    getRsdIDnVisibilityA(); // ensure it gets created
    addObserver(this);
    calcStuffForPaint();
  }

  /**
   * Subscribes an observer to this plotter's click and layout events.
   */
  public void addObserver(Observer obsvr) {
    getHPobservable().addObserver(obsvr);
  }

  /**
   * Lays out LTR-type groups only. Groups are bucketed by paint priority, so lower priorities come
   * first in groupsToPaint and their triangles are drawn earlier and overdrawn by later ones. Each
   * member is placed by its first LTR rather than by its hit span, and solo LTRs become hollow
   * triangles.
   */
  private void calcAgeGroupPaintInfo() {
      // SIZE was just set from getSize() by calcStuffForPaint; zooming enlarges the layout area,
      // e.g. zoom 2 turns 800 px wide into 1600.
      SIZE.width = (int) (zoomFactor*SIZE.width);
      SIZE.height = (int) (zoomFactor*SIZE.height);
      setBackground(BACKGROUND_COLOR);
      TRIANGLE_HT = (int) (10*zoomFactor);
    DEF_TRIANGLE_W = TRIANGLE_HT - 1;
    TRIANGLE_OFFSET = TRIANGLE_HT / 2; // found off trial error

    triangles = new Vector();
    hitCalcs = new Vector();
    TriangleInfo ti = null;
    refSeqShapes = null;
    // Discards any group list set from outside; this pass builds its own from the data source.
    setGroupsToPaint(null);
    calcRefSeqImgSpecs();

      Iterator it = appLink.getGroupDataVec().iterator();
    HitGroup grp = null;
    HitData hitDat = null;
    int priority = 0;
    Vector priorities = new Vector();
    Vector vec = null;
    while (it.hasNext()) {
      grp = (HitGroup) it.next();
      // A null group ends the pass with the bars laid out but no triangles.
      if(grp == null) {return;}
      if(HitGroup.getGroupType(grp) == HitGroup.LTR) {
        priority = grp.getPaintPriority();
       // Grows the sparse priority list so that index priority exists; with size 2 and priority 4
       // it becomes size 5, with nulls at 2 and 3 until they are filled.
       if(priorities.size() < (priority+1)) {
        priorities.setSize(priority+1);
       }
       if(priorities.get(priority) == null) {
       vec = new Vector();
        vec.add(grp);
        priorities.set(priority, vec);
       } else {
        ((Vector) priorities.get(priority)).add(grp);
       }
      }
    }

    // ok, we have the groups in priority
    it = priorities.iterator();
    while(it.hasNext()) {
      vec = (Vector) it.next();
      // Skips priority slots no group used.
      if(vec == null) {continue;}
      getGroupsToPaint().addAll(vec);
    }
    RefSeqData refDat = null;
    double scaledWidth = 0.0;
    int offset = 0; // offsets have to account for triangle
    int curwidth = 0;
    int yCenter = 0;
    int lastPosy0 = -1;
    int lastPosy2 = -1;
    int lastNegy0 = -1;
    int lastNegy2 = -1;
    int lastPosx1 = -1;
    int lastNegx1 = -1;
    boolean triangleOverlap = true;
    Color color = null;
    LTRinfo ltr = null;
    Iterator grpMemberIt = null;

    int numRSD = getRefSeqCount();
    int bar = -1; // index of the bar among the visible refseqs
    for (int i = 0; i < numRSD; i++) { // iterate through refseqs
      // Hidden reference sequences get no bar, so bar counts only visible ones and indexes
      // REF_SEQ_SPACES_Y_CENTER.
      if(getRsdIDnVisibilityA()[i][1] < 1) {continue;}
      bar++;
      refDat = (RefSeqData) getRefDataVec().get(i);
      color = null;
      it = getGroupsToPaint().iterator();
      while(it.hasNext()) { // iterate through groups
        grp = (HitGroup) it.next();
        if(! grp.isVisible()) {continue;}
        grpMemberIt = grp.getAllMembers().iterator();
        while(grpMemberIt.hasNext()) {  // iterate through group members
          hitDat = (HitData) grpMemberIt.next();
          // Only the first LTR of a hit is placed; hits whose first LTR is missing or hidden are
          // skipped.
          ltr = hitDat.getLtrs()[0];
          if(ltr == null) {continue;}
          if(! ltr.isVisible()) {continue;}
          if(hitDat.getSourceRefSeqData().getID() != refDat.getID()) {continue;}
          int[] hitInfo = new int[4];
          scaledWidth = (ltr.getStopLocation() -
                        ltr.getStartLocation()) / MAX_SCALE_FACTOR;
          curwidth = (scaledWidth <= 1) ? 1 : (int) scaledWidth;
          hitInfo[0] = curwidth;
          // triangle offsets have to be accounted for!
          offset =(int) (ltr.getStartLocation()/MAX_SCALE_FACTOR)+X_AXIS_BEG-(DEF_TRIANGLE_W/2);
          // A one-pixel span is moved back to the start pixel so it sits under the apex.
          if (curwidth == 1) {
            hitInfo[1] = offset + (DEF_TRIANGLE_W / 2); // offset for triangle
          }
          else {
            hitInfo[1] = offset;
          }
          hitInfo[2] = REF_SEQ_SPACES_Y_CENTER[bar];
          hitInfo[3] = REF_SEQ_H;
          yCenter = hitInfo[2];
          // triangle x points
          int[] x = new int[3];
          int[] y = new int[3];
          x[0] = offset;
          if (curwidth <= 5) {
            x[1] = offset + DEF_TRIANGLE_W;
            x[2] = offset + (DEF_TRIANGLE_W / 2);
          }
          else {
            x[1] = curwidth + offset;
            x[2] = (curwidth / 2) + offset;
          } //<- enddefining-triangle x
          // now define the y points
          if(hitDat.getStrand() == '+') {
            // Same stacking as in calcStuffForPaint, except that here a '+' triangle goes back to
            // the base row only if its right edge is also beyond the last one's.
            if (x[0] > lastPosx1) {
              triangleOverlap = false;
            }
            else {
              triangleOverlap = true;
            }
            // can't paint allhits?
            if (triangleOverlap && paintOneHitPerRefSeqLocation) {
              continue;
            }
            if (! triangleOverlap) {
              y[0] = (yCenter - (TRIANGLE_HT + 1));
              y[1] = y[0];
              y[2] = y[0] + TRIANGLE_HT;
            }
            else if ( (yCenter - lastPosy2 > TRIANGLE_HT) &&
                      (x[1] > lastPosx1) ) {
              y[0] = (yCenter - (TRIANGLE_HT + 1));
              y[1] = y[0];
              y[2] = y[0] + TRIANGLE_HT;
            }
            else {
              y[0] = lastPosy0 - TRIANGLE_OFFSET;
              y[1] = y[0];
              y[2] = (y[0] + TRIANGLE_HT);
            }
            lastPosx1 = x[1];
            lastPosy0 = y[0];
            lastPosy2 = y[2];
          }
          else { // -strand
            if (x[0] > lastNegx1) {
              triangleOverlap = false;
            }
            else {
              triangleOverlap = true;
            }
            // can't paint allhits?
            if (triangleOverlap && paintOneHitPerRefSeqLocation) {
              continue;
            }
            if (! triangleOverlap) {
              y[0] = (yCenter + REF_SEQ_H + 1 + TRIANGLE_HT);
              y[1] = y[0];
              y[2] = (y[0] - TRIANGLE_HT);
            }
            else if ( ((lastNegy2 - (yCenter + REF_SEQ_H + 1)) > TRIANGLE_HT) &&
                      (x[1] != lastNegx1) ) {
              y[0] = (yCenter + REF_SEQ_H + 1 + TRIANGLE_HT);
              y[1] = y[0];
              y[2] = (y[0] - TRIANGLE_HT);
            }
            else {
              y[0] = lastNegy0 + TRIANGLE_OFFSET;
              y[1] = y[0];
              y[2] = (y[0] - TRIANGLE_HT);
            }
            lastNegy0 = y[0];
            lastNegy2 = y[2];
            lastNegx1 = x[1];
          }
          // we have x's and y's now to be used in a triangle
          if(ltr.getTypeOfLTR() == LTRinfo.SOLO) {
            ti = new TriangleInfo(x,y, grp.getGroupColor(),
                                  hitDat.getStrand(),true,  BACKGROUND_COLOR);
          } else {
            ti = new TriangleInfo(x, y, grp.getGroupColor(), hitDat.getStrand());
          }
          ti.setSourceHit(hitDat);
          triangles.add(ti);
          hitCalcs.add(hitInfo);
        } // end hit iterator
      } // end grp iterator
      // Stacking state belongs to one bar, so it is cleared before the next reference sequence.
      lastPosy0 = -1;
      lastPosy2 = -1;
      lastNegy0 = -1;
      lastNegy2 = -1;
      lastPosx1 = -1;
      lastNegx1 = -1;
    } // end refdatVec loop
  } // end calc age Group paintInfo


  /**
   * Really just a version of calcStuffForPaint() tailored to work with groups.
   */
  private void calcGroupStuffForPaint() {
      // Group pass: for each visible group, and then for each visible bar, it places that group's
      // unhidden hits. Stacking state resets per group and bar, so triangles of different groups
      // on one bar are not stacked against each other and may overlap, with later groups painted
      // on top.
      SIZE = getSize();
      SIZE.width = (int) (zoomFactor*SIZE.width);
      // A null group list leaves the previous triangles and bars untouched.
      if(groupsToPaint == null) {return;}
      SIZE.height = (int) (zoomFactor*SIZE.height);
    setBackground(BACKGROUND_COLOR);
    TRIANGLE_HT = (int) (10 * zoomFactor);
    DEF_TRIANGLE_W = TRIANGLE_HT - 1;
    TRIANGLE_OFFSET = TRIANGLE_HT/2;
    // found off of trial error
    if(triangles != null) {triangles = new Vector();}
    if(hitCalcs != null) {hitCalcs = new Vector();}
    if(refSeqShapes != null) {refSeqShapes = null;}
    // Must run before the hit loop, because it sets the scale factor, margins and bar positions
    // that the loop reads.
    calcRefSeqImgSpecs(); // does more than just ref Seqs
    HitData hitDat = null;
    RefSeqData refDat = null;
    double scaledWidth = 0.0;
    int offset = 0; // offsets have to account for triangle
    int curwidth = 0;
    int yCenter = 0;
    int lastPosy0 = -1;
    int lastPosy2 = -1;
    int lastNegy0 = -1;
    int lastNegy2 = -1;
    int lastPosx1 = -1;
    int lastNegx1 = -1;
    int numRSDs = getRefSeqCount();
    boolean triangleOverlap = true;
    Color grpcolor = null; // define once for group
    Vector hits = new Vector();
    for(int grpIdx=0;grpIdx<getGroupsToPaint().size(); grpIdx++) {
      if(((HitGroup) groupsToPaint.get(grpIdx)).isVisible() ) {
        hits = ((HitGroup) groupsToPaint.get(grpIdx)).getAllMembers();
        grpcolor = ((HitGroup) groupsToPaint.get(grpIdx)).getGroupColor();

        int bar = -1; // index of the bar among the visible refseqs
        for (int i = 0; i < numRSDs; i++) {
          if(getRsdIDnVisibilityA()[i][1] < 1) {continue;}
          bar++;
          refDat = (RefSeqData) getRefDataVec().get(i);
          // run through hits
          Iterator it = hits.iterator();
          lastPosy0 = -1;
          lastPosy2 = -1;
          lastNegy0 = -1;
          lastNegy2 = -1;
          lastPosx1 = -1;
          lastNegx1 = -1;
          while (it.hasNext()) {
            hitDat = (HitData) it.next();
            if(hitDat.isHidden()) {continue;}
            if (hitDat.getSourceRefSeqData().getID() != refDat.getID()) {
              continue;
            }
            int[] hitInfo = new int[4];
            scaledWidth = (hitDat.getHitEnd() - hitDat.getHitBegin()) /
                MAX_SCALE_FACTOR;
            curwidth = (scaledWidth <= 1) ? 1 : (int) scaledWidth;
            // Unlike the LTR pass there is no half-width shift, so the triangle's left corner sits
            // at the hit start.
            offset = (int) (hitDat.getHitBegin() / MAX_SCALE_FACTOR) +
                X_AXIS_BEG;
            hitInfo[0] = curwidth;
            if (curwidth == 1) {
              hitInfo[1] = offset + (DEF_TRIANGLE_W / 2); // offset for triangle
            }
            else {
              hitInfo[1] = offset;
            }
            hitInfo[2] = REF_SEQ_SPACES_Y_CENTER[bar];
            hitInfo[3] = REF_SEQ_H;
            yCenter = hitInfo[2];
            // triangle x points
            int[] x = new int[3];
            int[] y = new int[3];
            x[0] = offset;
            if (curwidth <= 5) {
              x[1] = offset + DEF_TRIANGLE_W;
              x[2] = offset + (DEF_TRIANGLE_W / 2);
            }
            else {
              x[1] = curwidth + offset;
              x[2] = (curwidth / 2) + offset;
            } //<- enddefining-triangle x
            // now define the y points
            if (hitDat.getStrand() == '+') {
              if (x[0] > lastPosx1) {
                triangleOverlap = false;
              }
              else {
                triangleOverlap = true;
              }
              if (triangleOverlap && paintOneHitPerRefSeqLocation) {
                continue;
              }
              if (triangleOverlap == false) {
                y[0] = (yCenter - (TRIANGLE_HT + 1));
                y[1] = y[0];
                y[2] = y[0] + TRIANGLE_HT;
              }
              else if ( (yCenter - lastPosy2 > TRIANGLE_HT) &&
                       (x[1] != lastPosx1)) {
                y[0] = (yCenter - (TRIANGLE_HT + 1));
                y[1] = y[0];
                y[2] = y[0] + TRIANGLE_HT;
              }
              else {
                y[0] = lastPosy0 - TRIANGLE_OFFSET;
                y[1] = y[0];
                y[2] = (y[0] + TRIANGLE_HT);
              }
              lastPosx1 = x[1];
              lastPosy0 = y[0];
              lastPosy2 = y[2];
            }
            else { // -strand
              if (x[0] > lastNegx1) {
                triangleOverlap = false;
              }
              else {
                triangleOverlap = true;
              }
              // can't paint allhits?
              if (triangleOverlap && paintOneHitPerRefSeqLocation) {
                continue;
              }
              if (triangleOverlap == false) {
                y[0] = (yCenter + REF_SEQ_H + 1 + TRIANGLE_HT);
                y[1] = y[0];
                y[2] = (y[0] - TRIANGLE_HT);
              }
              else if ( ( (lastNegy2 - (yCenter + REF_SEQ_H + 1)) > TRIANGLE_HT) &&
                       (x[1] != lastNegx1)) {
                y[0] = (yCenter + REF_SEQ_H + 1 + TRIANGLE_HT);
                y[1] = y[0];
                y[2] = (y[0] - TRIANGLE_HT);
              }
              else {
                y[0] = lastNegy0 + TRIANGLE_OFFSET;
                y[1] = y[0];
                y[2] = (y[0] - TRIANGLE_HT);
              }
              lastNegy0 = y[0];
              lastNegy2 = y[2];
              lastNegx1 = x[1];
            }
            // we have x's and y's now to be used in a triangle
            TriangleInfo ti = new TriangleInfo(x,y, grpcolor,
                                               hitDat.getStrand());
            ti.setSourceHit(hitDat);
            triangles.add(ti);
            hitCalcs.add(hitInfo);
          } // end hit iterator
        } // end refdatVec loop
      }
    } // end grpsToPaint loop
  } // end group version of calcPaintInfo


  /**
   * Computes the bar geometry shared by all passes: slot size and margins from SIZE, bar height,
   * the common scale factor, one RefSeqImageInfo per visible bar with its glyphs, and each bar's
   * hits sorted by left bound. SIZE must be set and NumVisRSDs must be above zero before the call.
   */
  private void calcRefSeqImgSpecs() {
    SPACE_PER_REF_SEQ = getMaxSpacePerRefSeq();
    setUpperLeftCornerCoordinates();
    // At zoom 1 bars are 12 px; if that reaches the slot height, as with many bars in a short
    // window, bars shrink to 1 px.
    REF_SEQ_H = (int)(zoomFactor*12) ;
    if (REF_SEQ_H >= SPACE_PER_REF_SEQ.height) {
      REF_SEQ_H = 1;
    }
    REF_SEQ_SPACES_Y_CENTER = new int[NumVisRSDs];
    int yCenter = 0;
    for (int i = 0; i < NumVisRSDs; i++) {
      // Slot i spans height h starting at Y_AXIS_BEG, and this is its midpoint; with height 600
      // and 3 bars, h is 190 and Y_AXIS_BEG 15, giving 110, 300 and 490.
      yCenter = ( ( (i + 1) * SPACE_PER_REF_SEQ.height -
                   SPACE_PER_REF_SEQ.height / 2) + Y_AXIS_BEG);
      REF_SEQ_SPACES_Y_CENTER[i] = yCenter;
    }
    RefSeqData refDat = null;
    float scaleFactor = 1; // don't choose 0 for div by 0!
    MAX_SCALE_FACTOR = 1;
    int MaxLength=0;
    for (int i = 0; i < getRefSeqCount(); i++) {
      refDat = (RefSeqData) getRefDataVec().get(i);
      if(getRsdIDnVisibilityA()[i][1] < 1) {continue;}
      if(refDat.getLength() > MaxLength) {MaxLength = refDat.getLength();}
      // Keeps the largest length-per-pixel ratio, so the longest visible sequence fills MAX_W and
      // the others are drawn in proportion; with MAX_W 950 and lengths 19000 and 9500 the factor
      // is 20 and the bars are 950 and 475 px. Sequences shorter than MAX_W are never scaled up.
      if (refDat.getLength() <= MAX_W) {
        scaleFactor = 1;
      }
      else {
        scaleFactor = (float) refDat.getLength() / (float) MAX_W;

      }
      MAX_SCALE_FACTOR = (scaleFactor > MAX_SCALE_FACTOR) ? scaleFactor :
          MAX_SCALE_FACTOR;
    }
    if(refSeqShapes==null) {refSeqShapes = new Vector();}
    RefSeqImageInfo rsi = null;
    int ctr = 0;
    getRefImgInfoA(); // ensure it gets created properly
    // ctr advances only for visible sequences, which keeps RefImgInfoA and the y positions
    // aligned.
    for (int i = 0; i < getRefSeqCount(); i++) {
      if(getRsdIDnVisibilityA()[i][1] < 1) {continue;}
      refDat = (RefSeqData) getRefDataVec().get(i);
      rsi = new RefSeqImageInfo();
      rsi.setSourceRSD(refDat);
      rsi.setName(refDat.getName());
      rsi.setWidth( (int) ( (float) refDat.getLength() / MAX_SCALE_FACTOR));
      rsi.setHeight(REF_SEQ_H);
      rsi.setXStart(X_AXIS_BEG);
      rsi.setYStart(REF_SEQ_SPACES_Y_CENTER[ctr]);
      RefImgInfoA[ctr] = rsi;
      makeGlyphsForRefSeq(rsi);
      HitData_Comparator hcomp = new HitData_Comparator(HitData_Comparator.LEFTBOUND);
      // Sorts the source's hit list in place; the overlap test in the passes that follow assumes
      // hits arrive in ascending start order.
      Collections.sort(refDat.getChildHits(),hcomp);
      refDat.getChildHits();
      ctr++;
    }
    // Publishes, in this order, the new scale factor, left origin and longest visible length to
    // every observer of this plotter.
    getHPobservable().setChangeType("NEW_HP_SCALEFACTOR");
    getHPobservable().notifyObservers(new Double(MAX_SCALE_FACTOR));
    getHPobservable().setChangeType("NEW_HP_XORIGIN");
    getHPobservable().notifyObservers(new Integer(X_AXIS_BEG));
    getHPobservable().setChangeType("NEW_HP_MAXLENGTH");
    getHPobservable().notifyObservers(new Integer(MaxLength));
  } // end calcRefSeqSpecs


    /**
     * Entry point for all layout. Returns early while SKIPCALC is set, or with no data, no visible
     * bar or a zero size. Otherwise it hands off to the group pass for GROUPPLOT with groups set
     * and to the LTR pass for AGEPLOT and LTRPLOT, and for all other cases it lays out every
     * unhidden child hit of each visible bar itself.
     */
    void calcStuffForPaint() {
    if(SKIPCALC) {return;}
    int numRSDs = getRefSeqCount();
    if(numRSDs < 1) {return;}
    getRsdIDnVisibilityA(); // ensure it gets created
    if(NumVisRSDs < 1) {return;}
    SIZE = getSize();
    if(SIZE.width == 0 || SIZE.height == 0) {return;}
    // GROUPPLOT with an empty group list falls through to the plain-hit layout below.
    if(getPlotType() == GROUPPLOT   && groupsToPaint.size() > 0) {
      calcGroupStuffForPaint();
      return;
    }
    if(getPlotType() == AGEPLOT || getPlotType() == LTRPLOT) {
      calcAgeGroupPaintInfo();
      return;
    }

    SIZE.width = (int) (getZoomFactor()*SIZE.width);
    SIZE.height = (int) (getZoomFactor()*SIZE.height);

    setBackground(BACKGROUND_COLOR);
    TRIANGLE_HT = (int) (10*zoomFactor);
    DEF_TRIANGLE_W = TRIANGLE_HT - 1;
    TRIANGLE_OFFSET = TRIANGLE_HT/2;
    // found off of trial error
    if(triangles != null) {triangles = new Vector();}
    if(hitCalcs != null) {hitCalcs = new Vector();}
    // calcRefSeqImgSpecs recreates this vector, so glyphs from the previous layout are not
    // repeated.
    if(refSeqShapes != null) {refSeqShapes = null;}
    calcRefSeqImgSpecs();
    // Builds the color map only when it is empty, so colors registered earlier are kept.
    if(getNameAndColorMap().size() < 1) {
      setupNameAndColorHashtable();
    }
    HitData hitDat = null;
    RefSeqData refDat = null;
    double scaledWidth = 0.0;
    int offset = 0; // offsets have to account for triangle
    int curwidth = 0;
    int yCenter = 0;
    int lastPosy0 = -1;
    int lastPosy2 = -1;
    int lastNegy0 = -1;
    int lastNegy2 = -1;
    int lastPosx1 = -1;
    int lastNegx1 = -1;
    boolean triangleOverlap = true;
    Color color = null;

    int bar = -1; // index of the bar among the visible refseqs
    for (int i = 0; i < numRSDs; i++) {
      if(getRsdIDnVisibilityA()[i][1] < 1) {continue;}
      bar++;
      refDat = (RefSeqData) getRefDataVec().get(i);
      color = null;
      Iterator it = refDat.getChildHits().iterator();
      lastPosy0 = -1;
      lastPosy2 = -1;
      lastNegy0 = -1;
      lastNegy2 = -1;
      lastPosx1 = -1;
      lastNegx1 = -1;
      while (it.hasNext()) {
        hitDat = (HitData) it.next();
        if(hitDat.isHidden()) {continue;}
        // Reset for each hit; the strand branch below decides overlap against the last triangle of
        // the same strand on this bar.
        triangleOverlap = false;
        int[] hitInfo = new int[4];

        scaledWidth = (hitDat.getHitEnd() - hitDat.getHitBegin()) /
            MAX_SCALE_FACTOR;
        curwidth = (scaledWidth <= 1) ? 1 : (int) scaledWidth;
        // '+' hits start at the scaled begin position and others at the scaled end; begin 4000,
        // end 4600, factor 20 and origin 25 give 225 or 255.
        if (hitDat.getStrand() == '+') {
          offset = (int) (hitDat.getHitBegin() / MAX_SCALE_FACTOR) +
              X_AXIS_BEG;
        }
        else {
          offset = (int) (hitDat.getHitEnd() / MAX_SCALE_FACTOR) +
              X_AXIS_BEG;
        }
        hitInfo[0] = curwidth;
        // Spans under one pixel wide are moved to the triangle's apex, which for narrow triangles
        // sits DEF_TRIANGLE_W/2 right of the left corner.
        if (curwidth == 1) {
          hitInfo[1] = offset + (DEF_TRIANGLE_W / 2); // offset for triangle
        }
        else {
          hitInfo[1] = offset;
        }
        hitInfo[2] = REF_SEQ_SPACES_Y_CENTER[bar];
        hitInfo[3] = REF_SEQ_H;
        yCenter = hitInfo[2];
        // triangle x points
        int[] x = new int[3];
        int[] y = new int[3];
        x[0] = offset;
        // Spans of 5 px or less get a fixed-width triangle so short hits stay visible; wider ones
        // get a triangle across the whole span.
        if (curwidth <= 5) {
          x[1] = offset + DEF_TRIANGLE_W;
          x[2] = offset + (DEF_TRIANGLE_W / 2);
        }
        else {
          x[1] = curwidth + offset;
          x[2] = (curwidth / 2) + offset;
        } //<- enddefining-triangle x
        // now define the y points
        if (hitDat.getStrand() == '+') {
          // Overlap means this triangle starts at or before the right edge of the previous '+'
          // triangle on this bar. A triangle with no overlap goes on the base row just above the
          // bar. Overlapping triangles climb by TRIANGLE_OFFSET until the previous one is more
          // than a triangle height up. With yCenter 110 and height 10 the tops run 99, 94, 89,
          // then back to 99.
          if (x[0] > lastPosx1) {
            triangleOverlap = false;
          }
          else {
            triangleOverlap = true;
          }
          // can't paint allhits?
          if (triangleOverlap && paintOneHitPerRefSeqLocation) {
            continue;
          }
          if (triangleOverlap == false) {
            y[0] = (yCenter - (TRIANGLE_HT + 1));
            y[1] = y[0];
            y[2] = y[0] + TRIANGLE_HT;
          }
          else if ( (yCenter - lastPosy2 > TRIANGLE_HT) &&
                   (x[1] != lastPosx1)) {
            y[0] = (yCenter - (TRIANGLE_HT + 1));
            y[1] = y[0];
            y[2] = y[0] + TRIANGLE_HT;
          }
          else {
            y[0] = lastPosy0 - TRIANGLE_OFFSET;
            y[1] = y[0];
            y[2] = (y[0] + TRIANGLE_HT);
          }
          lastPosx1 = x[1];
          lastPosy0 = y[0];
          lastPosy2 = y[2];
        }
        else { // -strand
          // Mirrors the '+' case below the bar, but the return to the base row depends only on the
          // vertical gap; with yCenter 110 and bar height 12 the base y[0] is 133 and stacked rows
          // are 138, 143, 148, then 133 again.
          if (x[0] > lastNegx1) {
            triangleOverlap = false;
          }
          else {
            triangleOverlap = true;
          }
          // can't paint allhits?
          if (triangleOverlap && paintOneHitPerRefSeqLocation) {
            continue;
          }
          if (triangleOverlap == false) {
            y[0] = (yCenter + REF_SEQ_H + 1 + TRIANGLE_HT);
            y[1] = y[0];
            y[2] = (y[0] - TRIANGLE_HT);
          }
          else if ( (lastNegy2 - (yCenter + REF_SEQ_H + 1)) > TRIANGLE_HT) {
            y[0] = (yCenter + REF_SEQ_H + 1 + TRIANGLE_HT);
            y[1] = y[0];
            y[2] = (y[0] - TRIANGLE_HT);
          }
          else {
            y[0] = lastNegy0 + TRIANGLE_OFFSET;
            y[1] = y[0];
            y[2] = (y[0] - TRIANGLE_HT);
          }
          lastNegy0 = y[0];
          lastNegy2 = y[2];
          lastNegx1 = x[1];
        }
        // we have x's and y's now to be used in a triangle
        if (getHitColorType() == COLORBYQRYNAME) {
          color = getNameAndColorMap().get(
              hitDat.getFoundByQrySeqDataVec().get(0).getName());
        }
        if (getHitColorType() == COLORBYHITNAME) {
          color = getNameAndColorMap().get(hitDat.getName());
        }
        if (color == null) {
          color = DFLT_HITCOLOR;
        }
        TriangleInfo ti = new TriangleInfo(x, y, color, hitDat.getStrand());
        ti.setSourceHit(hitDat);
        if(getPlotType() == LTRPLOT) {
          if(ti.isHollow) {triangles.add(ti);}
        } else {
          triangles.add(ti);
        }
        hitCalcs.add(hitInfo);
      } // end hit iterator
    } // end refdatVec loop
  } // end calcPaintInfo


  /**
   * Builds a six-point bow-tie across the centromere: the bar's top and bottom edges meet at the
   * region's midpoint at mid-height. Filled in the background color it pinches the bar; with CEN_B
   * 1000, CEN_E 3000, factor 20 and origin 25, the corners are at x 75 and 175 and the waist at
   * 125.
   */
  private Polygon createCentromerePolygon(RefSeqImageInfo rsinf, int CEN_B,
                                          int CEN_E) {
    int[] x = new int[6];
    int[] y = new int[6];
    x[0] = X_AXIS_BEG + (int) (CEN_B / MAX_SCALE_FACTOR);
    x[4] = x[0];
    x[1] = X_AXIS_BEG + (int) (CEN_E / MAX_SCALE_FACTOR);
    x[3] = x[1];
    x[2] = x[0] + (x[1] - x[0]) / 2;
    x[5] = x[2];
    y[0] = rsinf.getYStart();
    y[1] = y[0];
    y[4] = y[0] + REF_SEQ_H;
    y[3] = y[4];
    y[5] = y[4] - REF_SEQ_H / 2;
    y[2] = y[5];
    Polygon poly = new Polygon(x, y, 6);
    return poly;
  }

  /**
   * Returns what is left of the bar rectangle over the heterochromatic region after removing an
   * ellipse at each end and a central strip of height REF_SEQ_H/3+1. Filled in the background
   * color, it leaves a thin strip with rounded ends; with a 12 px bar the ellipses are 6 px wide
   * and the strip is 5 px tall, starting 3.5 px down.
   */
  private Area createHetRegionArea(RefSeqImageInfo rsinf, int HET_B,
                                   int HET_E) {
    float x1 = (float) (X_AXIS_BEG + HET_B / MAX_SCALE_FACTOR);
    float y = rsinf.getYStart();
    Ellipse2D.Float Lelip = new Ellipse2D.Float(x1 - REF_SEQ_H / 4 , y ,
                                                REF_SEQ_H / 2, REF_SEQ_H);
    float x2 = (float) (X_AXIS_BEG + HET_E / MAX_SCALE_FACTOR);
    Ellipse2D.Float Relip = new Ellipse2D.Float(x2 - REF_SEQ_H / 4 , y ,
                                                REF_SEQ_H / 2, REF_SEQ_H);
    float w = x2 - x1;
    Rectangle2D.Float backgrnd = new Rectangle2D.Float(x1,y,w, REF_SEQ_H);
    float h = REF_SEQ_H / 3 + 1;
    y = y + REF_SEQ_H / 2 - h / 2;
    Rectangle2D.Float ctrR = new Rectangle2D.Float(x1, y, w, h);
    Area LelipArea = new Area(Lelip);
    Area RelipArea = new Area(Relip);
    Area ctrRArea = new Area(ctrR);
    Area backgrdArea = new Area(backgrnd);
    Area result = backgrdArea;
    result.subtract(LelipArea);
    result.subtract(RelipArea);
    result.subtract(ctrRArea);
    return result;
  }


  /**
   * Hit-tests bars first, in display order, then triangles in layout order, and returns the first
   * RefSeqData or HitData whose shape contains the point. A span drawn on a bar lies inside the
   * bar's rectangle, so clicking it yields the reference sequence. Hollow triangles are tested by
   * their inner points. Any exception is printed and gives null.
   */
  private Object findWhatsAt(Point pt) {
    try {
      RefSeqImageInfo rsi = null;
      Rectangle r = null;
      int L = RefImgInfoA.length;
      for (int i = 0; i < L; i++) {
        rsi = RefImgInfoA[i];
        r = new Rectangle(rsi.getXStart(),
                          rsi.getYStart(),
                          rsi.getWidth(),
                          rsi.getHeight());
        if (r.contains(pt)) {
          return rsi.getSourceRSD();
        }
      }
      // now check triangle hits
      L = triangles.size();
      Polygon p = null;
      TriangleInfo tri = null;
      for(int i=0;i<L;i++) {
        tri = (TriangleInfo) triangles.get(i);
        if(tri.isHollow) {
          p = new Polygon(tri.xInPts, tri.yInPts, tri.numPoints);
        } else {
          p = new Polygon(tri.xPoints, tri.yPoints, tri.numPoints);
        }
        if(p.contains(pt)) {return tri.getSourceHit();}
      }

      // otherwise...
      setToolTipText("");
      return null;
    }
    catch (Exception e) {
      System.out.println("Huh!");
      e.printStackTrace();
    }
    return null;
  }

  public RetroMapGui getDataSource() {
    return appLink;
  }

  private Vector getGroupsToPaint() {
    if (groupsToPaint == null) {
      groupsToPaint = new Vector();
    }
    return groupsToPaint;
  }

  public int getHitColorType() {
    return HitColorType;
  }

  /**
   * Fetched once from the data source and cached, so later calls return the same vector reference.
   */
  private Vector getHitDataVec() {
    if (hitDataVec == null) {
      hitDataVec = appLink.getHitDataVec();
    }
    return hitDataVec;
  }


  private HMEventObj getHMchange() {
    if(HMchange  == null) {
      HMchange = new HMEventObj();
    }
    return HMchange;
  }

  /**
   * Lazily created single observable; outgoing events and the plotter's own subscription both go
   * through this instance.
   */
  public HMEventObj getHPobservable() {
    if(OBSERVED == null) {
      OBSERVED = new HMEventObj();
    }
    return OBSERVED;
  }


  /**
   * The integer division runs before the 95% factor: height 600 over 3 bars is 200, giving 190,
   * and width 1000 gives 950. Sets MAX_H and MAX_W as a side effect.
   */
  private Dimension getMaxSpacePerRefSeq() {
    MAX_H = (int) (SIZE.height / NumVisRSDs * .95);
    MAX_W = (int) (SIZE.width * .95);
    return new java.awt.Dimension(MAX_W, MAX_H);
  }

  /**
   * The map is created before setupNameAndColorHashtable is called, so when setup calls back here
   * it finds a non-null map and does not recurse.
   */
  private Hashtable<String,Color> getNameAndColorMap() {
    if(nameNColorHash ==null) {
      nameNColorHash = new Hashtable<String,Color>();
      setupNameAndColorHashtable();
    }
    return nameNColorHash;
  }

  public int getPlotType() {
    return PLOT_TYPE;
  }
    /**
     * Built once; its only action exports the current drawing as SVG.
     */
    private JPopupMenu getPopupM() {
        if (popupM == null) {
            popupM = new JPopupMenu();
            Action popupA = new AbstractAction("Save image") {
                private static final long serialVersionUID = 3904673890587194676L;

                public void actionPerformed(ActionEvent e) {
                    saveImage();
                }
      };
        popupM.add(popupA);
    }
        return popupM;
    }

  private Vector getRefDataVec() {
    return getDataSource().getRefSeqDataVec();
  }

  /**
   * Reallocated only when the visible count changes; otherwise the same array is reused and
   * calcRefSeqImgSpecs overwrites its entries.
   */
  private RefSeqImageInfo[] getRefImgInfoA() {
    if(RefImgInfoA == null || RefImgInfoA.length != NumVisRSDs) {
      RefImgInfoA = new RefSeqImageInfo[NumVisRSDs];
    }
    return RefImgInfoA;
  }

  private int getRefSeqCount() {
    if (getDataSource() == null) {
      return 0;
    }
    int size = getDataSource().getRefSeqDataVec().size();
    return size;
  }

  /**
   * Looks up the color by hit name; when none is registered it stores and returns DFLT_HITCOLOR,
   * so later lookups agree.
   */
  public Color getRegisteredHitColor(HitData hd) {
    if(hd == null) {
      throw new
          NullPointerException("Something attempted to pass the HitPlotter " +
                               "getRegisteredHitColor(HitData) a null argument " +
                               "rather than a valid HitData!");
    }
    Color c = getNameAndColorMap().get(hd.getName());
    if(c == null) {
      c = DFLT_HITCOLOR;
      getNameAndColorMap().put(hd.getName(), c);
    }
    return c;
  }


  /**
   * A 2-D array of format { {RSDID,Visible?(1=yes,0=no)}...}
   * @return int[][]
   */
  private int[][] getRsdIDnVisibilityA() {
    // Rebuilt whenever the data source's count differs from the array length; a rebuild marks
    // every sequence visible and resets NumVisRSDs to the full count, so earlier hidden states are
    // dropped.
    if(refIDnVisibilityMap  == null ||
       refIDnVisibilityMap.length != getRefSeqCount()) {
      refIDnVisibilityMap = new int[getRefSeqCount()][2];
      NumVisRSDs = 0;
      for(int i=0;i<refIDnVisibilityMap.length;i++) {
        refIDnVisibilityMap[i][0] =
            ((RefSeqData) getRefDataVec().get(i)).getID();
        refIDnVisibilityMap[i][1] = 1; // 1 == visible
        NumVisRSDs++;
      }
    }
    return refIDnVisibilityMap;
  }

  private float getZoomFactor() {
    return zoomFactor;
  }

  /**
   * Marks the sequence with the matching ID hidden, decrements the visible count and lays out
   * again; an ID not in the map changes nothing.
   */
  public void hideRefSeqData(RefSeqData tohide) {

    if(tohide == null) {throw new NullPointerException("HitPlotter public void hideRefSeqData(RSD) " +
      "was passed a null");}
    int ID = tohide.getID();
    for(int i=0;i<getRsdIDnVisibilityA().length;i++) {
      if(getRsdIDnVisibilityA()[i][0] == ID) {
        getRsdIDnVisibilityA()[i][1] = 0;
        NumVisRSDs--;
        calcStuffForPaint();
        repaint();
        return;
      }
    }
  }

  /**
   * Hook in case I need it, as when updating large number of vals in other classes.
   * @return boolean
   */
  public boolean isUpdatingNumerousValues() {
    return updatingNumerousValues;
  }


    /**
     * Adds centromere glyphs to the shape vec, if available.
     * For now at least, only centromeres and hetchromatic displayed.
     * @param rsi RefSeqImageInfo
     */
  private void makeGlyphsForRefSeq(RefSeqImageInfo rsi) {
    // Scans the sequence's extra info lines for labeled positions; the text after the label is
    // parsed as a double and truncated, so 'Centromere-Start: 1500.7' yields 1500. Only a start
    // label enables a glyph: a missing end stays 0 and a later duplicate label overwrites an
    // earlier one. Non-numeric text raises NumberFormatException. refSeqShapes must exist, which
    // calcRefSeqImgSpecs ensures.
    RefSeqData rsd = rsi.getSourceRSD();
    if(rsd.hasOtherInfo()) {
      String info = null;
      Iterator it = rsd.getOtherInfoVec().iterator();
      boolean hasCentromereInfo = false;
      boolean hasHeterochromatinInfo = false;
      int idx = -1;
      int CEN_B=0;
      int CEN_E=0;
      int HET_B=0;
      int HET_E=0;
      while(it.hasNext()) {
        info = (String) it.next();
        idx = info.indexOf("Centromere-Start:");
        if(idx > -1) {
          hasCentromereInfo = true;
          // 17 is the label's length, so parsing starts just after its colon; the other offsets
          // likewise match their labels.
          CEN_B = Double.valueOf(info.substring(idx+17)).intValue();
          continue;
        }
        idx = info.indexOf("Centromere-End:");
        if(idx > -1) {
          CEN_E = Double.valueOf(info.substring(idx+15)).intValue();
          continue;
        }
        idx = info.indexOf("HeterochromaticRegion-Start:");
        if(idx > -1) {
          hasHeterochromatinInfo = true;
          HET_B = Double.valueOf(info.substring(idx+28)).intValue();
          continue;
        }
        idx = info.indexOf("HeterochromaticRegion-End:");
        if(idx > -1) {
          HET_E = Double.valueOf(info.substring(idx+26)).intValue();
          continue;
        }
      }
      if(hasCentromereInfo) {
        Polygon cenPoly = createCentromerePolygon(rsi,CEN_B,CEN_E);
        refSeqShapes.add(cenPoly);
      }
      if(hasHeterochromatinInfo) {
        Area hetArea = createHetRegionArea(rsi,HET_B,HET_E);
        refSeqShapes.add(hetArea);
      }
    }
  }

  /**
   * isPopupTrigger is checked on press, release and click because platforms differ in which event
   * carries it. A hit or bar under the pointer is then published as HSD_CLICKED or RSD_CLICKED,
   * and the plotter's own update answers HSD_CLICKED with a tooltip and status text.
   */
  public void mouseClicked(MouseEvent e) {
      showPopup(e);
    Object o = findWhatsAt(e.getPoint());
    e.consume();
    if (o == null) {
      return;
    }
    if (o instanceof HitData) {
      getHPobservable().setChangeType("HSD_CLICKED");
      getHPobservable().notifyObservers(o);
      return;
    }
    if (o instanceof RefSeqData) {
      getHPobservable().setChangeType("RSD_CLICKED");
      getHPobservable().notifyObservers(o);
      return;
    }
  }

  public void mouseEntered(MouseEvent e) { // not implemented
    e.consume();
  }

  public void mouseExited(MouseEvent e) { // not implemented
    e.consume();
  }

  public void mousePressed(MouseEvent e) {
      showPopup(e);
      e.consume();
  }

  public void mouseReleased(MouseEvent e) {
      showPopup(e);
      e.consume();
  }

  /**
   * Draws in layers: background, then bars with names, then glyphs in the background color so they
   * cut into the bars, then each triangle with its span. Triangle i is paired with hitCalcs entry
   * i, so both vectors must come from the same layout pass. A missing bar entry stops painting
   * before glyphs and hits.
   */
  @Override
  public void paintComponent(Graphics g) {
    Graphics2D g2d = (Graphics2D) g;
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                         RenderingHints.VALUE_ANTIALIAS_ON);
    if(isOpaque()) {
      g2d.setColor(getBackground());
      g2d.setPaint(getBackground());
      g2d.fillRect(0,0,getWidth(),getHeight());
    }
    if(NumVisRSDs < 1) {return;}

    g2d.setFont(refFont);
    for (int i = 0; i < NumVisRSDs; i++) {
      refPicInfo = getRefImgInfoA()[i];
      if(refPicInfo == null) {return;}
      g2d.setPaint(Color.lightGray);
      // Arc width and height equal the bar height, which makes both ends fully round.
      g2d.fillRoundRect(refPicInfo.getXStart(),
                        refPicInfo.getYStart(),
                        refPicInfo.getWidth(),
                        refPicInfo.getHeight(),
                        refPicInfo.getHeight(),
                        refPicInfo.getHeight());
      g2d.setPaint(Color.black);
      g2d.drawRoundRect(refPicInfo.getXStart(),
                        refPicInfo.getYStart(),
                        refPicInfo.getWidth(),
                        refPicInfo.getHeight(),
                        refPicInfo.getHeight(),
                        refPicInfo.getHeight());
      // The name is drawn 2 px in from the left and 3 px above the bar's bottom edge.
      g2d.drawString(refPicInfo.getName()
                     , refPicInfo.getXStart()+2
                     , refPicInfo.getYStart()+refPicInfo.getHeight()-3);
    }
    // make annotation lines
    if(refSeqShapes != null) {
      g2d.setPaint(CENTROMERE_COLOR);
      for(int i=0;i<refSeqShapes.size();i++) {
        g2d.fill( (Shape) refSeqShapes.get(i));
        g2d.draw((Shape) refSeqShapes.get(i));
      }
    }
    ////////////////////////////
    for (int i = 0; i < triangles.size(); i++) {
      defTri = (TriangleInfo) triangles.get(i);
      // do triangle first
      if(defTri.isHollow == false) {
        g2d.setPaint(defTri.borderColor);
        g2d.drawPolygon(defTri.xPoints, defTri.yPoints, defTri.numPoints);
      }
      g2d.setPaint(defTri.myColor);
      g2d.fillPolygon(defTri.xInPts, defTri.yInPts,
                      defTri.numPoints);
        defHit = hitCalcs.get(i);
      g2d.fillRect(defHit[1], defHit[2], defHit[0], defHit[3]);

    }
    g2d.dispose();
  }

//////////////////////// print stuff ////////////////////////////////
  public int printb(Graphics g, PageFormat pf, int page) throws
      PrinterException {
    // Fits the component on a landscape page: if either side is too big, both axes take the
    // smaller ratio so proportions hold, and it never enlarges. A 1200x800 component on a 720x540
    // area gives ratios 0.6 and 0.675, so both become 0.6.
    if (page >= maxNumPages) {
      return Printable.NO_SUCH_PAGE;
    }
    pf.setOrientation(PageFormat.LANDSCAPE);
    Rectangle clip = getBounds(null);
    double scaleX = pf.getImageableWidth() / clip.width;
    double scaleY = pf.getImageableHeight() / clip.height;
    if (scaleX < 1 || scaleY < 1) {
      if (scaleX < scaleY) {
        scaleY = scaleX;
      }
      else {
        scaleX = scaleY;
      }
      mScaleX = scaleX;
      mScaleY = scaleY;
    }
    else {
      mScaleX = 1;
      mScaleY = 1;
    }
    g.translate( (int) pf.getImageableX(), (int) pf.getImageableY());

    // The double-buffering state is saved before paint and restored after it.
    boolean wasBuffered = false;
    Graphics2D g2d = (Graphics2D) g;
    g2d.translate( -clip.x, -clip.y);
    g2d.scale(mScaleX, mScaleY);
    wasBuffered = isDoubleBuffered();
    paint(g2d);
    setDoubleBuffered(wasBuffered);
    return Printable.PAGE_EXISTS;
  }
////////////////////// end print stuff ///////////////////////////////




  /**
   * Registers (or re-registers) what color will be used to draw the hit.
   * @param hd HitData
   * @param c Color
   * @see #setupNameAndColorHashtable()
   */
  public void registerNewHitColor(HitData hd, Color c) {
    // Stores the color under the hit's name, so every hit with that name shares it; layout is
    // redone at once unless a bulk update is running.
    if(hd == null || c == null) {
      throw new
          NullPointerException("Somthing just tried to pass HitPlotter's " +
                               "registerNewHitColor(HitData,Colo) method a null " +
                               "argument! Shame! Shame!");
    }
    getNameAndColorMap().put(hd.getName(),c);
    if(isUpdatingNumerousValues()) {return;}
    calcStuffForPaint();
    repaint();
  }

  // for batik
    private void saveImage() {
        // Repeats the paintComponent drawing on a Batik SVG canvas, then asks for a file through
        // the application's chooser and streams the SVG there without CSS. The drawing happens
        // before the dialog, so it reflects the layout at the moment of the popup click. A name
        // without .svg gets the extension added, and IO errors are printed rather than rethrown.
        try {
            // Get a DOMImplementation.
            DOMImplementation domImpl = GenericDOMImplementation
                 .getDOMImplementation();
      // Create an instance
            Document document = domImpl.createDocument(null, "svg", null);

      // Create an instance of the SVG Generator.
      SVGGraphics2D svgGenerator = new SVGGraphics2D(document);

        Graphics2D g2d = svgGenerator;

        if(isOpaque()) {
            g2d.setColor(getBackground());
            g2d.setPaint(getBackground());
            g2d.fillRect(0,0,getWidth(),getHeight());
        }
        // With no visible bars the export stops before any dialog appears.
        if(NumVisRSDs < 1) {return;}

        g2d.setFont(refFont);
        for (int i = 0; i < NumVisRSDs; i++) {
            refPicInfo = getRefImgInfoA()[i];
            if(refPicInfo == null) {return;}
            g2d.setPaint(Color.lightGray);
            g2d.fillRoundRect(refPicInfo.getXStart(),
                              refPicInfo.getYStart(),
                              refPicInfo.getWidth(),
                              refPicInfo.getHeight(),
                              refPicInfo.getHeight(),
                              refPicInfo.getHeight());
            g2d.setPaint(Color.black);
            g2d.drawRoundRect(refPicInfo.getXStart(),
                              refPicInfo.getYStart(),
                              refPicInfo.getWidth(),
                              refPicInfo.getHeight(),
                              refPicInfo.getHeight(),
                              refPicInfo.getHeight());
            g2d.drawString(refPicInfo.getName()
                           , refPicInfo.getXStart()+2
                           , refPicInfo.getYStart()+refPicInfo.getHeight()-3);
        }
        // make annotation lines
        if(refSeqShapes != null) {
            g2d.setPaint(CENTROMERE_COLOR);
            for(int i=0;i<refSeqShapes.size();i++) {
                g2d.fill( (Shape) refSeqShapes.get(i));
                g2d.draw((Shape) refSeqShapes.get(i));
            }
        }
        ////////////////////////////
        for (int i = 0; i < triangles.size(); i++) {
            defTri = (TriangleInfo) triangles.get(i);
            // do triangle first
            if(defTri.isHollow == false) {
                g2d.setPaint(defTri.borderColor);
                g2d.drawPolygon(defTri.xPoints, defTri.yPoints, defTri.numPoints);
            }
            g2d.setPaint(defTri.myColor);
            g2d.fillPolygon(defTri.xInPts, defTri.yInPts,
                            defTri.numPoints);
            defHit = hitCalcs.get(i);
            g2d.fillRect(defHit[1], defHit[2], defHit[0], defHit[3]);

        }
        ////////////////////////////

            File imgF = null;
            swgFileChooser sfc = (swgFileChooser) appLink.getFileChooser();
            sfc.setDialogTitle("Save as...");
            // ensure that the confirmOverwrite MESSAGE is repainted correctly
            sfc.rescanCurrentDirectory();

            Dimension dim = sfc.getSize();
            Point prevLocation = null;
            if (sfc.getPreferredfLocation() != null) {
              prevLocation = sfc.getPreferredfLocation();
            }
            else {
              prevLocation = sfc.getLocation();
            }
            int result = appLink.getFileChooser().showSaveDialog(appLink);

            // If the user resized the dialog, its new size becomes the preferred size for the next
            // opening.
            if (appLink.getFileChooser().getWidth() != dim.getWidth() ||
                appLink.getFileChooser().getHeight() != dim.getHeight()) {
              appLink.getFileChooser().setPreferredSize(appLink.getFileChooser().
                  getSize());
            }
            if (result == JFileChooser.CANCEL_OPTION) {
              appLink.repaint();
              return;
            } else if (result == JFileChooser.APPROVE_OPTION) {
                imgF = appLink.getFileChooser().getSelectedFile();
                appLink.repaint();
            }
            if(! imgF.getName().endsWith(".svg")) {
                imgF = new File(imgF.getPath() +".svg");
            }

      // Finally, stream out SVG to the chosen file.
      boolean useCSS = false; // no CSS style attributes
      FileWriter out = new FileWriter(imgF);
      svgGenerator.stream(out, useCSS);
            out.close();
            g2d.dispose();

        } catch (IOException ioe) {
                ioe.printStackTrace();
        }
  }
    private void setDataSource(RetroMapGui newDataSource) {
    appLink = newDataSource;
  }

    public void setGroupsToPaint(Vector groups) {
    groupsToPaint = groups;
  }

  /**
   * Changing the mode discards the name-to-color map and rebuilds it for the new mode; setting the
   * same mode keeps the map.
   */
  private void setHitColorType(int newHitColorType) {
    if(HitColorType != newHitColorType) {
      HitColorType = newHitColorType;
      nameNColorHash = null;
      setupNameAndColorHashtable();
    }
  }

  private void setHitDataVec(Vector newHitDataVec) {
    hitDataVec = newHitDataVec;
  }

  /**
   * Group and LTR plots color by group, query plots by query name, and age and basic plots by hit
   * name; other values leave the color mode as it was. This setter does not lay out or repaint.
   */
  public void setPlotType(int type) {
    PLOT_TYPE = type;
    if(PLOT_TYPE == GROUPPLOT || PLOT_TYPE == LTRPLOT )  {setHitColorType( COLORBYGROUP);}
    if(PLOT_TYPE == QUERYPLOT ) {setHitColorType( COLORBYQRYNAME);}
    if(PLOT_TYPE == AGEPLOT || PLOT_TYPE == BASICPLOT ) {setHitColorType( COLORBYHITNAME);}
  } // end setPlotType


  /**
   * Set to true to bypass intermediate repaintings due to impacts to
   * visibility and/or zoom values of numerous RefSeqs and HitDatas simultaneously.
   * To minimize what gets asked for when, this shall be engaged prior to them,
   * and then turned off by this app after their completion
   * via calling this method with value 'false'.
   * @param newUpdatingNumerousValues boolean
   */
  public void setUpdatingNumerousValues(boolean newUpdatingNumerousValues) {
    // Leaving bulk mode performs the single layout and repaint that registerNewHitColor skipped.
    updatingNumerousValues = newUpdatingNumerousValues;
    if(newUpdatingNumerousValues == false) {
      calcStuffForPaint();
      repaint();
    }
  }

  /**
   * Creates the name-to-color mappings if none exist yet.
   */
  public void setupNameAndColorHashtable() {
    // Only query coloring fills the map here. Each hit without queries first gets an 'unknown'
    // query, and each new query name gets a random opaque color. One color is drawn per hit, so
    // two new names on the same hit share it. Hit-name coloring relies on registered colors, and
    // group coloring adds nothing.
    if(getNameAndColorMap().size() >0) {return;}
    int L = appLink.getHitDataVec().size();
    if(L < 1) {return;}
    HitData hitDat = null;
    Color color = null;
    Random rand = new Random(); // used if colors has to be made

    if(getHitColorType() == COLORBYQRYNAME) {
      QrySeqData qDat = null;
      Vector qDats = null;
      Iterator it = null;
      for(int i=0;i<L;i++) {
        hitDat = (HitData) getHitDataVec().get(i);
        qDats = hitDat.getFoundByQrySeqDataVec();
        if(qDats.size() < 1) {
          qDat = new QrySeqData(appLink.getQsdIDmanager());
          qDat.setName("unknown");
          hitDat.addQryData(qDat);
          qDats = hitDat.getFoundByQrySeqDataVec();
        }
        it = qDats.iterator();
        while(it.hasNext()) {
          qDat = (QrySeqData) it.next();
          if(! nameNColorHash.containsKey(qDat.getName() ) ) {
            if(color == null) {
              color = new Color(rand.nextInt());
            }
            nameNColorHash.put(qDat.getName(),color);
          }
        }
        color = null;
      }
    }
    if(getHitColorType() == COLORBYHITNAME) {
        return;
    }
  }

  /**
   * The top margin is half of the 5% of height left by the slots, and the spare width is split
   * evenly: height 600 gives 15, and width 1000 with MAX_W 950 gives 25. MAX_W must already be set
   * by getMaxSpacePerRefSeq.
   */
  private void setUpperLeftCornerCoordinates() {
    Y_AXIS_BEG = (int) ( (double)SIZE.height*.05/ (double) 2);
    X_AXIS_BEG = (SIZE.width - MAX_W) / 2;
  }

  /**
   * Used to change the scale of the image. No negative values!
   * @param newZoom float
   */
  public void setZoomFactor(float newZoom) {
    // Equal values are ignored; otherwise the font becomes plain at zoom times 10 points and
    // layout is redone, e.g. zoom 1.5 gives a 15-point font.
    if(zoomFactor == newZoom) {return;}
    zoomFactor  = newZoom;
    refFont = new Font(null, java.awt.Font.PLAIN, (int) (zoomFactor*10) );
    calcStuffForPaint();
    super.repaint();
  }

  /**
   * If a particular RefSeq location has more than one hit,
   * paint all of them
   */
  public void showAllHitsPerLocation() {
    // Takes effect at the next layout; nothing is recalculated here.
    paintOneHitPerRefSeqLocation = false;
  }

  /**
   * If a particular RefSeq location has more than one hit,
   * paint only one hit for each strand
   */
  public void showOneHitPerLocation() {
    // Like the setter above, this only changes the flag read by the next layout.
    paintOneHitPerRefSeqLocation = true;
  }

    private void showPopup(MouseEvent e) {
        if (e.isPopupTrigger()) {
            getPopupM().show(this, e.getX(), e.getY());

        }
    }


  /**
   * Marks the sequence with the matching ID visible, increments the visible count and lays out
   * again; an ID that is not found changes nothing.
   */
  public void showRefSeqData(RefSeqData toShow) {
    if(toShow == null) {throw new NullPointerException("HitPlotter public void hideRefSeqData(RSD) " +
      "was passed a null");}
    int ID = toShow.getID();
    for(int i=0;i<getRsdIDnVisibilityA().length;i++) {
      if(getRsdIDnVisibilityA()[i][0] == ID) {
        getRsdIDnVisibilityA()[i][1] = 1;
        NumVisRSDs++;
        calcStuffForPaint();
        repaint();
        return;
      }
    }
  }


  /**
   * Handles import/modification begin and end events and hit clicks.
   * @param obsvd Observable
   * @param o Object
   */
  public void update(Observable obsvd, Object o) {
    // BEGUN events set SKIPCALC so changes during imports or edits cause no layout, and the
    // matching ENDED event clears it, lays out once and repaints. GRP_CHANGES_ENDED lays out
    // without touching the flag. HSD_CLICKED, sent by this plotter's own mouseClicked, shows the
    // hit's name, source and bounds as a tooltip and in the status bar. Exceptions are printed and
    // swallowed.
    try {
      if(obsvd instanceof HMEventObj) {
        HMEventObj evo = (HMEventObj) obsvd;
        if(evo.getChangeType() == "IMPORT_BEGUN") {SKIPCALC = true; return;}
        if(evo.getChangeType() == "IMPORT_ENDED") {SKIPCALC = false; calcStuffForPaint(); repaint(); return;}
        if(evo.getChangeType() == "TREE_IMPORT_BEGUN") {SKIPCALC = true; return;}
        if(evo.getChangeType() == "TREE_IMPORT_ENDED") {SKIPCALC = false; calcStuffForPaint(); repaint(); return;}
        if(evo.getChangeType() == "HSD_MODIFICATIONS_BEGUN") {SKIPCALC = true; return;}
        if(evo.getChangeType() == "HSD_MODIFICATIONS_ENDED") {SKIPCALC = false; calcStuffForPaint(); repaint(); return;}
        if(evo.getChangeType() == "GRP_CHANGES_ENDED") {calcStuffForPaint(); repaint(); return;}
        if(evo.getChangeType() == "HSD_CLICKED") {
          HitData hdat = (HitData) o;
          String hoverInfo = hdat.getName() + " from " +
              hdat.getSourceRefSeqData().getName() +
              "\nBeg:" + hdat.getHitBegin() + " End:" + hdat.getHitEnd();
          setToolTipText(hoverInfo);
          JToolTip tip = createToolTip();
          tip.setTipText(hoverInfo);
          tip.setVisible(true);
          appLink.getStatusBar().setRightText(hoverInfo);
          return;
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
} //end class hitplotter
