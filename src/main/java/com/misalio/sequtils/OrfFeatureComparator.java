package com.misalio.sequtils;

import java.util.Comparator;

/**
 * Compares either two Integers or two OrfFeatures; o2 must be the same kind as o1, or the cast
 * fails.
 */
public class OrfFeatureComparator implements Comparator
{
	public static final int LAYER = 0;
	
	private int type = LAYER;
	
	public OrfFeatureComparator() {}
	
	/** Creates a comparator of the given comparison type. */
	public OrfFeatureComparator( int valueTypeToCompare )
	{
		setComparatorType( valueTypeToCompare );
	}
	
	/** Returns -1 if the first object is "lower" than the second, or a 1 if
	    the first is of higher value or comes after the second in an
	    ascending sort.  Equal Integers compare as 1, so equal keys never
	    collapse into one.
		For OrfFeatures, we use the graphic layer to establish how they
		compare to one another; features on the same layer give 0. */
	public int compare( Object o1, Object o2 )
	{
		if( o1 instanceof Integer )
		{
			int i1 = ((Integer)o1).intValue();
			int i2 = ((Integer)o2).intValue();
			if( i1 < i2 ) return -1;
			if( i1 >= i2 ) return 1;
			return 0;
		}
		OrfFeature feature1 = (OrfFeature) o1;
		OrfFeature feature2 = (OrfFeature) o2;
		// For any other type value, every pair of features compares as 0.
		if( type == LAYER ) //base comparison on layer alone?  
		{
			if( feature1.getLayer() < feature2.getLayer()  ) 
				return -1;
			if( feature1.getLayer() > feature2.getLayer() ) 
				return 1;
		} // end if-type-is-layer
		// Features on the same layer are equal here, so a put into a map keyed by features on this
		// order replaces the existing entry's value.
		return 0;
	}
	
	/** @param newType The comparison type to set... fill in some of the 
	        statyic constants defined in this object.
			@see #LAYER
	 **/
	public void setComparatorType( int newType )
		{ type = newType; }
}
