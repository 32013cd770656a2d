package com.misalio.sequtils;

/**
 * Simple tokenizer class modeled after the Java-style tokenizer class.  The
 * primary goal is to be able to determine separation of nucleic acid sequences
 * for stripping it of other text.
 */

public class SeqTokenizer
{
    protected String inSeq;
    protected boolean hasDnaWord, moreCodons;
    protected int inSeqLength;
    protected int numCodonsSeen;
    protected int curInSeqPosition;

    private String dnaWord;

    protected char tokenValue;
    protected String CODON, nextCodon;
    protected char AA;

    protected int TokenType, nextTokenType;

    /**
     * Holds the character class for each ASCII code 0 to 127. Entries start at 0, which matches
     * UNDEFINED_CHAR.
     */
    protected int[] asciiArray = new int[128];

    static int NO_MORE_TOKENS = -1;

    static int UNDEFINED_CHAR = 0;
    /**
     * The switch in nextToken uses the literals 1, 3 and 4, so changing these values requires
     * changing its cases too.
     */
    static int ORDINARY_CHAR = 1;
    static int WHITESPACE_CHAR = 2;
    static int NUCLEOTIDE_CHAR = 3;
    static int DELIMITER_CHAR = 4;

    static int DNA_TOKEN = 5;

    private CodonTranslator codonTl8r = new CodonTranslator( CodonTranslator.STANDARD );


    public SeqTokenizer()
    {
    }


    public SeqTokenizer( String inString ) throws Exception
    {
        inSeq = inString;

        // A null inString throws here. By default only nucleotide characters are classified, so
        // until other setters are called, each nextToken returns all remaining nucleotides as one
        // DNA_TOKEN.
        inSeqLength = inSeq.length();
        // set current sequence position
        curInSeqPosition = 0;
        numCodonsSeen = 0;

        /** Default nucleic acid chars are set from values given
         * in hexadecimal form.  Below is their ascii table
         * Dec  Hex     Dec  Hex    Dec  Hex
         * a    61      A    41     c     63
         * C    43      g    67     G     47
         * t    74      T    54     u     75
         * U    55      */
        int[] nucChars = { 0x61, 0x41, 0x63, 0x43,
                           0x67, 0x47, 0x74, 0x54,
                           0x75, 0x55 };
        setNucleotideChars( nucChars );
    }


    public String getDnaWord( )
    {
        if( hasDnaWord )
            return dnaWord;

        return null;
    }


    public char getTokenValue( )
    {
        return tokenValue;
    }

    public boolean hasMoreCodons( )
    {
        return moreCodons;
    }


    /// nextCodon( ) is not yet implemented.  DO NOT USE. //
    public String nextCodon( )
    {
        return CODON;
    }


    /**
     * nextToken( )is simply a method that scans forward in the sequence and
     * returns recognized tokens.
     */
    public int nextToken( )
    {
        // Once the position reaches the end, every call returns NO_MORE_TOKENS.
        if( curInSeqPosition >= inSeqLength )
            return NO_MORE_TOKENS;

         try{
        char curChar;

        // if luck is with us, the next token will be set here.
        // establish a new string buffer for a dna word.

        StringBuffer DnaWordSB = new StringBuffer();

        /* set dnaWord boolean to false and the next token type
           to -1.  If there is more text after the identified token,
           consider this to be the next token to be searched for. */
        hasDnaWord = false;
        nextTokenType = -1;

        while( curInSeqPosition < inSeqLength )
        {
            // get the character at the current position as a char primitive
            curChar = inSeq.charAt( curInSeqPosition );

            /* we don't recognize chars outside of the 0-127 range */
            if( curChar > 127 )
            { curInSeqPosition++;
                continue; }

            /* branch on the kind of character we're talking about */
            switch( asciiArray[ curChar ] )
            {
            case 1: // the character is a one of the ordinary characters
                // An ordinary character that ends a word is not consumed. The word is returned now
                // and the character on the next call, while tokenValue holds the word's last base.
                if( DnaWordSB.length() > 0 )
                {
                    dnaWord = DnaWordSB.toString();
                    hasDnaWord = true;
                    nextTokenType = ORDINARY_CHAR;
                    tokenValue = dnaWord.charAt( ( dnaWord.length() -1 ) );
                    return DNA_TOKEN;
                }

                tokenValue = curChar;
                curInSeqPosition++;
                return ORDINARY_CHAR;

            case 3: // the character is a nucleotide, add to the string buffer
                DnaWordSB.append( curChar );
                break;

            case 4: // the character is a delimiter char, but have we noticed
                // other nucleotides prior?
                if( ( DnaWordSB.length() > 0 ) )
                { // a nucleotide word has been noticed
                    // The delimiter is consumed and reported in tokenValue alongside the word. A
                    // delimiter with no pending word is skipped.
                    dnaWord = DnaWordSB.toString();
                    hasDnaWord = true;
                    curInSeqPosition++;
                    tokenValue = curChar;
                    return DNA_TOKEN;
                }
                break;

            // Falls through to default, so undefined and whitespace characters both just advance
            // the position.
            case 0: // the character is none of the above.  Ignore it and
                //  keep searching.

            default: // defaults, including whitespace, are being ignored.

            }

            curInSeqPosition++;
        }
        // Reaching the end always yields DNA_TOKEN, even with an empty buffer: whitespace-only
        // input gives hasDnaWord true and an empty dnaWord.
        dnaWord = DnaWordSB.toString();
        hasDnaWord = true;
        return DNA_TOKEN;
         }

         catch( Exception x )
         { System.out.println( x + " occurred in SeqTokenizer.nextToken()." );
         // -9999 signals an exception and matches no token constant.
         return -9999; }
    }


    /** nextTranslatedCodon( ) is not yet implemented.  DO NOT USE. */
    public char nextTranslatedCodon( )
    {
        return AA;
    }


    /**
     * Removes Nucleotide types from the token types
     */
    public void resetNucleotideChars( )
    {
        int L = asciiArray.length;
        for( int i = 0; i < L; i++ )
        {
            if( asciiArray[ i ] == NUCLEOTIDE_CHAR )
                asciiArray[ i ] = UNDEFINED_CHAR;
        }
    }


    /**
     * Removes Ordinary chars from the token types
     */
    public void resetOrdinaryChars(  )
    {
        int L = asciiArray.length;
        for( int i = 0; i < L; i++ )
        {
            if( asciiArray[ i ] == ORDINARY_CHAR )
                asciiArray[ i ] = UNDEFINED_CHAR;
        }
    }


    /**
     * Sets all other characters back to undefined
     */
    public void resetSyntax( )
    {
        // Also clears the default nucleotide classes set by the constructor.
        asciiArray = new int[ 128 ];
    }


    /**
     * Removes Whitespace chars from the token types
     */
    public void resetWhitespaceChars( )
    {
        int L = asciiArray.length;
        for( int i = 0; i < L; i++ )
        {
            if( asciiArray[ i ] == WHITESPACE_CHAR )
                asciiArray[ i ] = UNDEFINED_CHAR;
        }
    }


    public void setDelimiterChars( int[] delimChars )
    {
        int L = delimChars.length;
        for( int i = 0; i < L; i++ )
        {
            // Codes must lie in 0 to 127 or the array index throws. A code set again takes the
            // newest class.
            asciiArray[ delimChars[ i ] ] = DELIMITER_CHAR;
        }
    }


    public void setDelimiterChars( int delimChar )
    {
        asciiArray[ delimChar ] = DELIMITER_CHAR;
    }


    public void setNucleotideChars( int [] nucChars )
    {
        int L = nucChars.length;
        for( int i = 0; i < L; i++ )
        {
            asciiArray[ nucChars[ i ] ] = NUCLEOTIDE_CHAR;
        }
    }


    public void setNucleotideChars( int nucChar )
    {
        asciiArray[ nucChar ] = NUCLEOTIDE_CHAR;
    }


    public void setOrdinaryChars( int[] ordChars )
    {
        int L = ordChars.length;
        for( int i = 0; i < L; i++ )
        {
            asciiArray[ ordChars[ i ] ] = ORDINARY_CHAR;
        }
    }


    public void setOrdinaryChars( int ordinaryChar )
    {
        asciiArray[ ordinaryChar ] = ORDINARY_CHAR;
    }


    public void setWhitespaceChars( int[] whiteChars )
    {
        int L = whiteChars.length;
        for( int i = 0; i < L; i++ )
        {
            asciiArray[ whiteChars[ i ] ] = WHITESPACE_CHAR;
        }
    }


    public void setWhitespaceChars( int whiteChar )
    {
        asciiArray[ whiteChar ] = WHITESPACE_CHAR;
    }

}
