package com.misalio.sequtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Guess
{
	 //sequence type constants
	  public static final String DNA = "DNA";
	   public static final String RNA = "RNA";
	  public static final String NUCLEOTIDE = "NUCLEOTIDE";
	  public static final String AA = "AA";
	  public static final String FASTA_DNA = "FASTA_DNA";
	 public static final String FASTA_RNA = "FASTA_RNA";
	public static final String FASTA_AA = "FASTA_AA";
	public static final String MULTI_FASTA_DNA = "MULTI_FASTA_DNA";
	public static final String MULTI_FASTA_RNA = "MULTI_FASTA_RNA";
	public static final String MULTI_FASTA_AA = "MULTI_FASTA_AA";
	public static final String UNK = "UNK";

	/**
	 * Decides on the first letter found only in amino acids (AA) or on 'u' (RNA), whichever comes
	 * first. a, c, g, t, n, line breaks and other characters are ignored, so an empty or
	 * all-nucleotide array gives DNA.
	 */
	private static String residueType( char[] checkThese )
	{
		char c = ' ';
		for( int i = 0; i < checkThese.length; i++ )
		{
			c = checkThese[i];
			c = Character.toLowerCase( c );
			switch( c )
			{
				case 'd':
				case 'e':
				case 'f':
				case 'h':
				case 'i':
				case 'k':
				case 'l':
				case 'm':
				case 'p':
				case 'q':
				case 'r':
				case 's':
				case 'v':
				case 'w':
				case 'y':
				{
					return AA;
				}
				case 'u':
				{
					return RNA;
				}
			}
		}
		return DNA; //Best guess if no AA or RNA specific residues present...
	}

	/** Detects the file type, assuming that FASTA files have the '>' header
	      character at the beginning of a line near the beginning of the file.
	      The residue type is guessed from up to 100 characters following the
	      first header line.
	      POSSIBLE RETURN VALUES=
	      <OL>
	        <LI>FASTA_AA = amino acid FASTA formatted sequence</LI>
	        <LI>FASTA_DNA = DNA sequence represented in the FASTA format</LI>
	        <LI>FASTA_RNA = RNA sequence represented in the FASTA format</LI>
	        <LI>MULTI_FASTA_AA = amino acid FASTA formatted sequence with more than one sequence present</LI>
	        <LI>MULTI_FASTA_DNA = DNA sequence represented in the FASTA (multifasta) format with more than one sequence present</LI>
	        <LI>MULTI_FASTA_RNA = RNA sequence represented in the FASTA (multifasta) format with more than one sequence present</LI>
	        <LI>UNK =  data type unknown</LI>
	      <OL> **/
	public static String identifyBioFileType( File tstFile )
	{
		try
		{
			FileReader fr = new FileReader( tstFile );
			BufferedReader br = new BufferedReader( fr );
			String s = null;
			String seqType = null;
			boolean keepGoing = true;
			final int buffSize = 10000;
			char[] cbuf = new char[buffSize];
			char[] residues = (char[]) null;
			// MULTILINE lets ^ and $ match at every line inside the buffer, so a '>' line anywhere
			// in the chunk is found.
			Pattern faHdr = Pattern.compile( "^>.*$", Pattern.MULTILINE );

			Matcher match = null;
			int off = -1;
			int numRead = -1;
			boolean sawFA = false;

			while( keepGoing )
			{
				numRead = br.read( cbuf );
				if( numRead < 1 )
				{
					keepGoing = false;
					continue;
				};
				s = String.valueOf( cbuf );
				match = faHdr.matcher( s );
				if( match.find() )
				{
					// A header in a later chunk after the first one means more than one record.
					// The residue type is the one guessed from the first record.
					if( sawFA )
					{
						fr.close();
						return "MULTI_FASTA_" + seqType; //MULTI_FASTA_DNA or RNA or AA
					}
					sawFA = true;

					// end() stops before the line break, so +1 skips one break character to reach
					// the residues; a header that ends the chunk leaves none.
					off = Math.min( match.end() + 1, numRead );
					// At most 100 characters are taken, fewer when the chunk ends sooner. Line
					// breaks among them do not affect residueType.
					if( numRead - off >= 100 )
					{
						residues = new char[100];
						s.getChars( off, off + 100, residues, 0 );
					}
					else
					{
						residues = new char[numRead - off];
						s.getChars( off, numRead, residues, 0 );
					}

					seqType = residueType( residues );

					// A second header in the same chunk also means more than one record.
					if( match.find() ) //still in the same buffer
					{
						fr.close();
						return "MULTI_FASTA_" + seqType;
					}
				}
			}
			fr.close();
			if( sawFA )
				return "FASTA_" + seqType; //FASTA_DNA or FASTA_RNA or FASTA_AA

			// No '>' line found. Read errors also end in UNK, after the stack trace is printed.
			return UNK;
		}
		catch( FileNotFoundException fnfe )
		{
			fnfe.printStackTrace();
		}
		catch( IOException ioe )
		{
			ioe.printStackTrace();
		}

		return UNK;
	}

//  DETECT VARIOUS TYPES OF BIO-DATA FORMATS AND TYPES THAT MAY BE CONTAINED IN A STRING.
//  Checks at most the first 1000 characters.
//  RETURNS=
//     "DNA" if only nucleotide codes and no amino acid codes or '>' were found,
//     "UNK" = unknown or improper format or data type otherwise.
//
	public static String identifyBioTextType( String text )
	{
		char c = '\0';
		boolean isMarkup = false; //labeled 'markup' to signal that it does NOT
		//necessarily indicate an XML type but simply that it may
		int maxChecks = 1000;
		int dnaCtr = 0;
		int nucCtr = 0; //number of 'n', or ambiguous nucleotides found
		int rnaCtr = 0;
		int aaCtr = 0;
		int totalCtr = 0;
		int fastaCtr = 0; //number of >'s found in text
		for( int i = 0; i < maxChecks && i < text.length(); i++ )
		{
			c = text.charAt( i );

			if( Character.getType( c ) == Character.LINE_SEPARATOR && totalCtr > 0 )
			{
			}
			if( Character.isWhitespace( c ) )
				continue;
			totalCtr++;
			switch( Character.toLowerCase( c ) )
			{
				case '>':
				{
					fastaCtr++;
					break;
				} //end case >
				case '<':
				{
					isMarkup = true;
					break;
				} //end case <
				case 'a':
				case 'c':
				case 'g':
				case 't':
				{
					dnaCtr++;
					break;
				}
				case 'u':
				{
					rnaCtr++;
					break;
				}
				case 'd':
				case 'e':
				case 'f':
				case 'h':
				case 'i':
				case 'k':
				case 'l':
				case 'm':
				case 'p':
				case 'q':
				case 'r':
				case 's':
				case 'v':
				case 'w':
				case 'y':
				{
					aaCtr++;
					break;
				}
				case 'n':
				{
					nucCtr++;
					break;
				}
			}
		} //end for loop through first n characters of text to identify characters

		if( dnaCtr > 0 && aaCtr < 1 && fastaCtr < 1 )
			return DNA;
		return UNK;
	}
}
