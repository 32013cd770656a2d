package com.misalio.sequtils;

import com.misalio.utility.Utilities;

import java.io.File;
import java.util.Vector;

/**
 * Holds file offsets and length for one FASTA record. Every offset and the length start at -1
 * until a setter is called.
 */
public class FastaRecord
{
	private long hdrBeg = -1;
	private long hdrEnd = -1;
	private long seqBeg = -1;
	private long seqEnd = -1;
	private long length = -1;
	private String seqName = null;
	
	//the following objects are used to support building an index of the 
	//FASTA data withing the file, to make rapid seeks possible through 
	//the file...
	private File srcFile = null;
	/**
	 * Element i is the seek position for the block of bases that starts at i*1000, as read by
	 * findClosestPriorSeqSeekPosition.
	 */
	private Vector<Long> seekPointsV = null;
	
	public void addSeqSeekPosition( Long position )
	{ 
		if( position == null )
			{ throw new NullPointerException( "Tried to pass a null position value" ); }
		getSeqPoints().add(position); 
	}
	
	public void clearSeekPositions()
		{if( getSeqPoints().size()<1 ) return; getSeqPoints().clear(); }
	
	public long[] findClosestPriorSeqSeekPosition( long baseOffset )
	{
		// Returns null when no seek points were added, or when the offset's block lies past the
		// last stored point.
		if( getSeqPoints().size() < 1 )
			return null;
		long[] result = new long[2];
		// The cast to int limits usable offsets to the int range.
		int roundedOffset = (int)Utilities.roundToNearest( baseOffset, 1000L );
		// Keeps the block start at or below baseOffset. For example, if 2600 rounds to 3000, this
		// gives 2000.
		if( roundedOffset > baseOffset )
			roundedOffset -= 1000;
		// For a multiple of 1000 the +1 does not change the quotient, so 2000 gives index 2.
		int vecIdx = (roundedOffset + 1) / 1000;
		if( vecIdx < getSeqPoints().size() )
		{
			result[0] = getSeqPoints().elementAt(vecIdx);
			// Bases still to skip from the block start, e.g. 2600 - 2000 = 600.
			result[1] = baseOffset - roundedOffset;
			return result;
		}
		return null;
	}
	
	/** @return the hdrBeg */
	public long getHeaderBeg()
		{ return hdrBeg; }
	
	/** @return the seqName */
	public String getName()
		{ return seqName; }
	
	/** @return the hdrEnd */
	public long getHeaderEnd()
		{ return hdrEnd; }
	
	/** @return the length */
	public long getLength()
		{ return length; }
	
	/** @return the seqBeg */
	public long getSeqBeg()
		{ return seqBeg; }
	
	/** @return the seqEnd */
	public long getSeqEnd()
		{ return seqEnd; }
	
	/** @return the seq_seek_positions, created on first use */
	private Vector<Long> getSeqPoints()
	{
		if( seekPointsV==null )
			{ seekPointsV = new Vector<Long>(); }
		return seekPointsV;
	}
	
	/** Returns the file referred to by this record. **/
	public File getSourceFile()
		{ return srcFile; }
	
	/** Returns true if there are any quickSeek positions.
		@see #addSeqSeekPosition */
	public boolean hasSeekPositions()
	{
		if( getSeqPoints().size()>0 )
			return true;
		return false;
	}
	
	/** @param hdrBeg the hdrBeg to set */
	public void setHeaderBeg( long hdrBeg )
		{ this.hdrBeg = hdrBeg; }
	
	/** @param hdrEnd the hdrEnd to set */
	public void setHeaderEnd( long hdrEnd )
		{ this.hdrEnd = hdrEnd; }
	
	/** @param seqLength the length to set */
	public void setLength( long seqLength )
		{ length = seqLength; }
	
	/** @param name the seqName to set; null or empty sets "unknown" */
	public void setName( String name )
	{
		if( name == null )
			{ seqName = "unknown"; return; }
		if( name.equals("") )
			{ seqName = "unknown"; return; }
		seqName = name;
	}
	
	/** @param seqBeg the seqBeg to set */
	public void setSeqBeg( long seqBeg )
		{ this.seqBeg = seqBeg; }
	
	/** @param seqEnd the seqEnd to set */
	public void setSeqEnd( long seqEnd )
		{ this.seqEnd = seqEnd; }
	
	/** Simply remembers the source file.  
		It is stored as a File instance, not as a FileReader or 
		some other use of the file. 
		A null reference is ignored. */
	public void setSourceSeqFile( File f)
	{
		if( f != null )
			{ srcFile = f; }
	}
	
	/** Returns a representation of this object. */
	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append( getName() );
		sb.append(",L="); sb.append( getLength() );	
		sb.append(",HDR:"); sb.append(getHeaderBeg()); sb.append("-"); 
				sb.append(getHeaderEnd());
		sb.append(",SEQ:"); sb.append(getSeqBeg()); sb.append("-"); 
				sb.append(getSeqEnd());
		return sb.toString();
	}
}
