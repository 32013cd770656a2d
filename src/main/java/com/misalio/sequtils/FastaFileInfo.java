package com.misalio.sequtils;

import java.io.File;
import java.util.Vector;

/**This class represents some general info about a fasta file that has been read.
 * <br>Right now, this info is for a small handful of RECORD ids, located
 * in the file and some important file seek locations:
 * <br> <b>1)</b> The names of the fasta records in the file
 * <br><b>2)</b> The file seek locations of that record's sequence.
 * <br><b>3)</b> The name of the file
 * <br><b>4)</b> The last modified date of the file
 * 
 */

public class FastaFileInfo
{
	
	/**Constant to represent a fasta file with only a single record */
	public static final String SOLO = "SOLO";
	
	/**Constant to represent a fasta file with multiple records */
	public static final String MULTI = "MULTI";
	
	//instance Vars
	private String fastaFileType = null;
	private File curF = null;
	private FastaInfoGenerator generator = null;
	private FastaFormatReader ffr = null;
	private long lastMod = -1;
	/**
	 * addFastaRecord keeps these in ascending String.compareTo order of name. The binary searches
	 * in getRecordFor and hasSeq depend on that order.
	 */
	private Vector<FastaRecord> recordsV = null;
	
	
	/**
	 * Inserts the record before the first name that sorts after it, and a null record throws. A
	 * duplicate name is renamed on the record itself by appending a counter, and the new name
	 * keeps being compared: adding "chr" when "chr" and "chr1" exist gives "chr12".
	 */
	public void addFastaRecord(FastaRecord record)
{
  if ( record == null)
    { throw new NullPointerException("Tried to add a null FastaRecord to a FastaFileInfo object"); }
  if ( this.getFastaRecords().size() < 1)
  {
		this.getFastaRecords().add(record);
		return;
  }//end if there is not entires in this records vector

  String newName = record.getName();
  int comparison =0, nameCtr = 1;
  for ( int i = 0; i < this.getFastaRecords().size(); i++)
{
  comparison = newName.compareTo( this.getFastaRecords().get(i).getName());
  if ( comparison < 0)
    {
      //this just needs to be added here as is, since it has come before this record
      this.getFastaRecords().insertElementAt(record, i);
      return;
    }

	if ( comparison == 0)
  {
      //names are same, but since sorted, the matching names are all together
      //Address by incrementing to unique name
      newName = newName + Integer.toString(nameCtr);
      nameCtr++;
      record.setName(newName);
    }
}
	// The name sorts after every existing one, so it goes at the end.
	this.getFastaRecords().add(record);

} //end addFastRecord




/** This method kicks off the generator to get the data from the file that
 * will populate the recordsV Vector and all fields;
 */
public void generateInfo(boolean THREADED, File f)
{
  if ( f == null)
    { throw new NullPointerException("Attempted to generate fasta file info "+
      "when the File was not set"); }
    

  this.setCurrentFile(f);
	// A threaded parse returns at once and fills the records in the background. Until it finishes,
	// lookups may see a partial or empty list.
	if ( THREADED )
	{
			  // Each background parse gets its own generator, as several may run at once.
			  Thread runT = new Thread(new FastaInfoGenerator(f, this));
			  runT.start();
	}
	else
	{
		this.getGenerator().parseFastaFile();
	}
  

}//end method generate info


private File getCurrentFile()
{
  return curF;
} //end method get current file

/**This method finds and returns a string with the variable value of one of two 
 * static Strings. These are <b>FastaFileInfo.SOLO</b> or <b>MULTI</b>, depending
 * on if it contains a single fasta record or multiple records.
 * @return String
 */
public String getFastaFileType()
{
  // An info with no records also reports SOLO.
  if ( this.getFastaRecords().size() > 1 )
    { return FastaFileInfo.MULTI;  }
  else
  { return FastaFileInfo.SOLO;  }
}

/**	This method returns the FastaFormatReader that is tied to this FastaFileInfo object
* @return FastaFormatReader, the FastaFormatReader tied to this FastaFileInfo.
*/
public FastaFormatReader getFastaReader()
{
	// The reader is created once and linked back here, so its lookups use these records.
	if ( ffr == null )
{
		ffr = new FastaFormatReader();
		ffr.setFastaInfo(this);
}
	return ffr;
} //end getFastaReader

public Vector<FastaRecord> getFastaRecords()
{
  if ( recordsV == null )
  { recordsV = new Vector<FastaRecord>();  }

  return recordsV;
} //end method getFastaRecords


/** This method is essentially a class getter, returning the FastaInfoGenerator that
 * is used to populate this FastaFileInfo class. This is important, because there can
 * be a tmie delay of seconds or up to minutes to generate the info, depending
 * on the filesize and memory, thus user invoked destruction of thread may be requested
 * to cancel the parsing.
 */
public FastaInfoGenerator getGenerator()
{
  // The generator is made once and always parses the current file.
  if ( this.generator == null )
  { this.generator = new FastaInfoGenerator(this.curF, this ); }

  generator.f = this.getCurrentFile();
  return this.generator;
  
}//end method getGenerator


/**
 * Returns null for an empty list or an unknown name. A null name throws only when records exist.
 */
public FastaRecord getRecordFor(String seqname)
{
	if (this.getFastaRecords().size()<1)
	{  return null;  }

	/*****BINARY SEARCH ON recordsV***/
	int left = 0, right = this.getFastaRecords().size() - 1;
	int pivot = (right + left)/2, comparison =0;
	boolean SEARCH = true;
	
	// Each miss moves a bound past the pivot, and the search gives up once the pivot sits on the
	// bound it would cross. Seeking "b" in ["a","c"]: "a" moves left to 1, then "c" is on that
	// bound, so the result is null.
	while (SEARCH)
	{
		comparison = seqname.compareTo(this.getFastaRecords().elementAt(pivot).getName() );
		
		if ( comparison < 0 )
		{
			//recordId comes before this record id
			if (pivot == left)
				{ return null; }
			right = --pivot;
			pivot = (right  + left)/2;
		}
		else if ( comparison > 0)
		{
			//recordId comes after this recordId
			if (pivot == right)
				{ return null; }
			
			left = ++pivot;
			pivot = (right + left)/2;
		}
		else
		{ return this.getFastaRecords().elementAt(pivot); }
	} // end while(SEARCH)
	
	return null;
} //end method getRecordFor


/** Placeholder for fuzzy searching of sequence names; always returns true.
 * <br><i>@todo FUTURE ENHACEMENTS To make this more robust, build some logic for fuzzy searching, that is
 * discluding when the trailing portion contains a string that contains alphanumeric
 * plus the character _</i>
 * @return boolean
 */
private boolean hasFuzzyLocations()
{
  return true;
}

/**Takes a string representation of a sequence name and
* lets you know if that seq is in the fasta file tied to this object.
* 
* @param seqName the String associated with the sequence ( typically the name of the chromosome.
 * @return boolean
 * @throws NullPointerException When the passed seqName String is null
*/

public boolean hasSeq(String seqName)
{
  // Same search as getRecordFor, but it only reports whether the name exists. A null name always
  // throws.
  if (seqName == null)
    { throw new NullPointerException("Passed a seqName that was null to search for"); }
  
  if (this.getFastaRecords().size()<1)
  {  return false;  }
  
  int left = 0, right = getFastaRecords().size() - 1;
  int pivot = (right + left)/2, comparison =0;
  boolean SEARCH = true;

  while (SEARCH)
    {
      comparison = seqName.compareTo(getFastaRecords().elementAt(pivot).getName() );
      if ( comparison < 0 )
      {
        //recordId comes before this record id
        if (pivot == left)
        { return false; }
        right = --pivot;
        pivot = (right  + left)/2;
      }
      else if ( comparison > 0)
      {
        //recordId comes after this recordId
        if (pivot == right)
        { return false; }
        
        left = ++pivot;
        pivot = (right + left)/2;
      }
      else
      { return true; }
    } // end while(SEARCH)
  
  return false;

} //end method hasSeqName



private void setCurrentFile(File file)
{
  try
  {
  // The exception is caught below, so a null file only prints a trace and leaves the previous file
  // and lastMod unchanged.
  if ( file == null)
    { throw new NullPointerException("A null value was passed for the file");  }
  curF = file;
  // File.lastModified gives 0 for a missing file.
  lastMod = curF.lastModified();
  }
  catch(NullPointerException npe)
  {
    npe.printStackTrace();
  }
}//end set currentFile

}
