package com.misalio.retromap;

import com.misalio.sequtils.FastaFormatReader;
import com.misalio.sequtils.SeqManip;
import com.misalio.sequtils.SlimDNA;
import com.misalio.stringsearch.StringSearch;
import com.misalio.utility.RedBlackTree;
import com.misalio.utility.RedBlackTreeNode;
import com.misalio.utility.XMLtoken;
import com.misalio.utility.XMLtokenizer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.InvalidParameterException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JProgressBar;

/**
 * 
 *      <p> The RmTools class will primarily be used to grab both
 * 			sequences with a length of n that is upstream and downstream from hits,
 *     		aligned against each other in a blast2seqs search.
 *     <p> The surrounding regions might contain LTR sequence for full
 *          retrotransposons. The sequences for putative LTRs can be
 *          extracted.
 */
public class RmTools {
	/**
	 * The SeqManip object will be loaded when we want to do any sequence
	 * manipulation like reverse complementing, translating etc:
	 */
	private SeqManip manip = null;
	
	/**
	 * The defaultOutputFile is the name of a file used when writing
	 * any data to a file:
	 */
	private File defaultOutputFile = null;
	
	/**
	 * The appLink will be a reference to the current retromap 
	 * object that is being used, if there is one. If this object
	 * is running stand alone, this will be null:
	 */
	private RetroMapGui appLink = null;
	
	/**
	 * The FastaFormatReader object will be loaded when any sequences
	 * need to be extracted from any files:
	 */
	private FastaFormatReader ffr = null;
	
	/**
	 * The LTR_SEARCH_SEQ_LENGTH is a parameter to tell this program
	 * how long sequences should be blasted when trying to locate LTRs
	 */
	private int LTR_SEARCH_SEQ_LENGTH =  10000;
	
	/**
	 * The Ssearch object will be a StringSearch object, used to run
	 * blast2seqs searches
	 */
	private StringSearch Ssearch = null;

	/**
	 * The OPTIONS_V is a vector of options that the user can specify:
	 */
	private Vector<String> OPTIONS_V = null;
	
	/**
	 * The fchooser is a static fileChooser shared by all instances:
	 */
	private static javax.swing.JFileChooser fchooser = null;
	
	/**
	 * Constructor:
	 */
	public RmTools(RetroMapGui hmgui){
		// A null GUI leaves appLink null. extractLtrElementsForHits, getFastaReader and
		// getHitAnnotatedNeighborsFromXML all call through appLink.
		if(hmgui != null){
			appLink = hmgui;
		}
	}
	
	/**TSD checking is not implemented; this method always returns null.
	 * 
	 * @param ltrA
	 * @param ltrB
	 * @return null
	 */
	public Object[] checkForTSD(LTRinfo ltrA, LTRinfo ltrB){
		return null;
	}
	
	/**Converts the LTR positions found relative to the searched flanking
	 * sequences into positions on the reference sequence.
	 * 
	 * The positions array should adhere to the following formatting:
	 *	[0] 5' LTR beginning
	 *	[1] 5' LTR end
	 *	[2] 3' LTR beginning
	 *	[3] 3' LTR end
	 *	[4] number of identical bases
	 *	[5] number of bases compared
	 * 
	 * @param positions
	 * @param hitDat
	 */
	void convertRelativeLTRpositionsToActualRefseqLocations(int[] positions, HitData hitDat){
		// Works in place on positions. A null argument leaves it unchanged. LTR_SEARCH_SEQ_LENGTH
		// must equal the window length used by getUpstreamSeq and getDownstreamSeq for the same
		// hit, or the offsets below are wrong.
		if(positions == null || hitDat == null){
			return;
		}
		boolean isSenseHit = true;
		if(hitDat.getStrand() == '-'){
			isSenseHit = false;
		}
		
		if(isSenseHit){
			//the upstream search seq would start before the beginning of the refseq:
			if(hitDat.getHitBegin()-LTR_SEARCH_SEQ_LENGTH - 1 < 0){
				// The upstream window was clamped to the start of the refseq, so its relative
				// positions only shift by one.
				--positions[0];
				--positions[1];

			}
			else{
				// Maps the upstream window back onto the refseq. With hitBegin 15000 and the
				// default length 10000, relative position 1 becomes 15000 - 10000 - 1 + 1 = 5000.
				positions[0] = hitDat.getHitBegin() - 
							LTR_SEARCH_SEQ_LENGTH - 1 + positions[0];
				positions[1] = hitDat.getHitBegin() - 
							LTR_SEARCH_SEQ_LENGTH - 1 + positions[1];
			}
			//downstream LTR positions are offset from the hit end:
			positions[2] = hitDat.getHitEnd() + positions[2];
			positions[3] = hitDat.getHitEnd() + positions[3];
		}
		else{
			//antisense: positions count back from the hit coordinates. The upstream window is
			//shorter where getUpstreamSeq clamped it at the end of the refseq.
			int upLength = Math.min(LTR_SEARCH_SEQ_LENGTH,
							hitDat.getSourceRefSeqData().getLength() - hitDat.getHitBegin() - 1);
			positions[0] = hitDat.getHitBegin() + 
							upLength - positions[0] +1;
			// On '-' hits the windows were reverse complemented, so relative positions count
			// backwards. With hitBegin 20000 and length 10000, relative position 1 becomes 30000.
			// As a result [0] > [1] and [2] > [3] on this strand.
			positions[1] = hitDat.getHitBegin() + 
							upLength - positions[1] +1;
			positions[2] = hitDat.getHitEnd() - positions[2];
			positions[3] = hitDat.getHitEnd() - positions[3];
		}	
		return;
	}
	/**This function doesn't actually check to see if the file is set, it
	 * checks to see if the reference is set.
	 * 
	 * @return
	 */
	public boolean defaultOutputFileIsSet(){
		if(defaultOutputFile == null){
			return false;
		}
		return true;
	}
	
	/**This method is used to check if a element has already been extracted
	 * 
	 * @param elements
	 * @param refIdx
	 * @return
	 */
	private boolean elementAlreadyExtracted(Vector[] elements, int refIdx) {
		// The newest element must be the last entry of elements[refIdx]. It is compared against
		// every earlier entry, and the earlier entries are kept sorted by their lower coordinate
		// ([0]). Fewer than two entries means there is nothing to compare, so it counts as new.
		int vecSize = elements[refIdx].size();
		if(vecSize < 2){
			return false;
		}
		int[] testElement = null;
		int[] compareElement = null;
		testElement = (int[])elements[refIdx].get(vecSize -1);
		//index 0 should have first pos
		//index 1 should have last pos
		for(int i=0; i<vecSize -1; i++){
			compareElement = (int[])elements[refIdx].get(i);
			// An element lying wholly before an earlier one, with both of its ends below that
			// one's start, belongs in front of it.
			if( (testElement[0] < compareElement[0]) ){
				if( (testElement[1] < compareElement[0]) ){
					//move the new element in front of this one:
					elements[refIdx].add(i, testElement);
					// The insert above shifted the tail, so cutting back to the old size drops the
					// trailing copy of the new element. The vector stays sorted, with each element
					// stored once.
					elements[refIdx].setSize(vecSize);
					return false;
				}
			}
			// Only shared endpoints count as a duplicate. Elements that overlap without sharing an
			// endpoint are kept as separate elements.
			if( (testElement[0] == compareElement[0]) ||
				(testElement[1] == compareElement[1]) ||
				(testElement[1] == compareElement[0]) ||
				(testElement[0] == compareElement[1]) ){
				
				//remove, this is a duplicate
				elements[refIdx].setSize(vecSize -1);
				// The duplicate at the tail is removed, so the vector holds only the first copy
				// found.
				return true;
			}
			// The last earlier entry has been checked with no match, so the new element stays at
			// the end.
			if(i == vecSize-2){
				//a new element is present:
				return false;
			}
		}
		return true;
	}
	/**This method searches for LTRs around the hits of putative retrotransposons
	 * by running blast2seqs on the up- and downstream sequences of each hit.
	 * 
	 * outputOptions configures which files are made.
	 */
	public void extractLtrElementsForHits(Vector<String> outputOptions){
		//if there is no blast2seqs file specified, than we cannot do this:
		if(appLink.getBlast2SeqsLocation() == null){
			return;
		}
		if(defaultOutputFile == null){
			return;
		}
		String tempS = null;
		boolean makeTDF = false;
		boolean make5Ponly = false;
		boolean make3Ponly = false;
		boolean makeFLE = false;
		boolean makeBMS = false;
		boolean makeOrigHits = false;
		if(outputOptions != null && outputOptions.size() >0 ){
			for(int i=outputOptions.size()-1; i>-1; i--){
				tempS = outputOptions.get(i);
				if(tempS.equalsIgnoreCase("tdf")){
					makeTDF = true;
				}
				else if(tempS.equalsIgnoreCase("both")){
					make5Ponly = true;
					make3Ponly = true;
				}
				else if(tempS.equalsIgnoreCase("5LTR")){
					make5Ponly = true;
				}
				else if(tempS.equalsIgnoreCase("3LTR")){
					make3Ponly = true;
				}
				else if(tempS.equalsIgnoreCase("fullL")){
					makeFLE = true;
				}
				else if(tempS.equalsIgnoreCase("BLAST_SEQS")){
					makeBMS =true;
				}
				else if(tempS.equals("ORIG_HIT")){
					// Unlike the other options, this one is matched case sensitively.
					makeOrigHits = true;
				}
			}
		}
		//objects we need to have access to:
		int numRefSeqs = appLink.getRefSeqDataVec().size();
		int numHits = appLink.getHitDataVec().size();
		Vector[] wholeElementLocations = new Vector[numRefSeqs];
		int[] elementData = new int[2];
		
		int[] refIDs = new int[numRefSeqs];
		
		//objects used to store things
		RefSeqData rDat = null;
		HitData hDat = null;
		for(int i=0 ; i<numRefSeqs; i++){
			rDat = appLink.getRefSeqDataVec().get(i);
			refIDs[i] = rDat.getID();
			wholeElementLocations[i] = new Vector();
		}

		//blast result
		String Bl2SeqResult = null;
		//ltrPositions holds the start/end positions of the identified LTRs
		int[] ltrPositions = null;
		LTRinfo ltr = null;
		
		//search object
		if(Ssearch == null){
			Ssearch = new StringSearch();
		}
		
		
		javax.swing.JProgressBar progbar = new javax.swing.JProgressBar(JProgressBar.HORIZONTAL);
		progbar.setStringPainted(true);
		appLink.getStatusBar().setCenterComponent(progbar);
		appLink.getStatusBar().setLeftText("Searching for ltrs for " + numHits + " putative elements");
		// The bar uses its default range. With fewer than 100 hits this is 0, so the bar advances
		// on every hit after the first.
		int pbarIncrement = numHits/100;
		int nextPbarUpdate = 0;
		
		//sort the vector of hits:
		HitData_Comparator hcomp = new HitData_Comparator(HitData_Comparator.NAME);
		// Sorts the application's shared hit vector in place, so the order seen by other users of
		// getHitDataVec changes too.
		Collections.sort(appLink.getHitDataVec(),hcomp);
		
		//search the HitDatas for LTRs:
		for(int i=0; i<numHits; i++){
			hDat = appLink.getHitDataVec().get(i);
			if(hDat.isHidden()){
				continue;
			}
			//update the progress bar
			if(i > nextPbarUpdate){
				progbar.setValue(progbar.getValue()+1);
				nextPbarUpdate = pbarIncrement + nextPbarUpdate;
				appLink.repaint();
			}
			
			rDat = hDat.getSourceRefSeqData();
			
			//search the refseq datas:
			for(int j=0 ; j<numRefSeqs; j++){	
				if(rDat.getID() == refIDs[j] ){
					String upSeq = getUpstreamSeq(hDat, LTR_SEARCH_SEQ_LENGTH);
					String dnSeq = getDownstreamSeq(hDat, LTR_SEARCH_SEQ_LENGTH);
						
					//blast the two sequences against each other:
					//this is a time consuming task to do:
					try {
						Bl2SeqResult = Ssearch.RunBlast2Seqs(upSeq, dnSeq, appLink.getBlast2SeqsLocation());
					} catch (Exception e) {
						e.printStackTrace();
						// A failed blast2seqs run skips this hit.
						Bl2SeqResult = null;
					}
					if(Bl2SeqResult == null){
						break;
					}
					ltrPositions = identifyLTRs(Bl2SeqResult);
					if(ltrPositions == null){
						// No LTR pair was identified for this hit, so nothing is recorded or
						// written for it.
						break;
					}
					//update the ltrPositions to use the real refseq positions
					convertRelativeLTRpositionsToActualRefseqLocations(ltrPositions, hDat);
					
					//check ltrPositions[] to see if we already have this element
					elementData = new int[4];
					// Index 0 must hold the lower coordinate for elementAlreadyExtracted. On '-'
					// hits the 3' end ([3]) is the lower one, so the ends are swapped.
					if(hDat.getStrand()== '+'){
						elementData[0] = ltrPositions[0];
						elementData[1] = ltrPositions[3];
					}
					else{
						elementData[0] = ltrPositions[3];
						elementData[1] = ltrPositions[0];
					}
					elementData[2] = ltrPositions[4];
					elementData[3] = ltrPositions[5];
					// Appended before the duplicate check, which expects the new element as the
					// last entry.
					wholeElementLocations[j].add(elementData);
					
					//call duplicate checker to see if this element had been recorded yet
					if(! elementAlreadyExtracted(wholeElementLocations, j)){
						//add the ltr information to the hDat
						ltr = new LTRinfo();
						// The 5' LTR is attached before the 3' one. scoreLTRs reads getLtrs()[0]
						// as the 5' LTR and getLtrs()[1] as the 3' LTR.
						ltr.setLTRID(appLink.getLtrIDmgr().newID());
						ltr.setTypeOfLTR(LTRinfo.FIVE_PRIME);
						ltr.setStartLocation(ltrPositions[0]);
						ltr.setStopLocation(ltrPositions[1]);
						ltr.setIdenticalBaseCnt(ltrPositions[4]);
						ltr.setBasesCompared(ltrPositions[5]);
						ltr.setParent(hDat);
						hDat.setLTR(ltr);
						
						ltr = new LTRinfo();
						ltr.setLTRID(appLink.getLtrIDmgr().newID());
						ltr.setTypeOfLTR(LTRinfo.THREE_PRIME);
						ltr.setStartLocation(ltrPositions[2]);
						ltr.setStopLocation(ltrPositions[3]);
						ltr.setIdenticalBaseCnt(ltrPositions[4]);
						ltr.setBasesCompared(ltrPositions[5]);
						ltr.setParent(hDat);
						hDat.setLTR(ltr);
						
						//process the hit now knowing it is unique:
						scoreLTRs(hDat);
						
						if(makeOrigHits){
							writeOrigHitSeqs(hDat);
						}
						if(makeFLE){
							writeCompleteElementSeqFile(ltrPositions, hDat);
						}
						if(makeTDF){
							writeTabDelimitedLtrInfoFile(ltrPositions, hDat);
						}
						if(make5Ponly || make3Ponly){
							writeLTRseqFile(make5Ponly,make3Ponly, ltrPositions, hDat);
						}
						if(makeBMS){
							writeBlastImportMatchSeqsForFE(hDat);
						}
					}
				}
			}
		}
		appLink.getStatusBar().removeCenterComponent();
		appLink.getStatusBar().setLeftText("Completed LTR search");
		Importer imp = new Importer();
		imp.setAppLink(appLink);
		try {
			// Runs after all hits are processed. A failure here is only printed, and the LTRs
			// already attached are kept.
			imp.condenseHitDats();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * On '+' hits, reads from the base after hitEnd. On '-' hits, reads the window ending at
	 * hitEnd and reverse complements it, so the result reads in the hit's direction. A negative
	 * length means LTR_SEARCH_SEQ_LENGTH.
	 */
	String getDownstreamSeq(HitData hit, int length){
		
		if(hit == null){
			return null;
		}
		
		RefSeqData rsd = hit.getSourceRefSeqData();
		if(rsd == null){
			return null;
		}

		String result = null;
		boolean hitIsPlusStrand = true;
		if(hit.getStrand() == '-'){
			hitIsPlusStrand = false;
		}
		int offset = 0;
		
		if(length < 0){
			length = LTR_SEARCH_SEQ_LENGTH;
		}
		
		offset = hit.getHitEnd();
		if(hitIsPlusStrand){
			++offset;//start on the next base
			// Near the end of the refseq the length shrinks to what remains, for example refseq
			// length 50000 and offset 45001 give 4999.
			if(offset + length > rsd.getLength()){
				length = rsd.getLength() - offset; 
			}
			result = getFastaReader().getSeqFromFastaFile(rsd.getName(), offset, length);
		}
		else{
			if(manip == null){
				manip = new SeqManip();
			}
			offset -= length;
			if(offset < 0){
				offset = 0;
			}
			// Only true after offset was clamped to 0. The window then covers 0..hitEnd, for
			// example hitEnd 3000 gives length 3000.
			if(offset +length > hit.getHitEnd()){
				length = hit.getHitEnd();
			}
			result =  getFastaReader().getSeqFromFastaFile(rsd.getName(), offset, length);
			if(result == null){
				return null;
			}
			result = manip.reverseComplement(result);
		}
		return result;
	}
	
	/**The getFastaReader() method will return the FastaFormatReader object being used.
	 * 
	 * If none is set for the object, the one from the appLink's fasta info is used:
	 * 
	 * @return
	 */
	private FastaFormatReader getFastaReader(){
		// The reader is fetched from the GUI once and then cached in ffr.
		if(ffr == null){
			ffr = appLink.getFastaInfo().getFastaReader();
		}
		return ffr;
	}
	
	/**
	 * Writes the up- and downstream flanking sequences of the visible hits
	 * to the default output file.
	 * @param hmGui
	 * @param outputOptions
	 * @return true if successful
	 */
	public boolean getFlankingSeqForHits(RetroMapGui hmGui, Vector outputOptions){
		int upBasesToGrab = 0;
		int dnBasesToGrab = 0;
		boolean theseAreLTRs = false;
		if(outputOptions.size()>0){
			String option = null;
			for(int i=0; i<outputOptions.size(); i++){
				option = (String)outputOptions.get(i);
				if(option.startsWith("upTF:")){
					// Options take the form "upTF:<n>" and "dnTF:<n>". Parsing happens outside the
					// try, so a non-numeric n throws NumberFormatException to the caller.
					upBasesToGrab = Integer.parseInt(option.substring(5));
				}
				if(option.startsWith("dnTF:")){
					dnBasesToGrab = Integer.parseInt(option.substring(5));
				}
				if(option.equalsIgnoreCase("DoLTRsOnly")){
					theseAreLTRs =true;
				}
			}
		}else{
			System.out.println("There was an error when attempting to grab sequences.");
		}
		
		// Nothing is written, and the output file is not opened, unless at least one flank is 1 or
		// longer.
		if( (upBasesToGrab < 1) && (dnBasesToGrab < 1)   ){
			return false;
		}
		
		
		if(manip == null){
			manip = new SeqManip();
		}
		
		try {
			boolean append = true;
			FileWriter seqFW = null;
			// Output is appended to an existing file, so repeated runs accumulate records.
			if(defaultOutputFile.exists()){
				seqFW = new FileWriter(defaultOutputFile.getAbsolutePath(), append);
			}
			else{
				seqFW = new FileWriter(defaultOutputFile);//an error would throw an IOE
			}
			appLink = hmGui;
			
			int numRefSeqs = appLink.getRefSeqDataVec().size();
			int numHits = appLink.getHitDataVec().size();
			File[] refFileLocations = new File[numRefSeqs];
			String[] refSeqNames = new String[numRefSeqs];
			RefSeqData refDat = null;
			HitData hitDat = null;
			for(int i=0 ; i<numRefSeqs; i++){
				refDat = appLink.getRefSeqDataVec().get(i);
				refSeqNames[i] = refDat.getName();
				refFileLocations[i] = refDat.getRefSeqFile();
			}
			
			boolean isSenseHit = true;
			String tempS = null;
			String upSeq = null;
			String dnSeq = null;
			
			//store the user's search length setting and reinstate it at the end
			int origSearchLength = LTR_SEARCH_SEQ_LENGTH;
			
			for(int i=0; i<numHits; i++){
				hitDat = appLink.getHitDataVec().get(i);
				if(hitDat.isHidden()){
					continue;
				}
				
				refDat = hitDat.getSourceRefSeqData();
				tempS = refDat.getName();
				
				//search refSeqFiles for this hit's refSeq
				for(int j=0 ; j<numRefSeqs; j++){
					if(tempS.equalsIgnoreCase(refSeqNames[j]) ){
						
						//grab the sequences:
						upSeq = getUpstreamSeq(hitDat, upBasesToGrab);
						dnSeq = getDownstreamSeq(hitDat, dnBasesToGrab);
						int pos1 = -1;
						int pos2 = -1;
						int pos3 = -1;
						int pos4 = -1;
						
						//we now need to deal with locations
						if(hitDat.getStrand() == '-'){
							// On '-' hits hitBegin is the high end: upstream lies past hitBegin
							// and downstream before hitEnd. The header ranges run from the far
							// base toward the hit.
							pos1 = hitDat.getHitBegin() + upBasesToGrab + 1;
							pos2 = hitDat.getHitBegin() + 1;
							pos4 = hitDat.getHitEnd() - dnBasesToGrab - 1;
							pos3 = hitDat.getHitEnd() - 1;
							
							isSenseHit = false;
						}
						else{
							// Header coordinates of the flanks. With hitBegin 5000 and 100
							// upstream bases, the upstream range reads 4899-4999.
							pos1 = hitDat.getHitBegin() - upBasesToGrab - 1;
							pos2 = hitDat.getHitBegin() - 1;
							pos4 = hitDat.getHitEnd() + dnBasesToGrab + 1;
							pos3 = hitDat.getHitEnd() + 1;		
						}
						String name = hitDat.getName();
						// LTR-only mode writes named hits only when the name ends with "5'LTR"
						// (upstream flank) or "3'LTR" (downstream flank). Unnamed hits get both
						// flanks. The break skips the normal output below.
						if(theseAreLTRs){
							if(upSeq != null){
								if(name != null){
									if( name.endsWith("5'LTR")){
										seqFW.write(">" + name + " " + pos1 + "-" + pos2 + " "+ refDat.getName() + " " + hitDat.getStrand() + " strand 5' flanking seq length: " + upBasesToGrab + "nt\n");
										seqFW.write(upSeq + "\n");
									}
								}
								else{
									seqFW.write(">" + tempS + "_" + hitDat.getHitBegin() + " " + pos1 + "-" + pos2 + " "+ refDat.getName() + " " + hitDat.getStrand() + " strand 5' flanking seq length: " + upBasesToGrab + "nt\n");
									seqFW.write(upSeq + "\n");
								}
							}
							if(dnSeq != null){
								if(name != null){
									if( name.endsWith("3'LTR")){
										seqFW.write(">" + name + " " + pos3 + "-" + pos4 + " "+ refDat.getName() + " " + hitDat.getStrand() + " strand 3' flanking seq length: " + dnBasesToGrab + "nt\n");
										seqFW.write(dnSeq + "\n");
									}
								}
								else{
									seqFW.write(">" + tempS + "_" + hitDat.getHitBegin() + " " + pos3 + "-" + pos4 + " " + refDat.getName() + " " + hitDat.getStrand() + " stand 3' flanking seq length: " + dnBasesToGrab + "nt\n");
									seqFW.write(dnSeq + "\n");
								}
							}
							break;
						}
						
						//write header information and sequence data
						if(upSeq != null){
							if(name != null){
								seqFW.write(">"+name+" " + pos1 + "-" + pos2 + " " + refDat.getName() + " " + hitDat.getStrand() + " strand 5' flanking seq length: " + upBasesToGrab + "nt\n");
							}
							else{
								seqFW.write(">" + tempS + "_" + hitDat.getHitBegin() + " " + pos1 + "-" + pos2 + " "+ refDat.getName() + " " + hitDat.getStrand() + " strand 5' flanking seq length: " + upBasesToGrab + "nt\n");
							}
							seqFW.write(upSeq + "\n");
						}
						
						if(dnSeq != null){
							if(name != null){
								seqFW.write(">"+name+" " + pos3 + "-" + pos4 + " " + refDat.getName() + " " + hitDat.getStrand() + " strand 3' flanking seq length: " + dnBasesToGrab + "nt\n");
							}
							else{
								seqFW.write(">" + tempS + "_" + hitDat.getHitBegin() + " " + pos3 + "-" + pos4 + " " + refDat.getName() + " " + hitDat.getStrand() + " stand 3' flanking seq length: " + dnBasesToGrab + "nt\n");
							}
							seqFW.write(dnSeq + "\n");
						}
						break;
					}//end of if tempS matches names
				}//end of array searching	
			}//end of hits loop
			// Restores the search length saved before the loop.
			setFlankingLengthToSearchForLTRs(origSearchLength);//reinstate the user's preference
			seqFW.close();//close the file
			return true;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public void getHitAnnotatedNeighborsFromXML(){
		// Reads a fixed set of five chromosome annotation files. A missing file is reported and
		// skipped.
		File[] inputs = new File[5];
		inputs[0] = new File("C:\\cs\\java\\RetroMap\\data\\chr1.xml");
		inputs[1] = new File("C:\\cs\\java\\RetroMap\\data\\chr2.xml");
		inputs[2] = new File("C:\\cs\\java\\RetroMap\\data\\chr3.xml");
		inputs[3] = new File("C:\\cs\\java\\RetroMap\\data\\chr4.xml");
		inputs[4] = new File("C:\\cs\\java\\RetroMap\\data\\chr5.xml");

		String curPath = appLink.getFileChooser().getCurrentDirectory()+File.separator;
		File output = new File(curPath + "HitNeighborInfo.tdf");
		File seqF = null;
		FileWriter seqW = null;
		FileWriter outW = null;
		
		//open the out file
		try {
			outW = new FileWriter(output);
			//write out a header line
			outW.write(
					"Genome\t" +
					"Chromosome\t" +
					"RefSeqID\t" +
					"Hit\t" +
					"HitID\t" +
					"HitEleUpBound\t" +
					"HitEleDnBound\t" +
					"HitStrand\t" +
					"position\t" +
					"AnStrand\t" +
					"AnnoUp3Start\t" +
					"AnnoEnd\t" +
					"Type\t" +
					"SubType\t" +
					"Publocus\t" +
					"ComName\t" +
					"GO_ID\t" +
					"Comment\t" +
					"PubComment\t" +
					"Pseudogene\t" +
					"Symbol\t" +
					"ECnum\t" +
					"AssignAcc\t"+
					"\n");

			RefSeqData_CaselessStringComparator rcomp = new RefSeqData_CaselessStringComparator();
			// inputs[i] is paired with the i-th refseq in this case-insensitive name order, so the
			// refseqs must sort in the same order as the five files.
			Collections.sort(appLink.getRefSeqDataVec(), rcomp);
			
			HitData_Comparator hcomp = new HitData_Comparator(HitData_Comparator.RSDNAME);
			
			RefSeqData rsd = null;
			HitData hd = null;
			Iterator it = null;
			Iterator lstIt = null;
			LinkedList nodeLst = new LinkedList();
			// Orders the Integer keys of rbTree numerically.
			Comparator annoComparator = new Comparator(){
				public int compare(Object o1, Object o2){
					Integer I1 = (Integer)o1;
					Integer I2 = (Integer)o2;
					int i1 = I1.intValue();
					int i2 = I2.intValue();

					if(i1 < i2){
						return -1;
					}
					else if(i1 > i2){
						return 1;
					}
					return 0;
				}
			};
			boolean inProtCoding = false;//true while inside a protein_coding section
			boolean inRNAgene = false;
			boolean inTU = false;
			boolean inRRNA = false;
			boolean inTRNA = false;
			boolean inSNRNA = false;
			boolean inSNORNA = false;
			boolean needCoords = false;
			boolean havePubLoc = false;
			boolean saveSeqs = false;
			int v = 0;
			char c = ' ';
			Integer aI = null;
			Integer bI = null;
			Integer key = null;
			RedBlackTree rbTree = new RedBlackTree(annoComparator);
			RedBlackTreeNode rbn = null;
			RedBlackTreeNode tmpNode = null;
			RedBlackTreeNode[] nodes = null;

			//The anoInfo array holds one annotation and is stored in the RBT.
			//Index 14 holds the index of the xml file the annotation came from.
			String[] anoInfo = null;

			//Keys are Integers of the smaller of the annotation's end5/end3 coordinates
			String s = null;
			String tmp = null;
			String AnoSrcName = null;
			String OrgName = null;
			String Type = null;

			StringBuffer sb = new StringBuffer();
			SlimDNA seq = null;

			XMLtokenizer xmler = null;
			XMLtoken xtok = null;

			//process each of the chromosome xml files
			for(int i=0; i<5; i++){
				//Get the equivalent refSeqData to process:
				rsd = appLink.getRefSeqDataVec().get(i);
				//this chromosome's annotations get a tree of their own, so they alone are neighbours
				rbTree = new RedBlackTree(annoComparator);

				//create the tokenizer for this xml file
				try {
					xmler = new XMLtokenizer(new BufferedReader(new FileReader(inputs[i])));
				} catch (FileNotFoundException fnfe) {
					System.out.println(inputs[i].getPath() + " wasn't found!");
					continue;
				}
				//process the XML file
				while( (xtok = xmler.nextToken() ) != null){
					// Tag names are lower-cased and dispatched on their first letter.
					s = xtok.getName().toLowerCase();//s = for string:	
					c = s.charAt(0);//c = for case:

					if(xtok.getType() == XMLtoken.START){
						switch(c){
						case 'e':
							if(s.equals("end5")){
								if(needCoords){
									xtok = xmler.nextToken();
									anoInfo[0] = xtok.getContent();
								}
								break;
							}
							else if(s.equals("end3")){
								if(needCoords){
									xtok = xmler.nextToken();
									anoInfo[1] = xtok.getContent();//set end
									aI = new Integer(anoInfo[0]);
									bI = new Integer(anoInfo[1]);
									// Keys use the lower coordinate. end5 < end3 marks the
									// annotation '+', otherwise '-'.
									if(aI.intValue()<bI.intValue()){
										key = aI;
										anoInfo[13] = "+";
									}
									else{
										key = bI;
										anoInfo[13] = "-";
									}
									needCoords = false;
								}
								break;
							}
							else if(s.equals("ec_num")){
								xtok = xmler.nextToken();
								anoInfo[11] = xtok.getContent();
							}
							break;
						case 'a':
							if(s.equals("assign_acc")){
								xtok = xmler.nextToken();
								anoInfo[12] = xtok.getContent();
							}
							else if(s.equals("assembly_sequence") && saveSeqs){
								xtok = xmler.nextToken();
								seq = new SlimDNA(xtok.getContent());

								try {
									seqF = new File(curPath + AnoSrcName + ".fan");
									seqW = new FileWriter(seqF);
									seqW.write(">" + AnoSrcName + " " + OrgName + " " + seq.length() + "nt\n");
									seqW.write(seq.getSeqString());
									seqW.close();
								} catch (IOException ioe) {
									ioe.printStackTrace();
								}
							}
							break;
						case 'c':
							if(s.equals("com_name")){
								xtok = xmler.nextToken();
								anoInfo[5] = xtok.getContent();
							}
							else if(s.equals("comment")){
								xtok = xmler.nextToken();
								anoInfo[7] = xtok.getContent();
							}
							else if(s.equals("clone_name")){
								xtok = xmler.nextToken();
								AnoSrcName = xtok.getContent();
							}
							break;
						case 'i':
							if(s.equals("is_pseudogene")){
								xtok = xmler.nextToken();
								anoInfo[9] = xtok.getContent();
							}
							break;
						case 'g':
							if(s.equals("gene_sym")){
								xtok = xmler.nextToken();
								anoInfo[10] = xtok.getContent();
							}
							else if(s.equals("go_id")){
								// Several go_id tags are joined with ';'.
								tmp = xtok.getAttribValue("ASSIGNMENT");
								if(anoInfo[6] != null){
									tmp = anoInfo[6] + ";" + tmp;
								}
								anoInfo[6] = tmp;
							}
							break;
						case 'o':
							if(s.equals("organism")){
								xtok = xmler.nextToken();
								OrgName = xtok.getContent();
							}
							break;
						case 'p':
							if(s.equals("pre-trna")){
								// Each annotation start opens a new 15-slot record. Slot 14 holds
								// the file index i, and needCoords makes the following end5/end3
								// tags fill slots 0 and 1.
								anoInfo = new String[15];
								anoInfo[2] = Type;
								anoInfo[3] = "tRNA";
								anoInfo[14] = String.valueOf(i);

								needCoords = true;
								inTRNA = true;
								break;
							}
							else if(s.equals("pub_comment")){
								xtok = xmler.nextToken();
								anoInfo[8] = xtok.getContent();
							}
							else if(s.equals("pub_locus")){
								// Only the first pub_locus inside an annotation is kept. The flag
								// is cleared when the annotation closes.
								if(havePubLoc){
									break;
								}
								else{
									xtok = xmler.nextToken();
									anoInfo[4] = xtok.getContent();
									havePubLoc = true;
									break;
								}
							}
							else if(s.equals("protein_coding")){
								inProtCoding = true;
								Type = "protein coding";
							}
							break;
						case 'r':
							if(s.equals("rrna")){
								anoInfo = new String[15];
								anoInfo[2] = Type;
								anoInfo[3] = "rRNA";
								anoInfo[14] = String.valueOf(i);
								inRRNA = true;
								needCoords = true;
								break;
							}
							else if(s.equals("rna_genes")){
								Type = "rna genes";
								inRNAgene = true;
								break;
							}
							else if(s.startsWith("rep")){
								//repeat tags are not processed
								break;
							}
							break;
						case 's':
							if(s.equals("snorna")){
								anoInfo = new String[15];
								anoInfo[2] = Type;
								anoInfo[3] = "snoRNA";
								anoInfo[14] = String.valueOf(i);
								needCoords = true;
								inSNORNA = true;
								break;
							}
							else if(s.equals("snrna")){
								anoInfo = new String[15];
								anoInfo[2] = Type;
								anoInfo[3] = "snRNA";
								anoInfo[14] = String.valueOf(i);
								needCoords = true;
								inSNRNA = true;
							}
							break;
						case 't':
							if(inProtCoding){
								if(s.equals("tu")){
									anoInfo = new String[15];
									anoInfo[2] = Type;
									anoInfo[3] = "Transcriptional Unit";
									anoInfo[14] = String.valueOf(i);

									inTU = true;
									needCoords = true;
								}
							}
							break;
						default:
							break;
						}
					}
					else if(xtok.getType() == XMLtoken.STOP){
						if(inProtCoding){
							if(s.equals("tu")){
								//this is the end of the transcriptional unit
								rbTree.put(key, anoInfo);
								anoInfo = null;
								inTU = false;
								havePubLoc = false;
								needCoords = false;
								continue;
							}
						}
						if(inRNAgene){
							if(s.equals("pre-trna")){
								rbTree.put(key, anoInfo);
								anoInfo = null;
								inTRNA = false;
								havePubLoc = false;
								needCoords = false;
								continue;
							}
							else if(s.equals("snorna")){
								rbTree.put(key, anoInfo);
								anoInfo = null;
								inSNORNA = false;
								havePubLoc = false;
								needCoords = false;
								continue;
							}
							else if(s.equals("snrna")){
								rbTree.put(key, anoInfo);
								anoInfo = null;
								inSNRNA = false;
								havePubLoc = false;
								needCoords = false;
								continue;
							}
							else if(s.equals("rrna")){
								rbTree.put(key,anoInfo);
								inRRNA = false;
								anoInfo = null;
								havePubLoc = false;
								needCoords = false;
								continue;
							}
						}
						if(s.equals("protein_coding")){
							inProtCoding = false;
							Type = null;
							continue;
						}
						else if(s.equals("rna_genes")){
							//done with this entire gene type:
							Type = null;
							inRNAgene = false;
							continue;
						}
					}//end of else::if STOP
				}//end of tokenizer loop (xtoks)
				
				//sort the hits of this refseq
				Collections.sort(rsd.getChildHits(), hcomp);
				
				//do a search through the RBT seeing who is in the area
				it = rsd.getChildHits().iterator();
				while(it.hasNext()){
					hd = (HitData)it.next();

					key = new Integer(hd.getHitBegin());
					// Finds the annotation whose key, the lower of end5/end3, is nearest the hit's
					// begin. The two smaller keys and three larger keys around it are gathered
					// next.
					tmpNode = rbn = rbTree.closest(key);

					s = OrgName + "\t" + AnoSrcName + "\t" + 
					rsd.getID() + "\t" + hd.getName() + "\t" +
					hd.getID() + "\t" + 
					hd.getUpstreamBound() + "\t" +
					hd.getDownstreamBound() + "\t" +
					hd.getStrand() + "\t";

					//Grab the annotation information
					nodes = new RedBlackTreeNode[6];

					//collect the closest node and the smaller ones
					for(int a=2; a>-1; a--){
						if(rbn != null){
							nodes[a] = rbn;
						}
						else{
							break;
						}
						rbn = rbTree.nextSmaller(rbn);
					}
					rbn = rbTree.nextLarger(tmpNode);

					//collect the larger nodes
					for(int a=3; a<6; a++){
						if(rbn != null){
							nodes[a] = rbn;
						}
						else{
							break;
						}
						rbn = rbTree.nextLarger(rbn);
					}

					//write the position+annotations to sb
					v = -3;
					// Slot a is written as position a-3. The closest annotation (slot 2) gets -1,
					// the smaller ones get -2 and -3, and the larger ones get 0, 1 and 2. A node
					// can hold several annotations with the same key, and each is written on its
					// own line.
					for(int a=0; a<6; a++){
						rbn = nodes[a];
						if(rbn != null){
							nodeLst = rbn.getValues();
							lstIt = nodeLst.iterator();
							while(lstIt.hasNext()){
								sb.setLength(0);
								sb.append(
										s + //hit information
										(a+v)+ "\t" );//position relative to the hit

								anoInfo = (String[])lstIt.next();

								// Index 14 keeps a hit from being paired with annotations from
								// another chromosome.
								if(!anoInfo[14].equals(String.valueOf(i))){
									//don't process the annotation if it isn't a part of this chromosome
									continue;
								}

								//add the anno strand
								sb.append(anoInfo[13] + "\t");


								//write the annotation to sb
								for(int b=0; b<13; b++){
									// Columns follow anoInfo indices 0-12: end5, end3, type,
									// subtype, pub_locus, com_name, GO ids, comment, pub_comment,
									// pseudogene flag, symbol, EC number, assign_acc. These match
									// the header written above.
									if( (tmp = anoInfo[b] ) == null){
										sb.append("\t");
									}
									else{
										sb.append(tmp + "\t");
									}
								}
								sb.append("\n");
								outW.write(sb.toString());
							}
						}
					}
				}//end of hit loop
			}//end of for loop iterating through the xml files
			outW.close();
			return;
		} catch (IOException e2) {
			System.out.println("Couldn't write to " + output.getName() + " processing aborted!");
			return;
		}
	}
	
	public Vector getOptionsVec(){
		// Created on first call, so the caller always gets the same vector.
		if(OPTIONS_V == null){
			OPTIONS_V = new Vector();
		}
		return OPTIONS_V;
	}
	
	public File getOutputFile(){
		return defaultOutputFile;
	}
	
	/**
	 * 
	 * @param refDat
	 * @return null if a file could not be resolved
	 */
	private File getSeqFileLocation(RefSeqData refDat){
		// The static chooser is created once and shared by all instances. When a GUI is present,
		// its chooser is reused so the dialog opens in that chooser's directory.
		if(fchooser == null){
			if(appLink == null){
				fchooser = new javax.swing.JFileChooser();
			}
			else{
				fchooser = appLink.getFileChooser();//the advantage of this is that it starts
			}										//in the same directory as the fileChooser
		}
		File filename = null;
		fchooser.setDialogTitle("Select source file for " + refDat.getName());
		int result = fchooser.showOpenDialog(appLink);
		// Cancel and any result other than approve both give null.
		if(result == JFileChooser.CANCEL_OPTION){
			return null;
		}
		else if(result == JFileChooser.APPROVE_OPTION ){
			filename = fchooser.getSelectedFile();
		}
		//if filename is still null after this, that means that there was an error
		return filename;
	}
	private File getSeqFileLocation(String seqName){
		if(fchooser == null){
			if(appLink == null){
				fchooser = new javax.swing.JFileChooser();
			}
			else{
				fchooser = appLink.getFileChooser();//the advantage of this is that it starts
			}										//in the same directory as the fileChooser
		}
		File filename = null;
		fchooser.setDialogTitle("Select source file for " + seqName);
		int result = fchooser.showOpenDialog(appLink);
		if(result == JFileChooser.CANCEL_OPTION){
			return null;
		}
		else if(result == JFileChooser.APPROVE_OPTION ){
			filename = fchooser.getSelectedFile();
		}
		//if filename is still null after this, that means that there was an error
		return filename;
	}
	
	public boolean getSeqForHits(RetroMapGui hmGui, Vector outputOptions){
		boolean nucleotideOutput = false;
		if(outputOptions.size()>0){
			String option = null;
			for(int i=0; i<outputOptions.size(); i++){
				option = (String)outputOptions.get(i);
				// Any option starting with "nuc" selects nucleotide output. Otherwise the hit is
				// translated and written as protein.
				if(option.startsWith("nuc")){
					nucleotideOutput = true;
				}
			}
		}else{
			System.out.println("There was an error when attempting to grab sequences.");
		}
		
		
		if(manip == null){
			manip = new SeqManip();
		}
		
		try {
			boolean append = true;
			FileWriter seqFW = null;
			if(defaultOutputFile.exists()){
				seqFW = new FileWriter(defaultOutputFile.getAbsolutePath(), append);
			}
			else{
				seqFW = new FileWriter(defaultOutputFile);//an error would throw an IOE
			}
			appLink = hmGui;
			
			int numRefSeqs = appLink.getRefSeqDataVec().size();
			int numHits = appLink.getHitDataVec().size();
			File[] refFileLocations = new File[numRefSeqs];
			String[] refSeqNames = new String[numRefSeqs];
			RefSeqData refDat = null;
			HitData hitDat = null;
			for(int i=0 ; i<numRefSeqs; i++){
				refDat = appLink.getRefSeqDataVec().get(i);
				refSeqNames[i] = refDat.getName();
				refFileLocations[i] = refDat.getRefSeqFile();
			}
			
			boolean isSenseHit = true;
			String tempS = null;
			String seq = null;
			int beg, end, length;
			end = 0;
			length = -1;
			
			for(int i=0; i<numHits; i++){
				hitDat = appLink.getHitDataVec().get(i);
				if(hitDat.isHidden()){
					continue;
				}
				
				refDat = hitDat.getSourceRefSeqData();
				tempS = refDat.getName();
				
				//search refSeqFiles for this hit's refSeq
				for(int j=0 ; j<numRefSeqs; j++){
					if(tempS.equalsIgnoreCase(refSeqNames[j]) ){
						beg = hitDat.getHitBegin();
						end = hitDat.getHitEnd();
						if(hitDat.getStrand() == '+'){
							
							length = end - beg + 1;
							seq = getFastaReader().getSeqFromFastaFile(refDat.getName(), beg, length);
						}
						else{
							// On '-' hits, begin lies above end, so the read starts at end and is
							// reverse complemented.
							length = beg - end + 1;
							seq = getFastaReader().getSeqFromFastaFile(refDat.getName(), end, length);
							seq = manip.reverseComplement(seq);
							isSenseHit = false;
						}
						String name = hitDat.getName();
						
						if(nucleotideOutput && (seq != null) ){
							if(name != null){
								seqFW.write(">" + name + " " + beg + "-" + end + " " + hitDat.getSourceRefSeqData().getName() + " " +
								hitDat.getStrand() + " strand" + " length: " + length + "nt\n");
								seqFW.write(seq + "\n");
							}
							else{
								seqFW.write(">" + tempS + "_" + hitDat.getHitBegin() + " " + beg + "-" + end + " " + hitDat.getSourceRefSeqData().getName() + " " +
								hitDat.getStrand() + " strand" + " length:" + length + "nt\n");
								seqFW.write(seq + "\n");
							}
						}
						else if(seq != null){
							// The amino acid length uses integer division, for example 301 nt
							// gives 100 aa.
							if(name != null){
								seqFW.write(">" + name + " " + beg + "-" + end + " " + hitDat.getSourceRefSeqData().getName() + " " +
								hitDat.getStrand() + " strand length: " + (length/3) + "aa\n");
							}
							else{
								seqFW.write(">" + tempS + "_" + hitDat.getHitBegin() + " " + beg + "-" + end + " " + hitDat.getSourceRefSeqData().getName() + " " +
								hitDat.getStrand() + " strand length: " + (length/3)+ "aa\n");
							}
							//translate before putting it in the file:
							seqFW.write(manip.translate(seq) + "\n");
						}
						seq = null;
						break;
					}
				}//end of reference sequence for loop
			}//end of hits for loop
			seqFW.close();//close the file:
			return true;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Mirror of getDownstreamSeq. On '+' hits, reads the window ending at hitBegin. On '-' hits,
	 * reads from hitBegin+1 and reverse complements it. A negative length means
	 * LTR_SEARCH_SEQ_LENGTH.
	 */
	String getUpstreamSeq(HitData hit, int length){
		
		if(hit == null){
			return null;
		}
		
		RefSeqData rsd = hit.getSourceRefSeqData();
		if(rsd == null){
			return null;
		}

		String result = null;
		boolean hitIsPlusStrand = true;
		if(hit.getStrand() == '-'){
			hitIsPlusStrand = false;
		}
		int offset = 0;
		
		if(length < 0){
			length = LTR_SEARCH_SEQ_LENGTH;
		}
		
		offset = hit.getHitBegin();
		if(hitIsPlusStrand){
			offset -= length;
			if(offset < 0){
				//clamp to the beginning of the refseq
				offset = 0;
				if(offset + length >= hit.getHitBegin()){
					// After clamping to 0, the window covers 0..hitBegin, for example hitBegin
					// 4000 gives length 4000.
					length = hit.getHitBegin() - offset;
				}
			}
			result = getFastaReader().getSeqFromFastaFile(rsd.getName(), offset, length);
		}
		else{
			if(manip == null){
				manip = new SeqManip();
			}
			// Throws InvalidParameterException when hitBegin+1 is negative.
			if(++offset < 0){
				throw new InvalidParameterException("A hit returned a negative end position in RmTools.getUpstreamSeq()");
			}
			// Uses >= where getDownstreamSeq uses >, so a window ending exactly at the refseq
			// length is also trimmed.
			if(offset + length >= rsd.getLength()){
				length = rsd.getLength() - offset;
			}
			result = getFastaReader().getSeqFromFastaFile(rsd.getName(), offset, length);
			if(result == null){
				return null;
			}
			result = manip.reverseComplement(result);
		}
		return result;
	}

	/**
	 * Sets the output file; a null file is ignored.
	 */
	public void setOutputFile(File outfile){
		if(outfile == null){
			return;
		}
		defaultOutputFile = outfile;
	}
	
	/**Sets the length of the flanking sequences searched for LTRs.
	 * 
	 * @param flankLength
	 */
	public void setFlankingLengthToSearchForLTRs(int flankLength){
		// No check is made on the value. The same value is used to cut the flank windows, to map
		// LTR positions back in convertRelativeLTRpositionsToActualRefseqLocations, and in the
		// distance test of identifyLTRs, so it must not change during a search.
		LTR_SEARCH_SEQ_LENGTH = flankLength;
	}
	
	/**Appends the blast import match sequence of the hit to the _BMS.seq file
	 * next to the default output file.
	 * 
	 * @param hDat
	 */
	private void writeBlastImportMatchSeqsForFE(HitData hDat){
		try{
			Hashtable ht = appLink.BlastImportHash;

			File f = new File("HMmseq.dat");
			//only use for a blastimport:
			RandomAccessFile RAF = null;
			// Sequences come from HMmseq.dat in the working directory. Without that file nothing
			// is written.
			if(f.exists()){
				RAF = new RandomAccessFile(f, "rw");
			}else{
				return;
			}
			//make a blastimport_Seqs file to export the matches to:
			String name = defaultOutputFile.getName();
			// The output name is the output file's name cut at its first '.', plus "_BMS.seq", in
			// the same directory, appended.
			int idx = name.indexOf('.');
			if(idx >=0){
				name = name.substring(0,idx);
			}

			//make the absolute file name to use:
			File out = new File(defaultOutputFile.getParent() + java.io.File.separator + name + "_BMS.seq");
			BufferedWriter bw = new BufferedWriter(new FileWriter(out.getPath(),true));//append by default

			RefSeqData rDat = null;
			long[] lA = null;
			byte[] bA = null;
			String s = null;
			String tmpS = null;

			rDat = hDat.getSourceRefSeqData();

			//find the offset and length in the dat file using the hash for this hit:
			lA = (long[])ht.get(hDat);

			//grab the matched sequence:
			RAF.seek(lA[0]);
			// ht maps each hit to {byte offset, byte length} in HMmseq.dat. The length is cast to
			// int.
			bA = new byte[(int)lA[1]];
			RAF.readFully(bA);
			// The bytes are decoded with the platform default charset.
			s = new String(bA);

			if(hDat.getStrand() == '+'){
				tmpS = "sense";
			}
			else{
				tmpS = "antisense";
			}
			//write the header out to file:
			bw.write(">" + hDat.getName() + "_" + hDat.getID() + " " + rDat.getName() + " " + tmpS + " " + hDat.length());
			bw.newLine();
			bw.write(s);
			bw.newLine();
			RAF.close();
			RAF = null;
			bw.close();
			
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	

	/**
	 * 	ltrPositions[0] = five prime beginning:
	 *	ltrPositions[1] = five prime downstream end;
	 *	ltrPositions[2] = three prime beginning:		
	 *	ltrPositions[3] = three prime downstream end:
	 *	ltrPositions[4] = number of identical nts:
	 *	ltrPositions[5] = number of bases compared:
	 * @param ltrPositions
	 * @param hd
	 * @param refSeqFile
	 */
	private void writeHitDataAAToFile(int[] ltrPositions, HitData hd, File refSeqFile){
		// Appends the hit's translation to <name>_hits.faa. On '-' hits, the bases are read from
		// ltrPositions[3], reverse complemented and then translated.
		if(manip == null){
			manip = new SeqManip();
		}
					
		try{
			boolean append = true;
			FileWriter aaFW = null;
			String name = defaultOutputFile.getName();
			int index = name.indexOf('.');
			name = name.substring(0,index);
			
			File aafile = new File(defaultOutputFile.getParent() + java.io.File.separator + name + "_hits.faa");

			if(aafile.exists()){
				aaFW = new FileWriter(aafile.getAbsolutePath(), append);
			}
			else{
				aaFW = new FileWriter(aafile);//an error would throw an IOE
			}
			boolean isSenseHit = true;
			if(hd.getStrand() == '-'){
				isSenseHit = false;
			}
			int length = 0;
			String seq = null;
			RefSeqData rsd = hd.getSourceRefSeqData();
			
			//write the header with the length in amino acids:
			length = (hd.getHitEnd() - hd.getHitBegin() + 1)/3;

			aaFW.write(">" + hd.getName() + " Found in: " + rsd.getName() + " on the " +
						hd.getStrand() + "Length(aa): " + length + "\n");
			
			//grab the bases from the file
			length = hd.getHitEnd() - hd.getHitBegin() + 1;
			if(isSenseHit){
				seq = getFastaReader().getSeqFromFastaFile(rsd.getName(), hd.getHitBegin(), length);
				seq = manip.seqTranslator(seq);
				aaFW.write(seq + "\n");
			}
			else{
				length = hd.getHitBegin()-hd.getHitEnd() + 1;
				seq = getFastaReader().getSeqFromFastaFile(rsd.getName(), ltrPositions[3], length);
				seq = manip.reverseComplement(seq);
				seq = manip.seqTranslator(seq);
				aaFW.write(seq+"\n");
			}
			aaFW.close();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	private void writeLTRseqFile(boolean op5Pltr, boolean op3Pltr, int[] ltrPositions, HitData hd) {
		if(manip == null){
			manip = new SeqManip();
		}
							
		try{
			boolean append = true;
			FileWriter LTRsFW = null;
			File outF = null;
			String tail = null;
			// Both LTRs go to _LTRs.fan, one only to _5LTRs.fan or _3LTRs.fan.
			if(op5Pltr){
				if(op3Pltr){
					tail = "_LTRs.fan";
				}
				else{ tail = "_5LTRs.fan";}
			}
			else{tail = "_3LTRs.fan";}
			
			if(defaultOutputFile != null){
				String name = defaultOutputFile.getName();
				int idx = name.indexOf('.');
				// A name without '.' gets the suffix appended to the full path. Otherwise the
				// suffix replaces everything from the first '.'.
				if(idx < 0){
					outF = new File(defaultOutputFile.getPath() + tail);
				}
				else{
					outF = new File(defaultOutputFile.getParent() + java.io.File.separator + name.substring(0, idx) + tail);
				}
			}
			if(outF.exists()){
				LTRsFW = new FileWriter(outF.getAbsolutePath(), append);
			}
			else{
				LTRsFW = new FileWriter(outF);//an error would throw an IOE
			}
		
			//write the hit header information:
			boolean isSenseHit = true;
			if(hd.getStrand() == '-'){
				isSenseHit = false;
			}
			int length = 0;
			// Percent identity, for example 450/500 gives 90.0.
			float LTR_ID = ((float)ltrPositions[4]/ (float)ltrPositions[5])*
							100.0f;
			
			RefSeqData rsd = hd.getSourceRefSeqData();
			String hdrbeg =  ">" + hd.getName();
			String fivehdr = "_5'LTR source:" + rsd.getName() + " length:";
			String trehdr = "_3'LTR source:" + rsd.getName() + " length:";
			String hdrend = " strand:" + hd.getStrand() + " ID:" + LTR_ID + " "
			+ ltrPositions[4] + "/" + ltrPositions[5]+ "\n";
			String seq = null;
			if(isSenseHit){
				if(op5Pltr){
					length = ltrPositions[1] - ltrPositions[0] + 1;
					LTRsFW.write(hdrbeg + fivehdr + length + hdrend);
					seq = getFastaReader().getSeqFromFastaFile(rsd.getName(), ltrPositions[0], length);
					LTRsFW.write(seq + "\n");
				}
				if(op3Pltr){
					length = ltrPositions[3] - ltrPositions[2] + 1;
					LTRsFW.write(hdrbeg + trehdr + length + hdrend);
					seq = getFastaReader().getSeqFromFastaFile(rsd.getName(), ltrPositions[2], length);
					LTRsFW.write(seq + "\n");
				}	
			}
			else{
				if(op5Pltr){
					// On '-' hits, [1] < [0] and [3] < [2], so reads start at the lower coordinate
					// and are reverse complemented.
					length = ltrPositions[0] - ltrPositions[1] + 1;
					LTRsFW.write(hdrbeg + fivehdr + length  + hdrend);
					seq = getFastaReader().getSeqFromFastaFile(rsd.getName(), ltrPositions[1], length);
					seq = manip.reverseComplement(seq);
					LTRsFW.write(seq + "\n");
				}
				if(op3Pltr){
					length = ltrPositions[2] - ltrPositions[3] + 1;
					LTRsFW.write(hdrbeg + trehdr + length + hdrend);
					seq = getFastaReader().getSeqFromFastaFile(rsd.getName(), ltrPositions[3], length);
					seq = manip.reverseComplement(seq);
					LTRsFW.write(seq + "\n");
				}
			}		
			LTRsFW.close();
		}
		catch(Exception e){
			e.printStackTrace();
			// Any failure here ends the program with status 0.
			System.exit(0);
		}
	}
	
	/**Appends the sequence of the original hit to the _Ori.fan file.
	 */
	private void writeOrigHitSeqs(HitData hd){
		try{
			boolean append = true;
			FileWriter seqFW = null;
			File outF = null;
			
			if(defaultOutputFile != null){
				String name = defaultOutputFile.getName();
				int idx = name.indexOf('.');
				if(idx < 0){
					outF = new File(defaultOutputFile.getPath() + "_Ori.fan");
				}
				else{
					outF = new File(defaultOutputFile.getParent() + java.io.File.separator + name.substring(0, idx) + "_Ori.fan");
				}
			}
			if(outF.exists()){
				seqFW = new FileWriter(outF.getAbsolutePath(), append);
			}
			else{
				seqFW = new FileWriter(outF);//an error would throw an IOE
			}

			RefSeqData rsd = hd.getSourceRefSeqData();
			boolean isSenseHit = true;
			if(hd.getStrand() == '-'){
				isSenseHit = false;
			}
			int length = -1;
			String coordinates = null;
			
			if(isSenseHit){
				length = hd.getHitEnd() - hd.getHitBegin() + 1;
				coordinates = " " + hd.getHitBegin() + ".." + hd.getHitEnd();
			}
			else{
				length = hd.getHitBegin() - hd.getHitEnd() + 1;
				// '-' hits use complement(low..high) notation, with hitEnd the lower coordinate.
				coordinates = " complement(" + hd.getHitEnd() + ".." + hd.getHitBegin() + ")";
			}
			seqFW.write(">" + hd.getName() + " (orig hit) Found in:" + rsd.getName() + " " + 
						" strand:" + hd.getStrand() + coordinates + " L:" + length +"nt\n");
			String seq = null;
			if(isSenseHit){
				seq = getFastaReader().getSeqFromFastaFile(rsd.getName(), hd.getHitBegin(), length);
			}
			else{
				if(manip == null){
					manip = new SeqManip();
				}
				seq = getFastaReader().getSeqFromFastaFile(rsd.getName(), hd.getHitEnd(), length);
				seq = manip.reverseComplement(seq);
			}		
			seqFW.write(seq + "\n");
			seqFW.close();
		}
		catch(Exception e){
			e.printStackTrace();
			// Any failure here ends the program with status 1.
			System.exit(1);
		}
	}
	
	/**
	 * Appends the LTR information of the hit to the tab delimited .tdf file
	 * next to the default output file.
	 */
	private void writeTabDelimitedLtrInfoFile(int[] ltrPositions, HitData hitDat){
					
		if(manip == null){
			manip = new SeqManip();
		}
				
		try{
			boolean append = true;
			FileWriter LtrFW = null;
			String name = defaultOutputFile.getName();
			int idx = name.indexOf('.');
			// Uses idx > 0, so a name starting with '.' is kept whole before ".tdf" is added.
			if(idx > 0){
				name = name.substring(0,idx);
			}
			File TDF = new File(defaultOutputFile.getParent() + java.io.File.separator + name + ".tdf");
			
			if(TDF.exists()){
				LtrFW = new FileWriter(TDF.getAbsolutePath(), append);
			}
			else{
				LtrFW = new FileWriter(TDF);//an error would throw an IOE
			}
			//write the header if the file is new or nearly empty:
			if( TDF.length() < 10){
				LtrFW.write("HitName" + "\tRefSeq" + "\tStrand" + "\tLTR" + "\tLTRbeg"
					+ "\tLTRend" + "\tLTRlength" + "\tnumID" + "\ttotalCompared" + "\t%ID" + "\tElementLength" + "\tLineage\n");
			}
			int length = 0;
			float LTR_ID = 0.0f;
			boolean isSenseHit = true;
			if(hitDat.getStrand() == '-'){
				isSenseHit = false;
			}

			if(ltrPositions == null){
				return;
			}
			LTR_ID = ((float)ltrPositions[4]/ (float)ltrPositions[5])*
			100.0f;
					
			if(isSenseHit){
				//write 5 info
				length = ltrPositions[1] - ltrPositions[0] + 1;

				// Element length runs from the 5' LTR start to the 3' LTR end, for example
				// 1000..6000 gives 5001.
				LtrFW.write(hitDat.getName() + "\t" + hitDat.getSourceRefSeqData().getName() + "\t" +
				hitDat.getStrand() + "\t" + "5" + "\t" + ltrPositions[0] + "\t" +
				ltrPositions[1] + "\t" + length + "\t" +
				ltrPositions[4] + "\t" + ltrPositions[5] +
				"\t" + LTR_ID + "\t" + (ltrPositions[3] - ltrPositions[0] + 1) + "\n");
			
				length = ltrPositions[3] - ltrPositions[2] + 1;
				//write new line with 3 info
				LtrFW.write(hitDat.getName() + "\t" + hitDat.getSourceRefSeqData().getName() + "\t" + hitDat.getStrand() +
				"\t" + "3" + "\t" + ltrPositions[2] + "\t" +
				ltrPositions[3] + "\t" + length + "\t" +
				ltrPositions[4] + "\t" + ltrPositions[5] +
				"\t" + LTR_ID + "\t" + (ltrPositions[3] - ltrPositions[0] + 1) + 
				"\n");
			}
			else{  //is antisense
				//write 5 info
				length = ltrPositions[0] - ltrPositions[1] + 1;
				LtrFW.write(hitDat.getName() + "\t" + hitDat.getSourceRefSeqData().getName() + "\t" + hitDat.getStrand() +
				"\t" + "5" + "\t" + ltrPositions[1] + "\t" +
				ltrPositions[0] + "\t" + length + "\t" +
				ltrPositions[4] + "\t" + ltrPositions[5] +
				"\t" + LTR_ID + "\t" + (ltrPositions[0] - ltrPositions[3] + 1) + 
				"\n");
					
				//write 3 info:
				length = ltrPositions[2] - ltrPositions[3] + 1;
				LtrFW.write(hitDat.getName() + "\t" + hitDat.getSourceRefSeqData().getName() + "\t" + hitDat.getStrand() + 
				"\t" + "3" + "\t" + ltrPositions[3] + "\t" +
				ltrPositions[2] + "\t" + length +"\t" +
				ltrPositions[4] + "\t" + ltrPositions[5] +
				"\t" + LTR_ID + "\t" + (ltrPositions[0] - ltrPositions[3] + 1) +
				"\n");
			}
			LtrFW.close();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Appends the complete element sequence, from the 5' LTR to the 3' LTR,
	 * to the _FE.fan file.
	 */
	private void writeCompleteElementSeqFile(int[] ltrPositions, HitData hitDat){
		if(manip == null){
			manip = new SeqManip();
		}
		
		try{
			boolean append = true;
			FileWriter FullSeqFW = null;
			File outF = null;
			
			if(defaultOutputFile != null){
				String name = defaultOutputFile.getName();
				int idx = name.indexOf('.');
				if(idx < 0){
					outF = new File(defaultOutputFile.getPath() + "_FE.fan");
				}
				else{
					outF = new File(defaultOutputFile.getParent() + java.io.File.separator + name.substring(0, idx) + "_FE.fan");
				}
			}
			if(outF.exists()){
				FullSeqFW = new FileWriter(outF.getAbsolutePath(), append);
			}
			else{
				FullSeqFW = new FileWriter(outF);//an error would throw an IOE
			}
			boolean isSenseHit = true;
			if(hitDat.getStrand() == '-'){
				isSenseHit = false;
			}
			float LTR_ID = 0.0f;
			RefSeqData rsd = hitDat.getSourceRefSeqData();
			String hdrbeg = ">" + hitDat.getName() + " source:" + rsd.getName() +
							" strand:" + hitDat.getStrand() + " L:";
			// A null position array still writes a record marked "NO LTRs Found".
			if(ltrPositions == null){
				FullSeqFW.write(hdrbeg + " NO LTRs Found\n\n");
				return;
			}
			LTR_ID = ((float)ltrPositions[4]/ (float)ltrPositions[5])*
			100.0f;
			String LTRstats = "nt LTR ID:" + LTR_ID + " " + ltrPositions[4] + "/" + ltrPositions[5] +
							" approx LTR L:" + ltrPositions[5] + "nt\n";
			FullSeqFW.write(hdrbeg + hitDat.length() + LTRstats);
			String seq = null;
			if(isSenseHit){
				// Reads hitDat.length() bases from the 5' LTR start. On '-' hits it reads from the
				// 3' LTR end, the lower coordinate, and reverse complements.
				seq = getFastaReader().getSeqFromFastaFile(rsd.getName(), ltrPositions[0], hitDat.length());
				FullSeqFW.write(seq + "\n");
			}
			else{
				seq = getFastaReader().getSeqFromFastaFile(rsd.getName(), ltrPositions[3], hitDat.length());
				if(seq == null){
					seq = null;
				}
				seq = manip.reverseComplement(seq);
				FullSeqFW.write(seq + "\n");
			}
			FullSeqFW.close();
		}
		catch(Exception e){
			e.printStackTrace();
			// Any failure here ends the program with status 0.
			System.exit(0);
		}
	}
	
	/**
	 * Parses a blast2seqs result and picks the putative LTR pair.
	 * Returns {5' beg, 5' end, 3' beg, 3' end, identical bases, bases compared}
	 * in coordinates relative to the searched sequences, or null if none was found.
	 */
	int[] identifyLTRs(String blastResult){
		// A window must span at least this many bases, end minus start plus one, to replace the
		// initial candidate below.
		final int LTR_SIZE_CUTOFF = 50;//minimum size an LTR (bp) can be in the blast results
		String delimiters = " \t\n\r\f= /";
		// '=' and '/' are delimiters so that "Identities = 450/500 (90%)" yields "Identities",
		// "450", "500". The two numbers are read as identical bases and bases compared. A Query
		// line such as "Query: 9501 acgt... 9560" yields the start, the aligned text and the end.
		StringTokenizer strTok = new StringTokenizer(blastResult,delimiters);
		String tmpStr = null;
		Vector<Integer> LtrIds = new Vector<Integer>();
		Vector<String> upstreamPositions = new Vector<String>();
		Vector<String> downstreamPositions = new Vector<String>();
		Vector<String> putLTRsFoundBegIdxV = new Vector<String>();
		int numPossibleLTRs = 0;
		while(strTok.hasMoreTokens()){
			tmpStr = strTok.nextToken();

			//Grab the positions for upstream blocks of sequence
			if(tmpStr.compareTo("Query:") == 0){
				if(strTok.hasMoreTokens()){
					//this is the beginning sequence position
					upstreamPositions.add(strTok.nextToken());
				}
				if(strTok.hasMoreTokens()){
					//the aligned sequence itself:
					tmpStr = strTok.nextToken();
				}
				if(strTok.hasMoreTokens()){
					//this is the ending sequence position
					upstreamPositions.add(strTok.nextToken());
				}
			}
			//start of a new alignment
			else if(tmpStr.compareTo("Identities")==0){
				++numPossibleLTRs;
				// Records where this alignment's Query positions will begin in upstreamPositions,
				// so the block loop below can split the positions per alignment.
				putLTRsFoundBegIdxV.add("" + upstreamPositions.size());
				//number of identical bases:
				if(strTok.hasMoreTokens()){
					tmpStr = strTok.nextToken();
					LtrIds.add(new Integer(tmpStr));
					
				}
				//total number of bases compared:
				if(strTok.hasMoreTokens()){
					tmpStr = strTok.nextToken();
					LtrIds.add(new Integer(tmpStr));
				}
			//Grab the positions for downstream blocks of sequence
			}
			else if(tmpStr.equalsIgnoreCase("Sbjct:")){
				if(strTok.hasMoreTokens()){
					//this is the beginning sequence position
					downstreamPositions.add(strTok.nextToken());
				}
				if(strTok.hasMoreTokens()){
					//the aligned sequence itself:
					tmpStr = strTok.nextToken();
				}
				if(strTok.hasMoreTokens()){
					//this is the ending sequence position
					downstreamPositions.add(strTok.nextToken());
				}
			}
		}//end of blast search while loop

		// No Query lines means blast2seqs reported no alignment, and null means no LTR pair.
		if(upstreamPositions.size() == 0){
			return null;
		}
		
		// Two slots per alignment. Ups[i*2] is the first Query start of alignment i and Ups[i*2+1]
		// its last Query end. Downs is built the same way from the Sbjct lines.
		int[] Ups = new int[numPossibleLTRs*2];
		int[] Downs = new int[Ups.length];
		int lastEndIdx = -1;
		int beginIdx = 0;
		int endIdx = 0;
		for(int i=0; i<(numPossibleLTRs) ; i++){
			// Each Query or Sbjct line adds two entries, a start and an end. An alignment's
			// entries therefore run from just after the previous alignment's last entry up to just
			// before the index recorded when the next "Identities" was seen.
			beginIdx = lastEndIdx + 1;
			//store the beginning upstream position:
			Ups[i*2] = Double.valueOf(upstreamPositions.get(beginIdx)).intValue();
			
			//grab the upstream end:
			if(numPossibleLTRs > 1){
				if(i+1 < numPossibleLTRs){
					// The recorded index is stored as text, so it goes through Double.valueOf
					// before use.
					endIdx = Double.valueOf(putLTRsFoundBegIdxV.get(i+1)).intValue()-1;
				}
				else{
					endIdx = upstreamPositions.size()-1;
				}
			}
			else{
				endIdx = upstreamPositions.size()-1;
			}
			Ups[(i*2)+1] = Double.valueOf(upstreamPositions.get(endIdx)).intValue();
			Downs[i*2] = Double.valueOf(downstreamPositions.get(beginIdx)).intValue();
			Downs[(i*2) +1] = Double.valueOf(downstreamPositions.get(endIdx)).intValue();
			lastEndIdx = endIdx;
		}
		
		int closestUpStartIdx = 0* 2;
		int closestDownStartIdx = 0 * 2;
		
		// Alignment 0 is the starting candidate and is never length checked here. Another
		// alignment replaces it only if it is at least LTR_SIZE_CUTOFF long and either ends
		// further right upstream or starts further left downstream.
		for(int i=0; i<numPossibleLTRs; i++){
			if(Ups[(i*2) + 1] > Ups[closestUpStartIdx + 1] && 
				Ups[(i*2) + 1]-Ups[i*2] + 1 >= LTR_SIZE_CUTOFF){
				closestUpStartIdx = i*2;
			}
			if(Downs[i*2] < Downs[closestDownStartIdx] && 
				Downs[(i*2) + 1] - Downs[i*2] + 1 >= LTR_SIZE_CUTOFF){
				closestDownStartIdx = i*2;
			}
		}
		
		// Accepts the pair only if the downstream pick spans at least LTR_SIZE_CUTOFF. It also
		// requires that the upstream pick is not shorter than the cutoff while either pick is
		// still the initial alignment 0. These spans are end minus start without the +1, so they
		// come out one lower than the spans tested in the loop above.
		if( !(( (closestUpStartIdx == 0 || closestDownStartIdx == 0)) &&
			Ups[closestUpStartIdx + 1] - Ups[closestUpStartIdx]  < LTR_SIZE_CUTOFF) &&
			Downs[closestDownStartIdx + 1] - Downs[closestDownStartIdx] >= LTR_SIZE_CUTOFF){
			
			int closestIdx = -1;
			// Prefers whichever pick lies nearer the hit. The upstream window ends at the hit, so
			// its distance is LTR_SEARCH_SEQ_LENGTH minus the upstream end. The downstream window
			// starts at the hit, so its distance is the downstream start. With the default 10000,
			// an upstream end of 9800 (distance 200) loses to a downstream start of 150. A tie
			// goes to the upstream pick. The chosen alignment's coordinates are then used for both
			// LTRs.
			if( (LTR_SEARCH_SEQ_LENGTH - Ups[closestUpStartIdx + 1]) <= Downs[closestDownStartIdx] ){
				closestIdx = closestUpStartIdx;
			}
			else{
				closestIdx = closestDownStartIdx;
			}
	
			// LtrIds holds two numbers per alignment, identical bases then bases compared.
			// closestIdx is always i*2, so it indexes that alignment's identical count and
			// closestIdx+1 its compared count, matching the layout of Ups and Downs.
			int[] results = new int[6];
			final int LTR_POS_FIVPRIME_BEG = 0;
			final int LTR_POS_FIVPRIME_END = 1;
			final int LTR_POS_THREEPRIME_BEG = 2;
			final int LTR_POS_THREEPRIME_END = 3;
			final int LTR_POS_NUM_IDENT_BASES = 4;
			final int LTR_POS_NUM_BASES_COMPARED = 5;
			
			//in upstream seq from search (relative coordinates)
			results[LTR_POS_FIVPRIME_BEG] = Ups[closestIdx]; 	     // <<<pos 0
			results[LTR_POS_FIVPRIME_END] = Ups[closestIdx+1]; 	// <<<pos 1
			//in downstream seq from search (relative coordinates)
			results[LTR_POS_THREEPRIME_BEG] = Downs[closestIdx]; 	     // <<<pos 2
			results[LTR_POS_THREEPRIME_END] = Downs[closestIdx+1]; 	// <<<pos 3
			//numbers of identical bases and number of bases compared
			results[LTR_POS_NUM_IDENT_BASES] = LtrIds.get(closestIdx); 	 // <<<pos 4
			results[LTR_POS_NUM_BASES_COMPARED] = LtrIds.get(closestIdx+1); // <<<pos 5
			return results;
		}
		return null;
	}
	
	/**Scores the two LTRs of the hit by the bases at their ends (tg/ta at the
	 * start, tca/ca at the end) and stores the scores (0-100) on the LTRs.
	 * 
	 * @param hd hit holding a 5' and a 3' LTR
	 */
	private void scoreLTRs(HitData hd){
		LTRinfo[] LTRs = hd.getLtrs();
		if(LTRs == null){
			System.out.println("LTRs[] was null");
		}
		String treSeq = null;
		int treEnd = -1;
		boolean hitIsPlusStrand = true;
		int offset = 0;
		int amtToCheck = 50;
		int length = 0;
		if(hd.getStrand() == '-'){
			hitIsPlusStrand = false;
		}
		RefSeqData rsd = hd.getSourceRefSeqData();
		String fiveSeq;
		
		if(hitIsPlusStrand){
			//grab each LTR with amtToCheck bases on either side:
			offset = LTRs[0].getStartLocation() - 1 - amtToCheck; 
			// Each LTR is fetched with amtToCheck extra bases on both sides. The LTR is then taken
			// to begin at index amtToCheck+1 in the fetched string.
			length = LTRs[0].getLength() + (2 * amtToCheck);
			fiveSeq = getFastaReader().getSeqFromFastaFile(rsd.getName(), offset, length);
			if(fiveSeq == null){
				System.out.println("fiveSeq was null");
			}
			if(length != fiveSeq.length()){
				System.out.println("improper calc");
			}
			offset = LTRs[1].getStartLocation() - 1 - amtToCheck; 
			length = LTRs[1].getLength() + (2 * amtToCheck);
			treSeq = getFastaReader().getSeqFromFastaFile(rsd.getName(), offset, length);
		}
		else{
			if(manip == null){
				manip = new SeqManip();
			}
			// On '-' the start location is the high end: the window is read from below the stop
			// location, so that after reverse complementing the LTR again begins at amtToCheck+1.
			offset = LTRs[0].getStopLocation() + 1 - amtToCheck; 
			length = LTRs[0].getLength() + (2 * amtToCheck);
			fiveSeq = getFastaReader().getSeqFromFastaFile(rsd.getName(), offset, length);
			fiveSeq = manip.reverseComplement(fiveSeq);
			offset = LTRs[1].getStopLocation() + 1 - amtToCheck; 
			length = LTRs[1].getLength() + (2 * amtToCheck);
			treSeq = getFastaReader().getSeqFromFastaFile(rsd.getName(), offset, length);
			treSeq = manip.reverseComplement(treSeq);
		}
		
		// fiveEnd and treEnd are inclusive, hence the +1 in the substrings below.
		int fiveBeg = amtToCheck + 1;
		int fiveEnd = fiveBeg + LTRs[0].getLength() -1;
		
		int treBeg = amtToCheck + 1;
		treEnd = treBeg + LTRs[1].getLength() -1;
		
		fiveSeq = fiveSeq.toLowerCase();
		treSeq = treSeq.toLowerCase();
		String subT = null;
		
		if(fiveSeq == null || treSeq == null){
			System.out.println("a seq was null");
		}
		//if strand is -, both the fiveSeq and treSeq have been reverse complemented
		int possibleScore = 0;
		double curFiveScore = 0;
		double curTreScore =0;
		double Fsc = 0;
		double Tsc = 0;
		
		// The maximum is 6. A start of "tg" scores 2 and "ta" scores 1, and an end of "tca" scores
		// 2 and "ca" scores 1. When both LTRs score the same nonzero value at a start or an end,
		// each gains 1. For example, 5' tg...ca with 3' ta...ca gives 4 and 3, stored as 66 and
		// 50.
		possibleScore += 6;
		
		//score the beginnings of the LTRs:
		String subF = fiveSeq.substring(fiveBeg );
		if(subF.startsWith("tg")){
			Fsc = 2.0;
		}
		else if(subF.startsWith("ta")){
			Fsc = 1.0;
		}
		curFiveScore += Fsc;
				
		subT = treSeq.substring(treBeg);
		if(subT.startsWith("tg")){
			Tsc =2.0;
		}
		else if(subT.startsWith("ta")){
			Tsc = 1.0;
		}
		curTreScore += Tsc;
		
		//bonus when both LTRs begin alike:
		if( (Fsc == Tsc) && Fsc != 0){
			curTreScore += 1.0;
			curFiveScore += 1.0;
		}
		Fsc = 0.0; //reset for 3 Prime end
		Tsc = 0.0;
		
		//score the ends of the LTRs:
		subF = fiveSeq.substring(fiveBeg, fiveEnd + 1);
		if(subF.endsWith("tca")){
			Fsc = 2; 
		}
		else if(subF.endsWith("ca")){
			Fsc = 1;
		}
		curFiveScore += Fsc;
		
		subT = treSeq.substring(treBeg, treEnd + 1);
		if(subT.endsWith("tca")){
			Tsc = 2;
		}
		else if(subT.endsWith("ca")){
			Tsc =1;
		}
		curTreScore += Tsc;
		if( (Fsc == Tsc) && Fsc != 0){
			curTreScore += 1.0;
			curFiveScore += 1.0;
		}
		Fsc = 0.0;
		Tsc = 0.0;
		
		//turn to percentages:
		hd.getLtrs()[0].setScore((int)((curFiveScore/possibleScore)*100));
		hd.getLtrs()[1].setScore((int)((curTreScore /possibleScore)*100));
	}
}
