package com.misalio.sequtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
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
 * Draws start and stop codon boxes for one nucleotide sequence, scaled to the panel width.
 */
public class OrfPanel extends JPanel
  implements MouseListener
{
	private static final long serialVersionUID = 2277146364422038556L;
	/**
	 * Keys are features ordered by OrfFeature.compareTo (left x); values are placeholders. A
	 * feature at the same x as an existing key does not become a new key.
	 */
	private TreeMap tmap = null;
	/**
	 * Keys are Integer layers with OrfFeatureComparator, which never returns 0 for Integers, so
	 * features on one layer are all kept and iterate in ascending layer order.
	 */
	private TreeMap layeredViewMap = null;
	
	private Observable observed = null;
	
	private String seqtoshow = null;
	private boolean startsShowing = true;
	private boolean stopsVisible = true;
	private boolean shadeUninterrupted = true;
	private boolean shadeSimpleCodingOrf = true;
	private SeqManip manip = new SeqManip();
	
	private char strand = '+';
	
	private int maxPixelHeight = 10;
	
	
	public OrfPanel()
	{ this.initialize(); }
	
	public OrfPanel( String seq, Rectangle2D bounds )
	{
		// Neither constructor that takes a sequence calls initialize.
		setBounds( bounds.getBounds() ); 
		setSequenceToRender( seq );
	}
	
	public OrfPanel( String seq, Rectangle bounds )
	{
		setBounds( bounds ); 
		// Bounds must be set first: setupBasicFeatures builds nothing while width or height is 0.
		setSequenceToRender( seq );
	}
	
	/** Add a new feature to graph with the OrfPanel... */
	public void addFeature( OrfFeature feat )
	{
		Object o = new Object();
		getFeatures().put( feat, o );
		getFeaturesByLayer().put( new Integer(feat.getLayer()), feat );
	}
	
	private OrfFeature getFeatureAt( Point2D pt )
	{
		Iterator it = getFeatures().keySet().iterator();
		OrfFeature f = null;
		
		while( it.hasNext() )
		{
			f = (OrfFeature) it.next();
			if( f.contains(pt) ) return f;
		}
		return null;
	}
	
	private TreeMap getFeatures()
	{
		if( tmap == null )
			{ tmap = new TreeMap(); }
		return tmap;
	}
	
	private TreeMap getFeaturesByLayer()
	{
		if( layeredViewMap == null )
		{
			// Keyed by layer; addFeature puts every feature here as it adds it to getFeatures.
			layeredViewMap = new TreeMap( 
			  new OrfFeatureComparator( OrfFeatureComparator.LAYER ) );
		}
		return layeredViewMap;
	}
	
	/** returns the maximum vertical pixel height that this component
	    can occupy while rendering it's image. */
	public int getMaxPixelHeight()
		{ return maxPixelHeight; }
	
	/** Examine the seqtoshow property for start and stop codons in the 
	    forward orientation - the vector of start codons is item 0 and the 
		vector of stop codons is item 1 of the 
		two-element array returned, or null if the sequence is shorter
		than one codon. */
	private Vector[] identifyStartStopSeqPositions()
	{
		Vector[] result = new Vector[2];
		Vector<Integer> starts = new Vector<Integer>();
		Vector<Integer> stops = new Vector<Integer>();
		CodonTranslator ct = new CodonTranslator( CodonTranslator.STANDARD );
		int L = seqtoshow.length();
		if( L<3 ) return null;
		
		String codon = null;
		char aa = '0';
		// Reads frame 0 only; one or two trailing bases are ignored. For L=10, codons start at 0,
		// 3 and 6.
		for( int idx=0; L>(idx+2); idx+=3 )
		{
			codon = seqtoshow.substring( idx, idx+3);
			aa = ct.getAA( codon );
			if( aa=='*' ) stops.add( new Integer( idx ) );
			if( aa=='M' ) starts.add( new Integer( idx ) );
		}
		result[0] = starts;
		result[1] = stops;
		return result;
	}
	
	/** initialize the graphical interface of this panel. */
	private void initialize()
	{
		this.setOpaque( true );
		this.setVisible( true );
		this.setBorder( new LineBorder( new Color(0, 128, 0), 1) );
		this.setBackground( Color.white );
	}
	
	/** Getter method - returns the boolean value instructing 
	    the drawing objects in this panel to shade simple ORFs from
		start to stop codons.
		@return TRUE if simple ORFs are to be shaded upon 
		  rendering, FALSE otherwise.
	 **/
	public boolean isShadeSimpleCodingOrf() { return shadeSimpleCodingOrf; }
	
	/** Getter method - returns the boolean value instructing 
	    the drawing objects in this panel to shade uninterrupted
		segments, ie possible coding segments.
		@return TRUE if uninterrupted segments are to be shaded upon 
		  rendering, FALSE otherwise.
	 **/
	public boolean isShadeUninterrupted() { return shadeUninterrupted; }
	
	/** Getter method - returns the value of a boolean value instructing 
	    the drawing objects in this panel to "render" the start codon locations.
		@return TRUE if start codons are actually rendered when painting the 
		  this panel, FALSE otherwise. 
	 **/
	public boolean isStartsShowing() { return startsShowing; }
	
	/** Getter method for the boolean value controlling whether stop codon locations
	    will render in the graphical interface of this panel. */
	public boolean isStopsVisible()
		{ return stopsVisible; }
	
	/** No need ofor method body. */
	public void mouseClicked(MouseEvent me) {}
	
	/** No need ofor method body. */
	public void mouseEntered(MouseEvent me) {}
	
	/** No need ofor method body. */
	public void mouseExited(MouseEvent me) {}
	
	/** No need ofor method body. */
	public void mousePressed(MouseEvent me) {}
	
	/** No need ofor method body. */
	public void mouseReleased(MouseEvent me) {}
	
	/** Traverses the layers of shapes (see the setupBasicFeatures()
	    method) and draws the shapes that are appropriate within the 
		graphics pipeline.  Called by the system as a part of the 
		rendering/refreshing/painting process. 
	 **/
	@Override
	public void paintComponent( Graphics g )
	{
		super.paintComponent( g );
		Graphics2D g2d = (Graphics2D) g;
		
		// Ascending layer order, so FORE features are painted last, on top.
		Iterator it = getFeaturesByLayer().values().iterator();
		OrfFeature feature = null;
		
		while( it.hasNext() ) //do ALL available layers
		{
			feature = (OrfFeature) it.next();
			// Solid features get a black outline drawn over the fill.
			if( feature.isSolid() )
			{
				g2d.setColor( feature.getColor() );
				g2d.fill( feature.getShape() );
				g2d.setColor( Color.black );
				g2d.draw( feature.getShape() );
			}
			else
			{
				g2d.setColor( feature.getColor() );
				g2d.draw( feature.getShape() );
			}
		}
	}
	
	/** Remove the passed object from all internal data structures. 
	 @return TRUE if the feature was previously added, FALSE otherwise. 
	**/
	public boolean removeFeature( OrfFeature feat )
	{
		Object result1 = getFeatures().remove( feat );
		// The layer map is keyed by layer, so the feature is removed as a value.
		boolean result2 = getFeaturesByLayer().values().remove( feat );
		if( result1 != null && result2 )
			return true;
		else return false;
	}
	
	/** Not implemented; always returns false. **/
	private boolean removeFeatureAt( Point2D pt )
	{
		return false;
	}
	
	/** This method sets the max pixel height that this object can 
	    occupy when rendering it's image.
	 **/
	public void setMaxPixelHeight( int newMaxPixelHeight )
		{ maxPixelHeight = newMaxPixelHeight; }
	
	/** Stores the sequence as given and rebuilds the features to render.
	   
	   Called by consumers of this object.
	   @param nucSeq an unaltered nucleotide sequence (no line breaks!) */
	public void setSequenceToRender( String nucSeq )
	{
		seqtoshow = nucSeq;
		setupBasicFeatures();
	}
	
	/** @param newShadeSimpleCodingOrf De/activates the shading that is included
	    in all Simple orf graphical renderings.
		@see #isShadeSimpleCodingOrf
	 **/
	public void setShadeSimpleCodingOrf( boolean newShadeSimpleCodingOrf ) 
		{ shadeSimpleCodingOrf = newShadeSimpleCodingOrf; }
	
	/** @param newShadeUninterrupted set the boolean value determinng
	    ijf exon-like areas are shaded upon rendering.
		@see #isShadeUninterrupted
	 **/
	public void setShadeUninterrupted( boolean newShadeUninterrupted )
	{
		shadeUninterrupted = newShadeUninterrupted;
	}
	
	/** De/activates the rendering of codon-sized start-codon features. Default = true.
	    @param newStartsShowing true if start codon "shapes" should be generated, 
		  false otherwise.
	 **/ 
	public void setStartsShowing(boolean newStartsShowing) 
	{
		this.startsShowing = newStartsShowing;
	}
	 
	/** De/activates the rendering of codon-sized stop-codon features over the codon locations. Default = true.
	    @param newStopsVisible The value of the boolean property determining if a 
		  codon-sized shape is rendered over stop-codon locations.
	 **/
	public void setStopsVisible( boolean newStopsVisible )
		{ stopsVisible = newStopsVisible; } 
	
	/** Sets the strand to render: '+' = forward, any other value = reverse
	   (complementary orientation). */
	public void setStrand( char orfOrientation )
	{
		strand = orfOrientation;
	}
	
	/** The main method used to establish the shapes to render in the graphics pipline.
	    Note that these shapes are stored in a special data structure that organizaes
		the shapes into layers to facilitate complex renderings - see 
		the comments about using layers in conjunction with the OrfFeature.setLayer() 
		method. */
	private void setupBasicFeatures()
	{
		// Both maps are cleared before the size checks, so a zero-sized panel or short sequence
		// shows nothing stale.
		getFeatures().clear(); //wipe out complete format...
		getFeaturesByLayer().clear();
		
		int W = this.getWidth();
		int H = this.getHeight();
		
		// Call setSequenceToRender again after layout gives the panel a size.
		if( W==0 || H==0 )
			{ return; } //dimension not set error... 
		// Caps the drawing height at maxPixelHeight and also requests that size from the layout.
		if( H > this.maxPixelHeight  )
		{
			this.setMaximumSize( new Dimension(W, this.getMaxPixelHeight()) );
			this.setPreferredSize( new Dimension(W, this.getMaxPixelHeight()) );
			H = this.getMaxPixelHeight();
		}
		
		// seqtoshow must be non-null here. With L=0 the double division gives Infinity rather than
		// an exception, and the L<3 check below then returns.
		int L = this.seqtoshow.length();
		
		Insets in = this.getInsets();
		// Insets are removed from the width only. The top inset is used as the origin, but the
		// height is not reduced.
		W = W - in.left - in.right;
		int Yori = in.top;
		int Xori = in.left;
		
		// For example, 300 pixels over 600 bases gives 0.5 pixels per base, so a codon is 1.5
		// pixels wide.
		double scalefactor = (double)W/(double)L; //pixels per base
		
		OrfFeature feature = null;
		
		Vector[] spots = identifyStartStopSeqPositions();
		if( spots == null )
			{ return; } //sequence shorter than one codon
		Vector startV = spots[0];
		Vector stopV = spots[1];
		
		int i = 0;
		Rectangle2D r2d = null;
		
		//Add start codons...
		if( isStartsShowing() && startV.size() > 0 )
		{
			Iterator it = startV.iterator();
			
			if( strand=='+' )
			{
				while( it.hasNext() )
				{
					i = ((Integer)it.next()).intValue();
					
					double x = (i * scalefactor) + Xori;
					
					double w = 3d * scalefactor;
					// Keeps codons visible when they are thinner than a pixel. For example, 1000
					// bases on 200 pixels gives 0.6, raised to 1.
					if( w<1 ) w = 1d;
					
					r2d = new Rectangle2D.Double( x, Yori, w, H );			
					
					feature = new OrfFeature();
					// The type is set before the bounds so generateShape builds start-codon
					// geometry. The FORE layer set afterward replaces the MID default.
					feature.setFeatureType( OrfFeature.START_CODON );
					feature.setBounds( r2d );
					feature.setLayer( OrfFeature.FORE );
					// Added last, since addFeature reads the layer for its key.
					this.addFeature( feature );
				} 
			} else
			{
				while( it.hasNext() )
				{
					// Codons are still found reading seqtoshow forward; only the drawing position
					// is mirrored. For L=30, a codon at 0 is drawn at 27.
					i = (L-((Integer)it.next()).intValue())-3;
					
					double x = (i * scalefactor) + Xori;
					
					double w = 3d * scalefactor;
					if( w<1 ) w = 1d;
					
					r2d = new Rectangle2D.Double( x, Yori, w, H );			
					
					feature = new OrfFeature();
					feature.setFeatureType( OrfFeature.START_CODON );
					feature.setBounds( r2d );
					feature.setLayer( OrfFeature.FORE );
					this.addFeature( feature );
				} 				
			} //end else its on the minus strand
		} //end if we have to add any start codons right now...
		
		if( isStopsVisible() && stopV.size() > 0 )
		{
			Iterator it = stopV.iterator();
			
			if( strand=='+' )
			{
				while( it.hasNext() )
				{
					i = ((Integer)it.next()).intValue();
					
					double x = (i * scalefactor) + Xori;
					
					double w = 3d * scalefactor;
					if( w<1d ) w = 1d;
				
					r2d = new Rectangle2D.Double( x, Yori, w, H );			
					
					feature = new OrfFeature();
					feature.setFeatureType( OrfFeature.STOP_CODON );
					feature.setBounds( r2d );
					feature.setLayer( OrfFeature.FORE );
					this.addFeature( feature );
				} 
			} else
			{
				while( it.hasNext() )
				{
					i = (L-((Integer)it.next()).intValue())-3;
					
					double x = (i * scalefactor) + Xori;
					
					double w = 3d * scalefactor;
					if( w<1 ) w = 1d;
					
					r2d = new Rectangle2D.Double( x, Yori, w, H );			
					
					feature = new OrfFeature();
					feature.setFeatureType( OrfFeature.STOP_CODON );
					feature.setBounds( r2d );
					feature.setLayer( OrfFeature.FORE );
					this.addFeature( feature );
				} 				
			} //end else its on the minus strand
		} //end if we have to add any stop codons right now...
		
		//Shade uninterrupted segments, ie possible coding segments...
		if( isShadeUninterrupted() )
		{
			
		}
		
		//Shade simple ORFs from start to stops...
		//NOT YET IMPLEMENTED!
		if( isShadeSimpleCodingOrf() )
		{
			
		}
	}
}
