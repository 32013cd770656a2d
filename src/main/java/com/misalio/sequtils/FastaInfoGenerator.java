package com.misalio.sequtils;

import com.misalio.stringsearch.Alphabet;
import com.misalio.utility.BufferedRandomAccessFile;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JProgressBar;

/** Instances vars
 * f, the file being searched.
 * ffi the FastaFileInfo representing the f file.
 */

public class FastaInfoGenerator implements Runnable
{
  /**
   * Package-private because FastaFileInfo sets f directly when it is null.
   */
  File f = null;
  FastaFileInfo ffi = null;
  FastaFormatReader ffr = null;
	JProgressBar progress = null;
	boolean AS_THREAD = false;


  public FastaInfoGenerator(File f, FastaFileInfo caller)
  {
    this.f = f;
    this.ffi = caller;
  }

  public FastaFileInfo getInfo()
  {
    return ffi;
  }
	
	public JProgressBar getProgressBar()
  {
    if ( progress == null )
    {
			progress = new JProgressBar();
			progress.setStringPainted(true);
		}
    return progress;
  }

  /*****BEGIN parseFastaFile**/
  public void parseFastaFile()
  {
try
{

  if ( f == null)
    { throw new NullPointerException ("Attempted to generate information for a file "+
      "which was null"); }
 
  
  Alphabet dnaAlpha = new Alphabet(Alphabet.DNA);
  // One pass over the bytes: '>' opens a header, the first control char other than a tab ends it
  // and starts the sequence, and the next '>' closes that record.
  boolean IN_HEADER = false, IN_SEQ = false, RUN = true;
  char c = ' ';
  char[] lastTwoChars = new char[2];
  FastaRecord frec = null;
  int asciiInt =0;
  int chunkSize = 100000;
  int nonSeqCnt = 0, seqResL = 0;
  // readIdx starts at -1 so the first byte gets index 0. seekPt counts bases, not bytes.
  long readIdx = -1, seekPt = 0;
  String hdrLine = null;
  StringBuffer headerSB = new StringBuffer();
  try
  {
    //get RandomAccessFile for reading the large scale data
    BufferedRandomAccessFile braf = new BufferedRandomAccessFile(f.getPath(),"r", chunkSize);
    // One progress step per 1% of bytes: a 5,000,000-byte file steps every 50,000 bytes.
    long progIncrement = braf.length()/100;
		int progCtr = 0;
    long nextSizeUpdate = progIncrement;
		// The progress bar is touched only in a direct call, never when started through run.
		if ( ! AS_THREAD )
		{
    getProgressBar().setMinimum(0);
    getProgressBar().setMaximum(100);
		}
    
		while (RUN)
		{
			asciiInt = braf.read();
			if ( asciiInt == -1 )
			{ RUN = false;	}
			else
			{
				//read a character (will block until character is available)
				c = (char) asciiInt;
				readIdx = readIdx+1;
			
        if ( ! AS_THREAD && nextSizeUpdate < readIdx  )
			  {
				
				  getProgressBar().setValue(++progCtr);
				  nextSizeUpdate += progIncrement;
				  getProgressBar().repaint();
        }

				if ( IN_HEADER)
				{
					//Process the javaCharType stuff here for determining exit of inheader
					// A tab separates the name from the description and does not end the header.
					if ( Character.getType(c) ==Character.CONTROL && c != '\t' )
					{
					  IN_HEADER = false;  IN_SEQ = true;
            //preprocess the header line and load recordId
            hdrLine = headerSB.toString();
            // An empty header leaves the record without a name, a header end or a sequence start.
            if ( hdrLine.length() < 1 )
              { continue; }
            frec.setName(this.parseHeader(hdrLine)[0] ); 
            frec.setHeaderEnd(readIdx - 1);
            // Points one past the control char. With a CRLF line ending that is the '\n', which is
            // then counted as a non-base.
            frec.setSeqBeg(readIdx + 1);
            
          } //end if INHEADER ends when current char is a control char
          else
          { 
            headerSB.append(c); 
          }
				} // end if IN_HEADER
         else if ( c == '>' )
         {
          IN_HEADER = true;
         
           if ( IN_SEQ )
           {
            IN_SEQ = false;

						// '>' is at readIdx and the newline before it is at readIdx-1, so with
						// one-char line endings readIdx-2 is the last base.
						frec.setSeqEnd(readIdx - 2);
            frec.setLength(seqResL);
            //a sequence with at most a single line break needs no seek positions
            if (nonSeqCnt < 3 && (lastTwoChars[0] == '\r' || nonSeqCnt < 2) ) 
                { frec.clearSeekPositions(); }
            seqResL = 0;
            seekPt = 0;
            nonSeqCnt = 0;
           }
            // The first '>' has no earlier record to store.
            if ( frec != null )
						  { ffi.addFastaRecord(frec); }
						frec = new FastaRecord();
						frec.setSourceSeqFile(f);
						frec.setHeaderBeg(readIdx);
            headerSB.setLength(0);
         }
         
			  else if ( IN_SEQ ) // necessarily cannot be IN_HEADER
				{
          
          if ( dnaAlpha.isDNA(c) )
          {
            // seqResL counts the bases before this one, so the stored file indexes are those of
            // the 1st base, then the 1001st, and so on: seek point i is base i*1000.
            if ( seqResL == seekPt)
            { seekPt += 1000;
              frec.addSeqSeekPosition(new Long(readIdx));
            }
            seqResL++;
          }
          
          else
          {
            // Keeps the last two non-base chars for the line-ending test when the record closes.
            lastTwoChars[0] = lastTwoChars[1];
            lastTwoChars[1] = c;
            nonSeqCnt++;
          }
				} //end if IN_SEQ
				
			}//end else not end of file for random access read.
		} //end while
    
     //save the last record of the file
     if ( IN_SEQ )
         {
             // readIdx is the index of the last byte here. The end is set one before it when that
             // byte is a line break, and on it when the file ends on a base.
             frec.setSeqEnd(dnaAlpha.isDNA(c) ? readIdx : readIdx - 1);
             frec.setLength(seqResL);
             //a sequence with at most a single line break needs no seek positions
             if ( nonSeqCnt < 3 && (lastTwoChars[0] == '\r' || nonSeqCnt < 2) )
                {  frec.clearSeekPositions(); }
             
             ffi.addFastaRecord(frec);
						 
        }
  }
  catch( IOException ex)
  {
    ex.printStackTrace();
  }

} //end try GET NULLPOITNER on null File
  catch(NullPointerException npe)
  { 
		npe.printStackTrace();  
	
	}

} //end function parseFastaFile
 /*****END parseFastaFile**/


/** There is no checking done for data in the passed hdr String. Be sure
 * its only Strings that have been labelled as plausably headers to avoid
 * a misformated string reporting a header with info that isn't actually the
 * header info.
 * @return String[]
 * @todo make this class accept other formats of headers, not just what it does now
 */
private String[] parseHeader(String hdr)
{
 if ( hdr == null )
    { return null; }
  else if ( hdr.length() < 1 )
  {  return null; }
 


 // Header text excludes the '>', so ">chr1 desc" gives the name "chr1". A space or a tab ends
 // the name.
 Pattern namePat = Pattern.compile("^([^ \t]*)");
 Matcher m = namePat.matcher(hdr);
 m.find();
 String name = m.group();

 String[] result = new String[1];
 result[0] = name;
 return result;
 
} //end parseHeader

  public void run()
  {
    // Marks the threaded run so the parse leaves the progress bar alone.
    this.AS_THREAD = true;
    this.parseFastaFile();
    this.AS_THREAD = false;
  }

}// end FastaInfoGenerator
