package com.misalio.sequtils;

import java.io.File;
import java.net.URL;
import java.util.Date;

/**
 * SimpleSeqDBSeqInfo stores information about a sequence stored in SlimDNA format,
 * including the sequence's information such as its original URL location and the most
 * current local filesystem location.
 */
public class SimpleSeqDBSeqInfo 
{
	
	/** URL_TYPE is an enum representing the type of URL location. **/
	public enum URL_TYPE
	{
		/**
		 * Declaration order fixes each constant's ordinal, so inserting a constant shifts the
		 * ordinals of those after it.
		 */
		LOCAL, HTTP, FTP, SEQDB;
	}
	
	/** The seqID number will be equal to the index number for the sequence in the DB **/
	int seqID = 0;
	
	/** inCache is a boolean true or false value telling if the sequence is cached. **/
	boolean inCache = false;
	
	/** inDB is a boolean true or false value telling if the sequence is right now in the database. **/
	boolean inDB = false;
	
	/** rafBeginPtr stores the long value of the sequence's beginning byte **/
	long rafBeginPtr = -1;
	
	/** the seqLength yields the length of the sequence; its useful to have outside of the
	 * RAE location. **/
	int seqLength = 0;
	
	/**  the original URL may be manually supplied or determined from information
	 * stored in the downloaded file.  if no URL was supplied, the next best filepath
	 * to the original location will be supplied in localFile. **/
	URL origLocation = null;
	
	/** local_file_location reports the next best location of the sequence.
	 * The best location is the original URL (see above).  if the original
	 * location is inaccessible for whatever reason, the localFile points
	 * to the next best fs location for the sequence. **/
	File localFile = null;
	
	/** srcSeqFormat is a descriptor of the original sequence source format such as
	 * fasta, GenBank or SID.  Local SID vs. AID SID is determined by the seqtype indicator. **/
	short srcSeqFormat = -1; 
	
	/** version shows the date of the source sequence file when last downloaded.
	 * If its contents should be compared with the Local_file_location, the
	 * version can be compared to the local's filelastmodification-date. **/
	Date version = null;
	
	/**
	 * checkVersion tells if the version can be checked, which requires
	 * that an original location was supplied.
	 * @return
	 */
	public boolean checkVersion()
	{
        // Can't really check the version if a URL was never supplied...
	    if( origLocation == null )
	        return false;
		
		// Only the presence of origLocation is tested. No location is contacted and version is not
		// read here.
		return true;
	}
	
	public void retrieveCurrentSequence()
	{
		
	}
	
}
