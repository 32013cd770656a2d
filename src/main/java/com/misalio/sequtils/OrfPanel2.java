/*
 * Draws start and stop codon markers for a nucleotide sequence as rectangles across the width of a
 * Swing panel. setSequenceToRender stores the sequence and calls setupBasicFeatures. That method
 * clears both feature maps, scans the first reading frame for codons that translate to 'M' and
 * '*', scales each codon position to pixels and registers one OrfFeature per codon through
 * addFeature. The two maps are shared state: getFeatures serves hit-testing in getFeatureAt, and
 * the layer-keyed map drives paintComponent. The panel must already have a nonzero size when the
 * sequence is set, and the strand and visibility flags only take effect on the next
 * setSequenceToRender call.
 */
package com.misalio.sequtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.Observable;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.border.LineBorder;

/**
 * OrfPanel2 is responsible for graphically displaying ORF's.  The ORF features
 * currently displayed are the start and stop codons of the sequence, drawn as
 * markers in the orientation of the chosen strand.
 */
public class OrfPanel2 extends JPanel implements MouseListener
{
    private static final long serialVersionUID = 3978709493225829680L;

    /**
     * Holds every added feature as a key with a placeholder Object value; removeFeature relies on
     * that non-null value to report success.
     */
    private TreeMap tmap = null;

    private TreeMap layeredViewMap = null;

    private Observable observed = null;

    /**
     * Sequence whose codons are marked; it must be non-null once setupBasicFeatures runs, since
     * its length is read without a check.
     */
    private String seqtoshow = null;

    private boolean startsShowing = true;

    private boolean stopsVisible = true;

    private boolean shadeUninterrupted = true;

    private boolean shadeSimpleCodingOrf = true;

    private SeqManip manip = new SeqManip();

    /**
     * '+' draws codons at their scanned positions; any other character takes the mirrored branch
     * in setupBasicFeatures.
     */
    private char strand = '+'; 

    /**
     * Upper bound in pixels for marker height; a taller panel is shrunk to this height when
     * features are rebuilt.
     */
    private int maxPixelHeight = 10;

    public OrfPanel2()
    {
        super();
        initialize();
    }
    public void addFeature( OrfFeature feat )
    {
        Object o = new Object();
        getFeatures().put( feat, o );
        getFeaturesByLayer().put( new Integer( feat.getLayer() ), feat );
    }

    /**
     * Returns the first feature, in the TreeMap's key order, whose shape contains the point, or
     * null when none does.
     */
    private OrfFeature getFeatureAt( Point2D pt )
    {
        OrfFeature of = null;
        for( Iterator it = getFeatures().keySet().iterator(); 
             it.hasNext(); )
        {
            of = (OrfFeature ) ( it.next() );
            if( of.contains( pt ) )
            { return of; }
        }

        return null;

    }

    private TreeMap getFeatures( )
    {
        if( tmap == null )
        { tmap = new TreeMap(); }
        return tmap;
    }

    private TreeMap getFeaturesByLayer( )
    {

        // Keyed by layer; addFeature puts every feature here as it adds it to getFeatures.
        if( layeredViewMap == null )
        { layeredViewMap = new TreeMap( new OrfFeatureComparator( OrfFeatureComparator.LAYER ) ); }
        return layeredViewMap;
    }

    public int getMaxPixelHeight( )
    {
        return maxPixelHeight;
    }

    /** identifyStartStopSeqPositions runs a quick scan of the reference sequence
     *  to look for codons with AA 'M' or AA '*' in the translation codon table.  The
     *  position in reference frame is recorded and returned as a Vector array.  It is
     *  assumed that the detail frame is a '+' strand type view where position 0
     *  is the 5' end of the sequence.  Returns null for sequences shorter than a codon.
     */
    private Vector [] identifyStartStopSeqPositions( )
    {
        // Index 0 receives start positions and index 1 receives stop positions.
        Vector [] result = new Vector [ 2 ];
        Vector starts = new Vector();
        Vector stops = new Vector();
        CodonTranslator ct = new CodonTranslator( CodonTranslator.STANDARD );
        int L = seqtoshow.length();
        if( L < 3 )
        { return null; }
        String codon = null;
        char aa = '0';
        // The idx + 2 bound keeps only full codons: for L = 10 the codons start at 0, 3 and 6, and
        // the last base is ignored. Only the frame starting at position 0 is scanned.
        for( int idx = 0; L > (idx + 2); idx += 3 )
        {
            codon = seqtoshow.substring( idx, (idx + 3) );
            aa = ct.getAA(codon);
            // Each recorded value is the index of the codon's first base.
            if( aa == '*' )
            { stops.add( new Integer( idx ) ); }
            if( aa == 'M' )
            { starts.add( new Integer( idx ) ); }
        }

        result[ 0 ] = starts;
        result[ 1 ] = stops;
        return result;
    }

    private void initialize( )
    {
        setOpaque( true );
        setVisible( true );
        setBorder( new LineBorder( new Color( 0, 128, 0 ), 1 ) );
        setBackground( Color.white );
    }

    public boolean isShadeSimpleCodingOrf( )
    {
        return shadeSimpleCodingOrf;
    }

    public boolean isShadeUninterrupted( )
    {
        return shadeUninterrupted;
    }

    public boolean isStartsShowing(  )
    {
        return startsShowing;
    }

    public boolean isStopsVisible(  )
    {
        return stopsVisible;
    }

    public void mouseClicked(MouseEvent me) {}
    public void mouseEntered(MouseEvent me) {}
    public void mouseExited(MouseEvent me) {}
    public void mousePressed(MouseEvent me) {}
    public void mouseReleased(MouseEvent me) {}

    /**
     * Paints in the order of the layer map's values, so later features are drawn over earlier
     * ones. Solid features are filled in their color and outlined in black; others are only
     * outlined in their color.
     */
    public void paintComponent( java.awt.Graphics g )
    {
        super.paintComponent( g );
        Graphics2D g2d = (Graphics2D ) g;
        Iterator it = getFeaturesByLayer().values().iterator();
        OrfFeature of = null;
        while( it.hasNext() )
        { 
            of = (OrfFeature) ( it.next() ); 
            if( of.isSolid() )
            { 
                g2d.setColor( of.getColor() );
                g2d.fill( of.getShape() );
                g2d.setColor( Color.black );
                g2d.draw( of.getShape() );
            }
            else
            {
                g2d.setColor( of.getColor() );
                g2d.draw( of.getShape() );
            }
        }

    }

    public boolean removeFeature( OrfFeature feat )
    {   
        // Null when the feature was not a key, because addFeature always stores a non-null
        // placeholder.
        Object result1 = getFeatures().remove( feat );
        // The layer map is keyed by layer, so the feature is removed as a value.
        boolean result2 = getFeaturesByLayer().values().remove( feat );
        // Reports true only when the feature was found in both maps; a feature present in just one
        // map is still removed from that map.
        if( (result1 != null) && result2 )
        { return true; }
        else
        { return false; }
    }

    private boolean removeFeatureAt( Point2D pt )
    {   
        return false;
    } 

    public void setMaxPixelHeight( int newMaxPixelHeight )
    {
        maxPixelHeight = newMaxPixelHeight;
    }

    /**
     * Rebuilds all features immediately, so size, strand and visibility flags should be set before
     * this call.
     */
    public void setSequenceToRender( String nucSeq )
    {
        seqtoshow = nucSeq;
        setupBasicFeatures();
    }

    public void setShadeSimpleCodingOrf(boolean newShadeSimpleCodingOrf) {
        shadeSimpleCodingOrf = newShadeSimpleCodingOrf;
    }

    public void setShadeUninterrupted(boolean newShadeUninterrupted) {
        shadeUninterrupted = newShadeUninterrupted;
    }

    public void setStartsShowing(boolean newStartsShowing) {
        startsShowing = newStartsShowing;
    }

    public void setStopsVisible(boolean newStopsVisible) {
        stopsVisible = newStopsVisible;
    }

    public void setStrand( char orfOrientation )
    {
        strand = orfOrientation;
    }

    private void setupBasicFeatures( )
    {
        // Both maps are emptied first, so features added earlier through addFeature are discarded
        // too.
        getFeatures().clear(); getFeaturesByLayer().clear();
        int W = getWidth();
        int H = getHeight();

        // Before layout the panel has no size; the method then returns with the maps left empty.
        if( (W == 0) || (H == 0) )
        { return; }

        // With maxPixelHeight 10 and a 25-pixel-tall panel, markers are 10 pixels tall and the
        // panel's preferred and maximum heights become 10.
        if( H > maxPixelHeight )
        { setMaximumSize( new Dimension( W, getMaxPixelHeight() ) );
          setPreferredSize(new Dimension( W, getMaxPixelHeight() )); 
          H = getMaxPixelHeight(); }

        int L = seqtoshow.length();
        int i = 0;
        Insets in = getInsets();
        W = W - in.left - in.right;
        int Yori = in.top;
        int Xori = in.left;

        // Pixels per base across the width inside the border; for an inner width of 300 and a
        // 600-base sequence it is 0.5.
        double scalefactor = (double ) W / (double ) L;

        OrfFeature of = null;
        Vector [] spots = identifyStartStopSeqPositions();
        // sequences shorter than one codon have no start or stop positions
        if( spots == null )
        { return; }
        Vector startV = spots[ 0 ];
        Vector stopV = spots[ 1 ];
        Rectangle2D r2d = null;
        if( isStartsShowing() )
        {
            if( startV.size() > 0 )
            {
                Iterator it = startV.iterator();                

                if( strand == '+' )
                {
                while( it.hasNext() )
                { i = ((Integer ) it.next() ).intValue(); 

                    // With scale 0.5 and Xori 1, a start at base 12 lands at x = 7.0 with width
                    // 1.5.
                    double x = (i * scalefactor) + Xori;
                    double w = 3.0 * scalefactor;
                    // Widths below one pixel are clamped so each codon stays visible; a 3000-base
                    // sequence in 300 pixels gives 0.3, which is raised to 1.0.
                    if( w < 1.0 )
                    { w = 1.0; }
                    r2d = new Rectangle2D.Double( x, Yori, w, H );
                    of = new OrfFeature();
                    // Starts are marked START_CODON; stops below use STOP_CODON.
                    of.setFeatureType( OrfFeature.START_CODON );
                    of.setBounds( r2d );
                    of.setLayer( OrfFeature.FORE );
                    addFeature( of );
                }
                }
                else
                {
                    while( it.hasNext() )
                    { 
                        // mirror the codon position for the reverse strand
                    i = L - ((Integer ) it.next() ).intValue() - 3; 

                    // For L = 600 a codon at 0 is mirrored to 597, so it covers the last three
                    // bases on screen.
                    double x = (i * scalefactor) + Xori;
                    double w = 3.0 * scalefactor;
                    if( w < 1.0 )
                    { w = 1.0; }
                    r2d = new Rectangle2D.Double( x, Yori, w, H );
                    of = new OrfFeature();
                    of.setFeatureType( OrfFeature.START_CODON );
                    of.setBounds( r2d );
                    of.setLayer( OrfFeature.FORE );
                    addFeature( of );
                }
            }
        }
        }

        // Stop markers go through the same scaling and mirroring as starts and are added after
        // them.
        if( isStopsVisible() )
        {
            if( stopV.size() > 0 )
            {
                Iterator it = stopV.iterator();                

                if( strand == '+' )
                {
                while( it.hasNext() )
                { i = ((Integer ) it.next() ).intValue(); 

                    double x = (i * scalefactor) + Xori;
                    double w = 3.0 * scalefactor;
                    if( w < 1.0 )
                    { w = 1.0; }
                    r2d = new Rectangle2D.Double( x, Yori, w, H );
                    of = new OrfFeature();
                    of.setFeatureType( OrfFeature.STOP_CODON );
                    of.setBounds( r2d );
                    of.setLayer( OrfFeature.FORE );
                    addFeature( of );
                }
                }
                else
                {
                    while( it.hasNext() )
                    { 
                        // mirror the codon position for the reverse strand
                    i = L - ((Integer ) it.next() ).intValue() - 3; 

                    double x = (i * scalefactor) + Xori;
                    double w = 3.0 * scalefactor;
                    if( w < 1.0 )
                    { w = 1.0; }
                    r2d = new Rectangle2D.Double( x, Yori, w, H );
                    of = new OrfFeature();
                    of.setFeatureType( OrfFeature.STOP_CODON );
                    of.setBounds( r2d );
                    of.setLayer( OrfFeature.FORE );
                    addFeature( of );
                }
            }
        }
        }
        // Both shading flags are read here, but no features are created for them.
        if( isShadeUninterrupted() )
        {

        }

        if( isShadeSimpleCodingOrf() )
        {

        }
    }
}
