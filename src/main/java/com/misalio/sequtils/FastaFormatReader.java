package com.misalio.sequtils;

import com.misalio.stringsearch.Alphabet;
import com.misalio.utility.BufferedRandomAccessFile;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.CharBuffer;

/** INSTANCE VARS
 * faInf - this is a reference to the FastaFileInfo that is tied to this fastaFormatReader.
 * <br>The fastaFileInfo is like a map or key to the fields of the fasta file that this
 * fastaformatreader represents
 */

public class FastaFormatReader
{
	/**
	 * Normally set by FastaFileInfo.getFastaReader. The lazy default is an empty info, in which
	 * every name lookup misses.
	 */
	private FastaFileInfo faInf = null;

	public FastaFileInfo getFastaFileInfo()
	{
		if ( faInf == null)
			faInf = new FastaFileInfo();
		return faInf;
	}

	/**This method tells returns the size of the sequence portion of a fasta formatted file
	 * This assumes that there is only one record in the file and that there isn't any part of the 
	 * nucleotide sequence that isn't a sequence nucleotide, including newline chars.
	 * @return int > -1 is the length in bytes of the sequence, else error.
	 */
	public static int getLengthOfFastaFileSeq(File thefile)
	{
		if ( thefile == null )
		{
			System.out.println("a null argument was passed to getLengthOfFastaFileSeq(File)");
			return -1;
		}


		String tempS = null;

		long mark = -1;

		RandomAccessFile raf;
		try
		{
			// Skips lines until the first header. For a file without one, readLine returns null
			// and the NullPointerException is not caught here.
			raf = new RandomAccessFile(thefile, "r");
			//seek to the end of the header, the mark logic takes and records pointer to end of hdr
			while ( !( tempS = raf.readLine() ).startsWith(">"))
			{}
			
			mark = raf.getFilePointer();
			int charCntr = 0;
			char c;
			boolean doLoop = true;
			try
			{
				// One byte per character, as in a single-byte FASTA file.
				while ( doLoop )
				{
					// figure out a way to read the bytes w/o reading any control chars!
					
					
					c = (char) raf.readByte();
					if ( c == '>')
					{ doLoop = false;  }
					else
					{ charCntr++;	}
				}
				
			}
			catch( Exception Ex)
			{
				// Reaching the end of the file throws, which ends the count with what has been
				// read so far.
				raf.close();
				return charCntr;
			}
			raf.close();
			return charCntr;
			
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
			return -1;
		}

	} //end method getlengthofFastaFileSeq


	/** This method retrieves a sequence from an indexed Fasta File
	 * @param seqName, the String identifier to look for in the fasta file
	 * @param offset, the bp offset position to start at
	 * @param length, the bp length (weighted by offset) you want to retrieve
	 * @return String, the sequences substring found at (offset, offset + length)
	 * 
	 */
	public String getSeqFromFastaFile(String seqName, int offset, int length)
	{
		// Invalid arguments give null, while an unknown name throws instead.
		if (offset < 0 || length < 1 || seqName == null )
		{
			System.out.println("a null argument was passed to getSeqFromFastaFile.");
			return null;
		}

		String returnSeq = null;
		String fastaFileName = null;

		FastaRecord frec = this.getFastaFileInfo().getRecordFor(seqName);
		if ( frec == null )
			throw new NullPointerException("getSeqFromFastaFile() was passed an invalid sequence name");
		// Without seek positions the sequence is read by raw byte offset, one byte per base.
		if ( ! frec.hasSeekPositions() )
			return this.simpleSeqRetrieve(frec, offset, length);
			
			
		fastaFileName = frec.getSourceFile().getPath();
		//get the the offset and length...
			int skipThisManyBases = offset;
		
		long seekPt = frec.getSeqBeg();
		
		long[] seekA = frec.findClosestPriorSeqSeekPosition(offset);
		
		// Starts from the nearest recorded seek point and skips only the bases that remain after
		// it.
		if ( seekA != null )
		{
			seekPt = seekA[0];
			skipThisManyBases = (int)seekA[1];
		}

		int skipBaseCnt = 0;

		
		try
		{
			BufferedRandomAccessFile braf = new BufferedRandomAccessFile(fastaFileName,"r", 100000);
			boolean RUN = true;
			if ( frec.getSeqEnd() > braf.length())
				{ return null; }
			braf.seek(seekPt);

			char c = ' ';
			RUN = true;
			int asciiInt = 0;

			int readLength = length;
			int nonDnaCnt = 0;
			Alphabet alph = new Alphabet(Alphabet.DNA);
			CharBuffer cbuf = CharBuffer.allocate(length);
			while ( RUN )
			{

				// Each pass reads as many more chars as the last pass failed to keep, so at most
				// length bases are put and cbuf cannot overflow. Example: length 10 with one
				// newline among the first 10 chars keeps 9, then reads 1 more.
				for (int i = 0; i < readLength; i++)
				{
					//read a character (will block until character is available)
					asciiInt = braf.read();
					if ( asciiInt == -1)
						{ i = readLength; RUN = false;	}
					else
					{
						c = (char) asciiInt;
						
						if  ( alph.isDNA( c ) )
						{
							// Skipped bases count as not kept, so another char is read in their
							// place.
							if ( skipBaseCnt < skipThisManyBases)
							{ skipBaseCnt++; nonDnaCnt++; }
							else
							{ cbuf.put( c );  }
						}//end if contains(c)
						else
						{
							nonDnaCnt++;
						}
					} //end else
				} //end for
				
				//if the nonDnaCnt is 0, end the loop
				//since we just found all dna we needed
				if ( nonDnaCnt < 1 )
				{ RUN = false; }

				else
				{  readLength = nonDnaCnt; nonDnaCnt = 0;}
			}
			

			braf.close();
			// toString runs up to the limit, which equals length, so a read cut short by end of
			// file leaves trailing '\0' chars.
			cbuf.position(0);
			returnSeq = cbuf.toString();
			return returnSeq;
		} //end try
		catch (IOException ex)
		{
			ex.printStackTrace();
		}


		return null;
	} //end getSeqFromFastaFile


	private String simpleSeqRetrieve(FastaRecord record, int offset, int length)
	{
		char[] charBuffer = new char[length];
		int byteLength = length;
		int bytesRead = 0;
		long mark = -1L, byteOffset = offset;
		mark = record.getSeqBeg();
		
		String returnSeq = null;
		try
		{
			RandomAccessFile raf = new RandomAccessFile(record.getSourceFile(),"r");
			// Gives null when the requested bytes run past the end of the file.
			if ((byteOffset + mark + byteLength) > raf.length()){ return null; }
			raf.seek(byteOffset + mark);
			byte[] byteAry = new byte[byteLength];
			raf.readFully(byteAry);
			// The bytes are decoded with the platform default charset.
			BufferedReader in = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(byteAry)));
			bytesRead = in.read(charBuffer);
			returnSeq = String.valueOf(charBuffer);
			raf.close();
		}
		catch (IOException ex)
			{ ex.printStackTrace(); }
		return returnSeq;
	}

	/**
	 * This method allows programs to set the private FastaFileInfo object that
	 * is used to retrieve the fasta file information for the file that this
	 * FastaFormatReader represents.
	 * @param ffi FastaFileInfo
	 */
	public void setFastaInfo(FastaFileInfo ffi)
	{
		faInf = ffi;
	}

}
