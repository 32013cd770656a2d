/*
 * Translates a three-letter nucleotide codon, in either case and with u read as t, into a
 * one-letter amino acid code. getAA picks a table from the active genetic code, but both of its
 * branches call translateStandard, so every code number gives the standard translation. Results
 * are '*' for stop codons, '0' when the input is not exactly three characters long, and 'X' when a
 * letter checked at its position is not t, u, c, a or g.
 */
package com.misalio.sequtils;

public class CodonTranslator
{
	/**
	 * Table selector read by getAA; 0 (STANDARD) is the default, and any other value is stored
	 * without being checked.
	 */
	private int activeGeneticCode = 0;
	
	public static final int STANDARD = 0;
	
	public CodonTranslator()
	{}
	
	public int getActiveGeneticCode()
	{
		return activeGeneticCode;
	}
	
	public void setActiveGeneticCode(int newActiveGeneticCode)
	{
		this.activeGeneticCode = newActiveGeneticCode;
	}
	
	public CodonTranslator(int activeCode)
	{
		setActiveGeneticCode(activeCode);
	}
	
	/**
	 * The '0' start value is never returned as is, since both branches overwrite it with
	 * translateStandard's result.
	 */
	public char getAA(String codon)
	{
		char result = '0';
		
		if (getActiveGeneticCode()==STANDARD )
			{ result = this.translateStandard(codon); }
		
		else
		{ result = this.translateStandard(codon); }
				
				
		return result;
		
	}
	

	
	
	/**
	 * Walks nested switches on the first, second and, when needed, third letter. Where two letters
	 * settle the amino acid the third is never read, so "tcn" gives 'S' while "tan" gives 'X'.
	 * Trace: "ATG" becomes "atg", then 'a', then 't', then 'g', which returns 'M'.
	 */
	private char translateStandard(String codon)
	{
		if (codon.length()<3)	{return '0';}
		if (codon.length()>3)	{return '0';}
		
    // Lowercasing lets uppercase input reach the lowercase cases; a null codon has already thrown
    // a NullPointerException at the length check.
    codon = codon.toLowerCase();
		switch (codon.charAt(0))
		{
			case 't':
			case 'u':
			{
				switch(codon.charAt(1))
				{
					case 't':
					case 'u':
					{
						switch(codon.charAt(2))
						{
							case 't':
							case 'u':
							case 'c': return 'F';
							case 'a':
							case 'g': return 'L';
							default: return 'X';
						}
						
					} //end switch codon.charAt(2)
					case 'c':
					{
						return 'S';
					}
					case 'a':
					{
						switch(codon.charAt(2))
						{
							case 't':
							case 'u':
							case 'c': return 'Y';
							
							case 'a':
							case 'g': return '*';
							default: return 'X';
						}
						
					} // end switch(codon.charAt(2)
					case 'g':
					{
						switch(codon.charAt(2))
						{
							case 't':
							case 'u':
							case 'c': return 'C';
							
							// "tga" is a stop codon, while "tgg" gives tryptophan.
							case 'a': return '*';
							case 'g': return 'W';
							default: return 'X';
						}
					} //end switch(codon.charAt(2)
					default:
					{  return 'X';  }
			
				}
			} //end switch codon(1)
			case 'c':
			{
				switch (codon.charAt(1) )
				{
					case 't':
					case 'u':
					{	return 'L';  }
					case 'c':
					{	return 'P';  }
					case 'a':
					{
						switch(codon.charAt(2))
						{
							case 't':
							case 'u':
							case 'c': return 'H';
							
							case 'a':
							case 'g': return 'Q';
							
							default: return 'X';
						}
					} //end switch 'ca'
					case 'g':
					{  return 'R';  }
					default: return 'X';
				}
			} //end switch codon(1)
			case 'a':
			{
				switch (codon.charAt(1) )
				{
					case 't':
					case 'u':
					{
						switch(codon.charAt(2))
						{
							case 't':
							case 'u':
							case 'c': return 'I';
							// "ata" gives 'I', so only "atg" gives 'M'.
							case 'a': return 'I';
							case 'g': return 'M';
							default: return 'X';
						}
					} // end switch 'at'
					 case 'c':
					{	return 'T';  }
					 case 'a':
					{
						switch(codon.charAt(2))
						{
							case 't':
							case 'u':
							case 'c': return 'N';
							
							case 'a':
							case 'g': return 'K';
							
							default: return 'X';
						}
					} //end switch 'aa'
					case 'g':
					{
						switch (codon.charAt(2))
						{
							case 't':
							case 'u':
							case 'c': return 'S';
							case 'a': 
							case 'g': return 'R';
							default: return 'X';
						} //end switch 'ag'
					}
					default: return 'X';
					
				} //end switch(codon.charAt(1))
			} //end case 'a'
			case 'g':
			{
				switch(codon.charAt(1))
				{
					case 't':
					case 'u':
					{ return 'V';  }
				
					case 'c':
					{  return 'A';  }
					case 'a':
					{
						switch(codon.charAt(2))
						{
							case 'a':
							case 'g': return 'E';
							
							case 'c':
							case 't':
							case 'u': return 'D';
							
							default: return 'X';
						}
					} //end switch 'ga'
					case 'g':
					{  return 'G'; }
					default:  return 'X';
				
				}
			}   //end case g
		} // end switch ( codon.charAt(0))
		
		// Reached only when the first letter is not t, u, c, a or g, as in "nnn".
		return 'X';
	} //end translateStandard
	
	
	
}
