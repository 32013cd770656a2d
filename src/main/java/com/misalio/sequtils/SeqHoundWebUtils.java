package com.misalio.sequtils;

/**
 *  SeqHoundWebUtils is a class to provide web-based retrieval of sequence data from the SeqHound database.
 *  The class is currently still under construction.
 */
public class SeqHoundWebUtils {
	/**
	 * Query parameters are appended directly after the trailing question mark.
	 */
	String baseUrl = "http://seqhound.blueprint.org/cgi-bin/seqrem?";
}
