package com.misalio.stringsearch;

/**
 * The letters of a sequence alphabet. Type 0 is DNA: the bases A C G T U, N
 * and the IUPAC ambiguity codes, in upper and lower case (soft-masked FASTA
 * is lower case). mapCharToInt numbers A C G T as 0 to 3 and everything else
 * as 4.
 */
public class Alphabet {

	public static final int DNA = 0;

	private static final String DNA_CHARS = "ACGTUNRYKMSWBDHV";

	private int type = DNA;
	private boolean caseInsensitive = false;

	public Alphabet(int type) {
		this.type = type;
	}

	/**
	 * @return true for a DNA letter of either case, false for anything else
	 *         (line ends, spaces, digits, '>')
	 */
	public boolean isDNA(char c) {
		return DNA_CHARS.indexOf(Character.toUpperCase(c)) > -1;
	}

	/**
	 * A 0, C 1, G 2, T and U 3, anything else 4. Lower case letters map to 4
	 * unless the alphabet is case insensitive.
	 */
	public int mapCharToInt(char c) {
		if (caseInsensitive)
			{ c = Character.toUpperCase(c); }
		switch (c) {
		case 'A':
			return 0;
		case 'C':
			return 1;
		case 'G':
			return 2;
		case 'T':
		case 'U':
			return 3;
		default:
			return 4;
		}
	}

	public void setCaseInsensitive(boolean caseInsensitive) {
		this.caseInsensitive = caseInsensitive;
	}
}
