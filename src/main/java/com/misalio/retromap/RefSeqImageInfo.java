package com.misalio.retromap;

/**
 * Position and size of one reference sequence's image, linked to its RefSeqData. Values are stored
 * without checks, so zero or negative sizes are kept as given.
 */
public class RefSeqImageInfo {
	
	private int xStart = 0;
	private int yStart = 0;
	private int width = 0;
	private int height = 0;
	/**
	 * Defaults to an empty string, so toString prints "null" only after setName(null).
	 */
	private String name = "";
	//the RefSeqData source of this image information
	private RefSeqData sourceRSD = null;
	
	public RefSeqImageInfo(){}

	/**
	 * @return the height
	 */
	public int getHeight() {
		return height;
	}


	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}


	/**
	 * @return the sourceRSD
	 */
	public RefSeqData getSourceRSD() {
		return sourceRSD;
	}

	/**
	 * @return the width
	 */
	public int getWidth() {
		return width;
	}

	
	/**
	 * @return the xStart
	 */
	public int getXStart() {
		return xStart;
	}

	/**
	 * @return the yStart
	 */
	public int getYStart() {
		return yStart;
	}


	/**
	 * @param newHeight the height to set
	 */
	public void setHeight(int newHeight) {
		height = newHeight;
	}


	/**
	 * @param newName the name to set
	 */
	public void setName(String newName) {
		name = newName;
	}


	/**
	 * @param newSourceRSD the sourceRSD to set
	 */
	public void setSourceRSD(RefSeqData newSourceRSD) {
		sourceRSD = newSourceRSD;
	}


	/**
	 * @param newWidth the width to set
	 */
	public void setWidth(int newWidth) {
		width = newWidth;
	}


	/**
	 * @param newXStart the xStart to set
	 */
	public void setXStart(int newXStart) {
		xStart = newXStart;
	}


	/**
	 * @param newYStart the yStart to set
	 */
	public void setYStart(int newYStart) {
		yStart = newYStart;
	}
	
	/**
	 * E.g. "seq1,x=10,y=20,w=100,h=8".
	 */
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append(name + ",x=" + this.getXStart() + ",y=" + this.getYStart()
			+ ",w=" + this.getWidth() + ",h=" + this.getHeight());
		return sb.toString();
	}
}
