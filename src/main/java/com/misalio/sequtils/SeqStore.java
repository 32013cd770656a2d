package com.misalio.sequtils;

import javax.swing.text.GapContent;
import javax.swing.text.StyleContext;

/**
 * A class used to store SeqDocument sequences.  Can also store the fasta identification 
 * header if provided.
 */
public class SeqStore implements Runnable
{
    // Determines how many new SeqDocs' to allow when the array of SeqDocs' needs room for
    // more SeqDocs'
    private short DOC_ARRAY_INCREMENT = 1;

    // Index of the last SeqDoc stored in the array.
    private short LAST_SEQ_INDEX = -1;
    
    /**
     * Equals LAST_SEQ_INDEX + 1 after every add; both are reset together in empty().
     */
    private int seqCount = 0;
    private int seqNameCount = 0;
    
    /**
     * Slots 0 through LAST_SEQ_INDEX are filled; any slot past that is unused.
     */
    private SeqDocument [] a_seqDocs = null;
    private String [] a_seqNames = null;
    private String [] a_fastaHeaders = null;
    
    /**
     * Add the dna sequence to the SeqDocument array.
     * @param doc
     */
    public void addSeqDoc( SeqDocument doc )
    {
        // Each time the array is full it grows by DOC_ARRAY_INCREMENT slots, one by default, so
        // every add past capacity copies all stored documents. A null doc is stored and counted
        // like any other.
        try{
            if( a_seqDocs == null )
            {
                a_seqDocs = new SeqDocument[ DOC_ARRAY_INCREMENT ];
                a_seqDocs[ 0 ] = doc;
                seqCount++;
                LAST_SEQ_INDEX++;
                return;
            }
            
            // The array is full when the last used index is its final slot.
            if( LAST_SEQ_INDEX >= ( a_seqDocs.length - 1 ) )
            {
                // Add enough room in the array for the seqs
                SeqDocument [] a_tmpDocs = new SeqDocument[ a_seqDocs.length + 
                                                    DOC_ARRAY_INCREMENT ];
                // Only the used slots are copied into the larger array.
                for( int i = 0; i <= LAST_SEQ_INDEX; i++ )
                {
                    a_tmpDocs[ i ] = a_seqDocs[ i ];
                }
                a_seqDocs = a_tmpDocs;
                a_seqDocs[ ++LAST_SEQ_INDEX ] = doc;
                seqCount++;
                return;
                
            }
            
            // Otherwise, new SeqDoc can be added to the array
            a_seqDocs[ ++LAST_SEQ_INDEX ] = doc;
            seqCount++;
            return;
            
        }
        catch( Exception ex )
        {
            // Errors are only printed, and the document is then not stored.
            System.out.println( ex + " occurred in " +
                                "SeqStore.addSeqDoc(SeqDocument).");
        }
    }
    
    /**
     * Returns true if the sequence array and its names are not null or zero length.
     * @return
     */
    public boolean areKnownSeqNames()
    {
        try{
            if( a_seqNames == null || seqNameCount < 1 )
                return false;
            return true;
        }
        catch( Exception ex )
        {
            System.out.println( ex + " occurred in " +
                                "SeqStore.areKnownSeqNames()." );
            return false;
        }
    }
    
    /**
     * Resets all data in the seqstore to null/0-length.
     */
    public void empty()
    {
        try{
            // The growth step is reset as well, not only the stored data.
            DOC_ARRAY_INCREMENT = 1;
            LAST_SEQ_INDEX = -1;
            seqCount = 0;
            seqNameCount = 0;
            a_seqDocs = null;
            a_seqNames = null;
            a_fastaHeaders = null;
        }
        catch( Exception ex )
        {
            System.out.println( ex + " occurred in " +
                                "SeqStore.empty()." );
        }
    }
    
    /**
     * Returns the number of dna seqs in the seq store.
     * @return
     */
    public int getNumberOfSeqs()
    {
        try{
            if( a_seqDocs == null )
            {
                return 0;
            }
            return seqCount;
        }
        catch( Exception ex )
        {
            System.out.println( ex + " occurred in " +
                                "SeqStore.getNumberOfSeqs()." );
            return -1;
        }
    }
    
    /**
     * Returns the seqdoc/seq for the seqnum requested.  Returns null if no seq exists.
     * @param docNum
     * @return
     */
    public SeqDocument getSeqDoc( int docNum )
    {
        try{
            // Bounded by LAST_SEQ_INDEX rather than the array length, so unused slots never reach
            // the caller.
            if( a_seqDocs == null || docNum < 0 || docNum > LAST_SEQ_INDEX )
                return null;
                
            return a_seqDocs[ docNum ];
            
        }
        catch( Exception ex )
        {
            System.out.println( ex + " occurred in " +
                                "SeqStore.addSeqDoc(SeqDocument)." );
            return null;
        }
    }
    
    /**
     * Returns the seqname for the seq requested.  Returns null if no name was
     * found (the arrays are shorter thanthat of the SeqStore arrays or no names).
     * @param seqNum
     * @return
     */
    public String getSeqName( int seqNum )
    {
        try{
            if( a_seqNames == null || a_seqNames.length < seqNum )
                return null;
            
            if( a_seqNames[ seqNum ] == null )
                return null;
            
            return a_seqNames[ seqNum ];
            
        }
        catch( Exception ex )
        {
            System.out.println( ex + " occurred in " +
                                "SeqStore.getSeqName(int)." );
            return null;
        }
    }
    
    public void run() {

    }

    /**
     * Returns true if a Seq Document exists for the seq index requested.
     * @param seqIndex
     * @return
     */
    public boolean seqExists( int seqIndex )
    {
        try{
            // seqCount < 1 is checked before a_seqDocs.length, so an empty store returns false
            // without touching the null array.
            if( seqIndex < 0 || seqCount < 1 || seqIndex >= a_seqDocs.length 
            		|| a_seqDocs[ seqIndex ] == null )
                return false;
            
            return true;
            
        }
        catch( Exception ex )
        {
            System.out.println( ex + " occurred in " +
                                "SeqStore.seqExists(int)." );
            return false;
        }

    }
    
    /**
     * Sets the fasta sequence headers for the sequence store.
     * @param a_headers
     */
    public void setFastaHeaders( String [] a_headers )
    {
        try{
            if( a_headers == null )
                return;
            
            // Keeps the caller's array itself, not a copy. A null argument leaves the previous
            // headers in place.
            a_fastaHeaders = a_headers;
        }
        catch( Exception ex )
        {
            System.out.println( ex + " occurred in " +
                                "SeqStore.setFastaHeaders(String[])." );
            ex.printStackTrace();
        }

    }
    
    /**
     * Sets the sequence names for the sequence store.
     * @param a_names
     */
    public void setSeqNames( String [] a_names )
    {
        try{
           if( a_names == null )
               return;
           
           // Keeps the caller's array itself, not a copy. A null argument leaves the previous
           // names in place.
           a_seqNames = a_names;
           seqNameCount = a_names.length;
        }
        catch( Exception ex )
        {
            System.out.println( ex + " occurred in " +
                                "SeqStore.setSeqNames(String[])." );
            ex.printStackTrace();
        }

    }
    
    /**
     * Creates and adds the seqdocs.  Overwrites all previous seqdocs (seqdoc 
     * arrays are reset to null) before creating and adding the new documents.  
     * Expects no previous data in the SeqStore.
     * @param a_seqs
     */
    public void setSeqs( String [] a_seqs )
    {
        try{
            if( a_seqs == null )
                return;
            
            // empty() also drops names and headers, so those must be set after this call, not
            // before.
            empty();
            
            // Create a style to use for the documents (remember, graphical data not
            // important for processing.
            StyleContext styContext = new StyleContext();
            
            for( int i = 0; i < a_seqs.length; i++ )
            {
                // Null entries are skipped and later documents move down: for {"ACG", null,
                // "TTA"}, "TTA" becomes document 1.
                if( a_seqs[ i ] == null )
                    continue;
                
                // GapContent starts with one implied newline, so the content is one character
                // longer than the sequence. The text is inserted in front of that newline.
                GapContent content = new GapContent( a_seqs[ i ].length() );
                content.insertString( 0, a_seqs[ i ] );
                addSeqDoc( new SeqDocument ( content, styContext ) );
                
            }
        }
        catch( Exception ex )
        {
            System.out.println( ex + " occurred in " +
                                "SeqStore.setSeqs(String[])." );
        }
    }
    
    public String toString()
    {
        return super.toString();
    }
}
