package com.misalio.sequtils;

/**
 * Sequence manipulations: reverse complement and translation in frame 1.
 */
public class SeqManip
{
	private static final String BASES  = "ACGTURYKMBVDHacgturykmbvdh";
	private static final String COMPLS = "TGCAAYRMKVBHDtgcaayrmkvbhd";

	private CodonTranslator translator = new CodonTranslator();

	public SeqManip()
	{}

	/**
	 * Keeps case. A-T, C-G, U to A and the IUPAC pairs R-Y, K-M, B-V, D-H are
	 * complemented; S, W, N and any other character stay as they are.
	 */
	public String reverseComplement(String seq)
	{
		if (seq == null)	{return null;}
		StringBuilder sb = new StringBuilder(seq.length());
		for (int i = seq.length() - 1; i > -1; i--)
		{
			char c = seq.charAt(i);
			int idx = BASES.indexOf(c);
			sb.append(idx < 0 ? c : COMPLS.charAt(idx));
		}
		return sb.toString();
	}

	/**
	 * Translates seq in frame 1, codon by codon; a partial last codon is left out.
	 */
	public String translate(String seq)
	{
		if (seq == null)	{return null;}
		StringBuilder sb = new StringBuilder(seq.length() / 3);
		for (int i = 0; i + 3 <= seq.length(); i += 3)
		{
			sb.append(translator.getAA(seq.substring(i, i + 3)));
		}
		return sb.toString();
	}

	public String seqTranslator(String seq)
	{
		return translate(seq);
	}
}
