package com.misalio.retromap;

import java.awt.Color;

/**
 * Holds one triangle's three vertices plus an inset outline used for drawing. numPoints says how
 * many entries of xInPts and yInPts are in use.
 */
public class TriangleInfo
{
	
	int[] xPoints=new int[3], yPoints=new int[3], xInPts=new int[3], yInPts=new int[3];
	int numPoints = 3;
	Color myColor = null;
	boolean isVisible = true;
  public Color borderColor = Color.black;
  public boolean isHollow = false;

  private HitData sourceHit = null;

	
	public TriangleInfo()
	{
	
		
	}
	
	public TriangleInfo(int xPoints[], int yPoints[])
	{
		
    // Inner points stay at zero here. The caller's arrays are kept by reference, so changing them
    // later moves this triangle.
    this.xPoints = xPoints;  this.yPoints = yPoints;
	}
		
	public TriangleInfo(int xPoints[], int yPoints[], Color myColor)
	{
		
		this.xPoints = xPoints;
		this.yPoints = yPoints;
		this.myColor = myColor;
		// Insets by one pixel, which points inward only when vertex 0 is left of vertex 1 and
		// vertex 2 lies below them.
		xInPts[0]=(xPoints[0]+1);  yInPts[0]=(yPoints[0]+1);
		xInPts[1]=(xPoints[1]-1);   yInPts[1]=(yPoints[1]+1);
		xInPts[2]=(xPoints[2]);    yInPts[2]=(yPoints[2]-1);
		
	}
	
	// the addition over the constructor above is the + strand vs - strand logic for the inner triangle
	public TriangleInfo(int xPoints[], int yPoints[], Color myColor, char ctStrand)
	{
		
		this.xPoints = xPoints;
		this.yPoints = yPoints;
		this.myColor = myColor;
		xInPts[0]=(xPoints[0]+1);
		xInPts[1]=(xPoints[1]-1);   
		xInPts[2]=(xPoints[2]);    
		
		
		// if the strand is plus, maintain the same indentations
		//.. else swap the y coordinates so the indent is reversed;
		if ( ctStrand == '+')
		{
			yInPts[0]=(yPoints[0]+1);    
			yInPts[1]=(yPoints[1]+1);  
			yInPts[2]=(yPoints[2]-1); 
		}
		else
		{
			// For the minus strand the base row stays put and only vertex 2 moves down one.
			yInPts[0]=(yPoints[0]);  	yInPts[1]=(yPoints[1]); yInPts[2]=(yPoints[2]+1);
		}
		
	}
	
	public TriangleInfo(int xPoints[], int yPoints[], Color myColor, char ctStrand, boolean hollowTri, Color hollowColor )
	{
		
		this.xPoints = xPoints;
		this.yPoints = yPoints;
		this.myColor =myColor;
		this.isHollow = hollowTri;
		if ( isHollow )
		{
			// A hollow shape becomes a seven-point path, and the border takes the fill color.
			numPoints = 7;
			borderColor = this.myColor;

			
			xInPts = new int[numPoints];
			yInPts = new int[numPoints];
			// set the x's 
			xInPts[0] = xPoints[0];
			// The halving is integer division done before Math.ceil, so it truncates: x0 = 0 and
			// x2 = 5 give 2.
			xInPts[1] = (int)Math.ceil((xPoints[2]-xPoints[0])/2) + xPoints[0];
			xInPts[2] = xPoints[2];
			xInPts[3] = (int)Math.ceil(xPoints[1]-(xPoints[1]-xPoints[2])/2);
			xInPts[4] = xInPts[1];
			xInPts[5] = xPoints[2];
			xInPts[6] = xPoints[1];
			
			
			//since this is hollow, set y's based on strand
			if ( ctStrand == '+')
			{
				// do the y's
				yInPts[0] = yPoints[0];
				
				// This is the midpoint row between y0 and y2, truncated the same way. Points 1, 3
				// and 4 share it.
				yInPts[1] = (int)Math.ceil(yPoints[2]-(yPoints[2]-yPoints[0])/2);
				
				yInPts[2] = yPoints[0];
				yInPts[3] = yInPts[1];
				yInPts[4] = yInPts[1];
				yInPts[5] = yPoints[2];
				yInPts[6] = yPoints[0];
				
				
			}
			else
			{
				// do the y's
				yInPts[0] = yPoints[0];
				
				yInPts[1] = (int)Math.ceil(yPoints[0]-(yPoints[0]-yPoints[2])/2);
				
				yInPts[2] = yPoints[0];
				yInPts[3] = yInPts[1];
				yInPts[4] = yInPts[1];
				yInPts[5] = yPoints[2];
				yInPts[6] = yPoints[0];
				
				
			}	
			
		}
		else
		{
			xInPts[0]=(xPoints[0]+1);
			xInPts[1]=(xPoints[1]-1);   
			xInPts[2]=(xPoints[2]);    
			
			
			// if the strand is plus, maintain the same indentations
			//.. else swap the y coordinates so the indent is reversed;
			if ( ctStrand == '+')
			{
				yInPts[0]=(yPoints[0]+1);    
				yInPts[1]=(yPoints[1]+1);  
				yInPts[2]=(yPoints[2]-1); 
			}
			else
			{
				yInPts[0]=(yPoints[0]);  	yInPts[1]=(yPoints[1]); yInPts[2]=(yPoints[2]+1);
			}
			
		}
	}
	
	/**This method returns the underlying HitData that was the basis of this triangle.**/
	public HitData getSourceHit()
	{
		
		return this.sourceHit;
		
	}

	public void  setSourceHit(HitData st)
	{
		
		this.sourceHit = st;
	}
	
}//end class TriangleInfo
