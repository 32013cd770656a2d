package com.misalio.sequtils;

import com.misalio.utility.IDmanager;

import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.Hashtable;

/**
 * A simple class to act as a fast DNA sequence file cache.
 */
public class SimpleSeqDB implements Serializable
{

	private static final long serialVersionUID = 3760559797812016437L;

	// Declare the reference for a new IDManager object.  Stores information about
    // the sequences in the database, including data about the sequences themselves.
    private IDmanager seqIDs = new IDmanager();

    // Declare the reference for the "lazy" cache.
    private RandomAccessFile lazyCache = null;
    
    // Declare the reference for cache''s true DB storage file.
    private RandomAccessFile seqDB = null;

    // A private-based variable for the maximum size of the cache in bytes.
    private int maxCacheSize = 100000000;

    // Maps the seq names to the seq DNA locations in the RAE randomAccessDB file
    private Hashtable seqReferencesH = null;
    
    /** The carat is a positional int that tells what byte of the seqDB is currently
     *  point to as the next byte to be read or written. **/
    private int carat = 0;
    
    /** The newSeqOffset tells where the next new sequence is to be added.
     *  The carat can therefore be moved freely to look at the sequence files
     *  while new seqs can be added from the newSeqOffset loc. **/
    private int newSeqOffset = 0;
    
    
    /**
     * Class constructor 1.
     */
    public SimpleSeqDB()
    {

    }


    /**
     * Class constructor 2.
     * @param MBforCache (an integer to set how big the cache can be)
     */
    public SimpleSeqDB( int MBforCache )
    {
        // Megabytes here are 1,000,000 bytes; values above 2147 overflow int.
        setMaxCacheSize( MBforCache * 1000000 );
    }

    
    /**
     * getMaxCacheSizeInMB returns the maximum cache size in Megabytes.
     * @return
     */
    public int getMaxCacheSizeInMB( )
    {
        // Integer division truncates, so 1,500,000 bytes reports 1.
        return maxCacheSize / 1000000;
    }


    /**
     * getSeqDB is a method that returns the DBfile of the object.
     * @return
     */
    private RandomAccessFile getSeqDB( )
    {
        return seqDB;
    }


    public void insertSeq( SimpleSeqDBSeqInfo seqInf, SlimDNA dnaSeq )
    {
        // 100000 is only the initial capacity; the buffer grows for longer sequences.
        StringBuffer writeSB = new StringBuffer( 100000 );
        int L = dnaSeq.length();
        // Any read position held in carat is replaced by the append offset.
        carat = newSeqOffset;

        for( int i = 0; i < L; i++ )
        {
            writeSB.append( dnaSeq.baseAt( i ) ); 
            writeSB.length();
        }

    }

    
    /**
     * Sets the cache's memory size in bytes.
     * @param sizeInBytes
     */
    public void setMaxCacheSize( int sizeInBytes )
    {
        // No range check is made; a zero or negative value is stored as given.
        maxCacheSize = sizeInBytes;
    }
}
