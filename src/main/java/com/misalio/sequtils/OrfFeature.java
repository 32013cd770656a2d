package com.misalio.sequtils;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A drawable feature of the ORF view. Its natural order is by the left x of its shape's bounds.
 */
public class OrfFeature implements Comparable
{
	private String name = null;
	private Shape shape = null;
	private Color color = Color.black;
	private boolean isSolid = true; // draw the shape "solidly" - default is true.
	
	public static final int START_CODON = 0;
	public static final int STOP_CODON  = 1;
	/**
	 * The values matter, not the order of declaration; CODING is 2 and POSSIBLE_CODING is 3.
	 */
	public static final int POSSIBLE_CODING  = 3;
	public static final int CUSTOM = 4;
	public static final int CODING = 2;
	
	/**
	 * Layers run BASE < BACK < MID < FORE. OrfPanel paints lower layers first, so higher ones end
	 * up on top.
	 */
	public static final int BACK = 0; 
	public static final int MID  = 1000000;
	public static final int FORE = 2000000;
	public static final int BASE = -1000000;
	
	/**
	 * -1 means the layer is unset. generateShape fills in MID or BACK only while it is still -1.
	 */
	private int layer = -1;
	private int featureType = CUSTOM; //use the constants defined above in this file!
	private boolean visible = true;
	private int width = 1;
	private int height = 1;
	
	/** THE bounds property defines the larger 'box' in which the shape resides.  
	    Essentially most of the size parameters are taken from this.  
		@see java.awt.geom.Rectangle2D  */
	private Rectangle2D bounds = null;
	
	//construct0rs...
	
	public OrfFeature() {}
	
	public OrfFeature( Color c, boolean drawFilled, String name, Shape s, int layer )
	{
		// No bounds are set here, so no shape is generated; the given shape is used as is.
		setColor( c );
		setSolid( drawFilled );
		setName( name );
		setShape( s );
		setLayer( layer );
	}
	
	/** Compares two OrfFeature instances by the x coordinate of their shapes' bounds.
	 **/
	public int compareTo( Object o )
	{
		// Any failure (null, a non-OrfFeature, a feature with no shape) is printed and the pair is
		// treated as equal.
		try{
		if( o==null ) 
			throw new NullPointerException( 
			  "OrfFeature.compareTo(Object) was fed a null object to compare itself to" );
		if( !(o instanceof OrfFeature) )
			throw new IllegalArgumentException(
				"invalid argument: " +o.toString()+ 
				" passed in OrfFeature.compareTo(Object).  " +
				"Only comparisons between OrfFeatures are allowed");
		if( this==o ) return 0; //same object?  They're equal!
		
		Shape s1 = getShape();
		double x1 = s1.getBounds2D().getX();
		Shape s2 = ((OrfFeature)o).getShape();
		double x2 = s2.getBounds2D().getX();
		
		if( x1 < x2 ) return -1;
		if( x1 > x2 ) return 1;
		if( x1 == x2 ) return 0;
		}
		catch( Exception e) { e.printStackTrace(); }
		return 0;
	}
	
	/** Is the point contained within the shape of this OrfFeature? */
	public boolean contains( Point2D pt )
	{
		if( shape !=null ) 
			return shape.contains(pt);
		return false;
	}
	
	private void generateShape()
	{
		//Helper method - used to generate a shape and location if 
		//all that is available is a slot or a description of the
		//type of object.
		
		if( getBounds()==null ) return;
		Rectangle2D r = null;
		
		if( getFeatureType()==START_CODON )
		{
			// A start codon fills the lower half of the bounds. For bounds y=0, h=10 this gives
			// y=5, h=5.
			double h = getBounds().getHeight()/2; 
			double yori = getBounds().getMaxY() - h;
			
			r = new Rectangle2D.Double(
				//top left corner of the rectangle...
				getBounds().getMinX(), yori, 
				//width and height of rectangle
				getBounds().getWidth(), h   
			); //end of new rectangle statement!
			setShape(r);
			// Overwrites any color set before setBounds.
			setColor( Color.green );
			if( layer == -1 ) layer = MID;
			return;
		}
		
		if( getFeatureType()==STOP_CODON )
		{
			// maxY - height equals minY, so a stop codon fills the whole bounds.
			double h = getBounds().getHeight();
			h = getBounds().getMaxY() - h; 
				
			r = new Rectangle2D.Double(
				//top left corner of the rectangle...
				getBounds().getMinX(), h, 
				//width and height of rectangle
				getBounds().getWidth(), getBounds().getHeight()   
			); //end of new rectangle statement!
			setShape(r);
			setColor( Color.red );
			if( layer == -1 ) layer = MID;
			return;
		}
		
		// Same geometry as a stop codon, but near-white and on the BACK layer.
		if( getFeatureType()==POSSIBLE_CODING )
		{
			double h = getBounds().getHeight();
			h = getBounds().getMaxY() - h;
			r = new Rectangle2D.Double(
				//top left corner of the rectangle...
				getBounds().getMinX(), h, 
				//width and height of rectangle
				getBounds().getWidth(), getBounds().getHeight()   
			); //end of new rectangle statement!
			setShape(r);
			setColor( new Color(240, 240, 240) ); //near-white!
			if( layer == -1 ) layer = BACK;
			return;
		}
	}
	
	public Rectangle2D getBounds() { return bounds; }
	
	public Color getColor() { return color; }
	
	public int getFeatureType() { return featureType; }
	
	public int getHeight() { return height; }
	
	public int getLayer() { return layer; }
	
	public String getName() { return name; }
	
	public Shape getShape() { return shape; }
	
	public int getWidth() { return width; }
	
	public boolean isSolid() { return isSolid; }
	
	public boolean isVisible() { return visible; }
	
	/** @param r2d The larger bounds to set.
	    If a value is passed then a shape is generated from the bounds
		according to the feature type.  This is not possible for every
		type, however - for instance if a CUSTOM feature is specified.
	 **/
	public void setBounds( Rectangle2D r2d )
	{
		// The generated shape depends on the feature type at this moment, so call setFeatureType
		// first. Width and height are truncated to int.
		bounds = r2d;
		if( bounds != null ) 
		{
			setWidth( (int) bounds.getWidth() );
			setHeight( (int) bounds.getHeight() );
			generateShape();
		}
	}
	
	public void setColor( Color newColor ) { color = newColor; }
	
	/** @param type The OrfFeature type to set.  Use the constants
	    defined in this class to set the type.  Any unknown values will
		cause the CUSTOM type, also represented by a constant in
		this file, to be set.
		@see #START_CODON
		@see #STOP_CODON
		@see #POSSIBLE_CODING
		@see #CUSTOM
		@see #CODING
	 **/
	public void setFeatureType( int type )
	{
		// An explicit CUSTOM also lands in the else branch, with the same result.
		if( type == START_CODON || type == CODING || 
		    type == POSSIBLE_CODING || type == STOP_CODON )
		{
			featureType = type;
			return;
		} else
		{
			featureType = CUSTOM;
			return;
		}
	}
	
	public void setHeight( int newHeight ) { height = newHeight; }
	
	/** This integer value indicates which relative layer plane the shape
	    resides on.  The most typical implementation will be such that
		layer 100 is n front of layer 0, and layer -1 is farthest "back",
		if you will, or "behin" layer 0. 
		<br/><br/>
		All features with the same layer value are coplanar - they are
		(essentially) "side by side and overlap."
	 **/
	public void setLayer( int newLayer ) { layer = newLayer; }
	
	/** @param newName The name to set. */
	public void setName( String newName ) { name = newName; }
	
	public void setShape( Shape newShape ) { shape = newShape; }
	
	public void setSolid( boolean value ) { isSolid = value; }
	
	public void setVisible( boolean newVisible ) { visible = newVisible; }
	
	public void setWidth( int newWidth ) { width = newWidth; }
}
