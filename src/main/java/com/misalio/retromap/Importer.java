package com.misalio.retromap;

import com.misalio.utility.IDmanager;
import com.misalio.utility.RedBlackTree;
import com.misalio.utility.XMLtoken;
import com.misalio.utility.XMLtokenizer;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PushbackReader;
import java.io.RandomAccessFile;
import java.io.Writer;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JProgressBar;
import javax.swing.ProgressMonitorInputStream;

/**
 * Imports a BLAST XML or RetroMap XML file into the application's lists on its own thread and
 * merges redundant hits. run() refuses any other format.
 */
public class Importer implements Runnable{
   private static final String UNKNOWN = "UNKNOWN";
   private static final String XML_BLAST = "XML_BLAST";
   private static final String XML_RETROMAP = "XML_RETROMAP";
   private static final String DIFFERENT_REFSEQS = "DIFFERENT_REFSEQS";
   private static final String NO_OVERLAP = "NO_OVERLAP";
   private static final String OPPOSITE_STRANDS = "OPPOSITE_STRANDS";
   private static final String OVERLAP = "OVERLAP";

   private RedBlackTree rbt = null;
   private File filehandle = null;
   private String filetype = UNKNOWN;
   private File outFile = null;
   private RetroMapGui appLink = null;
   private JProgressBar progress = null;
   //RAF is a temporary holding place for all the hit sequences as we merge hits
   private RandomAccessFile RAF = null;
   //TmpSeqFileInfoH will have HitData (replacing them with each merging loop)
   //  hashing to a long[] (2 values: 1. file pointer to sequences stored in the RAF we are importing to, 2. sequence length)
   private Hashtable<HitData,long[]> TmpSeqFileInfoH = null;
   //BUF_L is the current length for caching of sequences to the RAF
   private long BUF_L = 0;

   private int numTandemLTR=0;
   private int numNested=0;
   private int numUnassigned=0;
   private int numMergeErrors=0;

   public Importer(){}
   public Importer(RetroMapGui app, File fileToImport){
      appLink = app;
      filehandle = fileToImport;
   }
   /**
    * Returns an int that is flag as described below<p>
    * @return -1 =  no overlap<p>
    * 0 = left to right overlap<p>
    * 1 = right to left overlap<p>
    */
   private int checkForHitOverlap(int oldHitBeg,int oldHitEnd,int newHitBeg,int newHitEnd,int qryLength){
   
	   boolean checkVsQryL=true;
	   if(qryLength==-1){checkVsQryL=false;}	   
	   int fudgeQryLength=-1;
	   if(checkVsQryL){
		   //allow 5% slack over the query length
		   fudgeQryLength = (int)((double)qryLength * 1.05);
	   }
   	   boolean leftToRight=true;
      //newHit appears to be to the left (ie upstream) of the oldhit
   	   if(newHitBeg < oldHitBeg){
   		   leftToRight=false;
   	   }
       //check for spaces between hits for BOTH cases
   	   if(leftToRight){
   		   if(newHitBeg <= oldHitEnd){return 0;}
   		   if(checkVsQryL && fudgeQryLength >= (newHitEnd - oldHitBeg)){return 0;}
       	} else {
       		if(oldHitBeg <= newHitEnd){return 1;}
       		if(checkVsQryL && fudgeQryLength >= (oldHitEnd - newHitBeg)){return 1;}
       	}
       	//if no spaces detected then return -1 (The two hits do not overlap)
    	return -1;
    }
    /**
     * Checks how the LTR data of hd1 and hd2 relate before the hits are merged.<p>
     * Return of -1 means check for other overlaps (the hits may be merged)<p>
     * Return of -2 means the hits must not be merged<p>
     * 0 means hd1's solo LTR was combined with hd2's solo LTR<p>
     * 3 means hd1's LTRs were assigned to hd2<p>
     * 4 means hd1's solo LTR was combined into hd2's LTRs<p>
     * 5 means hd2's solo LTR was combined with hd1's LTRs, hd2 should take hd1's begin and end points<p>
     */
    private int checkLTRMergeCases(HitData hd1,HitData hd2){
       //first check for overlap
       boolean hitsOverlap= false;
       // Only one side is tested: hd1 ending at or after hd2's begin. Example: hd1 100-200 with
       // hd2 150-400 overlaps, while hd1 100-140 with hd2 150-400 does not.
       if(hd1.getHitEnd() >= hd2.getHitBegin()){hitsOverlap=true;}
        
       boolean hd1IsSolo = false;
       boolean hd2IsSolo=false;
       LTRinfo ltr1F = hd1.getLtrs()[0];
       LTRinfo ltr1T = hd1.getLtrs()[1];
       LTRinfo ltr2F = hd2.getLtrs()[0];
       LTRinfo ltr2T = hd2.getLtrs()[1];
       boolean hd2HasLTR = hd2.hasLTRdata();
       // Only the type of the first LTR decides whether a hit counts as a solo LTR.
       if(hd2HasLTR && (ltr2F.getTypeOfLTR()== LTRinfo.SOLO)){hd2IsSolo=true;}
       boolean hd1HasLTR = hd1.hasLTRdata();
       if(hd1HasLTR && (ltr1F.getTypeOfLTR()== LTRinfo.SOLO)){hd1IsSolo=true;}
       LTRinfo linf = null;

       // The cases are tested in order, and each later one relies on the earlier ones having
       // returned, so reordering them changes results. Hits with no LTR data at all may be merged.
       if(hd2HasLTR==false && hd1HasLTR==false){
       		return -1;
       }//1
       
       // Here hd1 has no LTRs and hd2 has a pair, since the both-empty case has already returned.
       // If the hits overlap, the merge is allowed.
       if(hd2IsSolo==false && hd1HasLTR==false && hitsOverlap){
    	   return -1;
       }//2
       
       // With two solo LTRs the hits merge only if combineLTRs can join them, and hd2 then holds
       // the joined LTR. Return 0 takes the normal widening path in combineHitDatas.
       if(hd2HasLTR && hd1HasLTR && hd2IsSolo && hd1IsSolo){
       		linf = LTRinfo.combineLTRs(ltr2F,ltr1F);
       		if(linf == null){return -2;}
       		hd2.setLTR(linf);
       		return 0;
       }//3

       // A solo LTR set against a hit without LTRs is never merged. It is kept as an internal
       // element whose parent is the other hit.
       if(hd2HasLTR==false && hd1IsSolo){
          //hit1 is a solo LTR lying inside hit2
          appLink.getLogWindow().addMessage(""+ltr1F.toString()+" is nested inside "+hd2.toString());
          hd1.setInternal(true);
          hd1.setParent(hd2);
          numNested++;
          return -2;
       }//4
       
       if(hd2IsSolo && hd1HasLTR==false){
          //hit2 is a solo LTR lying inside hit1
          appLink.getLogWindow().addMessage(""+ltr2F.toString()+" is nested inside "+hd1.toString());
          hd2.setInternal(true);
          hd2.setParent(hd1);
          numNested++;
          return -2;
       }//5
       
       // hd1 has a pair and hd2 has none. Return 3 takes the normal widening path in
       // combineHitDatas, with hd2 now holding hd1's two LTRs.
       if(hd2HasLTR==false && hd1HasLTR && hd1IsSolo==false){
          //if the hits overlap hit2 takes hit1's LTRs,
          //otherwise hit2 is nested inside hit1
          if(hitsOverlap){
             hd2.setLTR(ltr1F);
             hd2.setLTR(ltr1T);
             return 3;
          } else {
             hd2.setInternal(true);
             hd2.setParent(hd1);
             appLink.getLogWindow().addMessage("Nested element prediction.  RetroMap did not merge the following:\nInner:"+hd2.toString()+"\nOuter:"+hd1.toString()+"\n"+ltr1F.toString()+"\n"+ltr1T.toString()+"\n");
             numNested++;
             return -2;
          }
       }//6

	   // hd2 has a pair, hd1 has none, and hd1 ends before hd2 begins. The pair is counted as
	   // unassigned and not merged.
	   if(hitsOverlap==false && hd1HasLTR==false && hd2HasLTR && hd2IsSolo==false){
           String s = "Odd overlap situation detected which requires manual examination.  Hit1 overlaps with one of Hit2's LTRs."+
   		 "  RetroMap did not merge the following hits:\n"+
   		 "Hit1:"+hd1.toString()+"\n"+
   		 "Hit2:"+hd2.toString()+"\n"+
   		 ltr2F.toString()+"\n"+
   		 ltr2T.toString()+"\n";

           appLink.getLogWindow().addMessage(s);
           numUnassigned++;
          return -2;
       }//7
       
       // hd1's solo LTR is joined to hd2's first LTR if possible, otherwise to its second one. If
       // neither works, hd1 is kept nested in hd2. Return 4 makes combineHitDatas drop hd1 without
       // widening hd2.
       if(hd2HasLTR && hd2IsSolo==false && hd1IsSolo){
          linf = LTRinfo.combineLTRs(ltr2F,ltr1F);
          if(linf != null){
             hd2.setLTR(linf);
          } else {
             linf = LTRinfo.combineLTRs(ltr2T,ltr1F);
             if(linf == null){
                hd1.setInternal(true);
                hd1.setParent(hd2);
                appLink.getLogWindow().addMessage("Nested element prediction.  RetroMap did not merge the following:\nInner:"+ltr1F.toString()+"\nOuter:"+hd2.toString()+"\n"+ltr2F.toString()+"\n"+ltr2T.toString()+"\n");
                numNested++;
                return -2;
             }
             hd2.setLTR(linf);
          }
          return 4;
       }//8

       // Here hd2 is the solo one. It joins whichever of hd1's LTRs it can and also takes hd1's
       // other LTR, so hd2 ends with a full pair. Return 5 makes hd2 take over hd1's extent,
       // groups and queries.
       if(hd1HasLTR && hd2IsSolo && hd1IsSolo==false){
          linf = LTRinfo.combineLTRs(ltr2F,ltr1F);
          if(linf != null){
             hd2.setLTR(linf);
             hd2.setLTR(ltr1T);
          } else {
             linf = LTRinfo.combineLTRs(ltr2F,ltr1T);
             if(linf == null){
                appLink.getLogWindow().addMessage("Nested element prediction.  RetroMap did not merge the following:\nInner:"+ltr2F.toString()+"\nOuter:"+hd1.toString()+"\n"+ltr1F.toString()+"\n"+ltr1T.toString()+"\n");
                hd2.setInternal(true);
                hd2.setParent(hd1);
                numNested++;
                return -2;
             }
             hd2.setLTR(linf);
             hd2.setLTR(ltr1F);
          }
          return 5;
       }//9
       
      // Only hits that both carry a pair of LTRs get this far, because every mix of no LTRs, a
      // solo LTR and a pair has already returned above. The eight coordinates are read once and
      // reused by all the strand, tandem and nesting tests below.
      int F1L=ltr1F.getStartLocation();
      int F1R=ltr1F.getStopLocation();
      int T1L=ltr1T.getStartLocation();
      int T1R=ltr1T.getStopLocation(); 
      int F2L=ltr2F.getStartLocation();
      int F2R=ltr2F.getStopLocation();
      int T2L=ltr2T.getStartLocation();
      int T2R=ltr2T.getStopLocation();
      // The strand of hd1 alone picks the layout. On '+' index 0 is the left LTR and index 1 the
      // right one. In the other branch the roles flip, so index 1 holds the lower coordinates.
      if(hd1.getStrand() == '+'){
         // Each LTR of one hit starts at or after the matching LTR of the other hit ends, so the
         // hits overlap as wholes while no LTR pair lines up. Example: hd1 LTRs 100-200 and
         // 900-1000 with hd2 LTRs 300-400 and 1100-1200 gives 300 >= 200 and 1100 >= 1000, and the
         // pair is logged for manual examination.
         if(((F1L >= F2R) && (T1L >= T2R))||(((F2L >= F1R) && (T2L >= T1R)))){
             String s = "Odd overlap situation detected which requires manual examination.  RetroMap did not merge the following hits:\n"+
   		 "Hit1:"+hd1.toString()+"\n"+
   		 ltr1F.toString()+"\n"+
   		 ltr1T.toString()+"\n"+
   		 "Hit2:"+hd2.toString()+"\n"+
   		 ltr2F.toString()+"\n"+
   		 ltr2T.toString()+"\n";

             appLink.getLogWindow().addMessage(s);
             numUnassigned++;
             return -2;
          }//10
          //tandem generation check for hit1
          if((T1R >= F2L) && (T1L <= F2R) && (hd1.getHitBegin() < hd2.getHitBegin())){
             //hit1's right LTR overlaps hit2's left LTR
             if(hd1.getStrand() != hd2.getStrand()){
                //hit1 and hit2 may just be two hit remnants in opposite strands
                //and not tandems, so we will bail out here
                String s = "Odd overlap situation detected which requires manual examination.  Possibly 2 hit remnants in opposite strands.  RetroMap did not merge the following hits:\n"+
   			 "Hit1:"+hd1.toString()+"\n"+
   			 ltr1F.toString()+"\n"+
   			 ltr1T.toString()+"\n"+
   			 "Hit2:"+hd2.toString()+"\n"+
   			 ltr2F.toString()+"\n"+
   			 ltr2T.toString()+"\n";

                appLink.getLogWindow().addMessage(s);
                numUnassigned++;
                return -2;
             }
             // The tandem flags are set before the combine is tried, and they stay set when
             // combineLTRs returns null and the checks fall through to the nesting tests.
             ltr1T.setTandem(true);ltr2F.setTandem(true);
             // On success the one combined LTRinfo object is stored in both hits, so a change made
             // through either hit is seen by the other. The hits themselves stay separate (-2).
             linf = LTRinfo.combineLTRs(hd1.getLtrs()[1],hd2.getLtrs()[0]);
             if(linf != null){
                //tandem generation scenario
                //assign the merged LTRinfo to both
                hd1.getLtrs()[1] = linf;
                hd2.getLtrs()[0] = linf;
                numTandemLTR++;
                return -2;
             }
          }//11
          //tandem check for hit2
          if((T2R >= F1L) && (T2L <= F1R) && (hd2.getHitBegin() < hd1.getHitBegin())){
             //hit2's right LTR overlaps hit1's left LTR
             if(hd1.getStrand() != hd2.getStrand()){
                //hit1 and hit2 may just be two hit remnants in opposite strands
                //and not tandems, so we will bail out here
                String s = "Odd overlap situation detected which requires manual examination.  Possibly 2 hit remnants in opposite strands.  RetroMap did not merge the following hits:\n"+
   			 "Hit1:"+hd1.toString()+"\n"+
   			 ltr1F.toString()+"\n"+
   			 ltr1T.toString()+"\n"+
   			 "Hit2:"+hd2.toString()+"\n"+
   			 ltr2F.toString()+"\n"+
   			 ltr2T.toString()+"\n";

                appLink.getLogWindow().addMessage(s);
                numUnassigned++;
                return -2;
             }
             hd1.getLtrs()[0].setTandem(true);hd2.getLtrs()[1].setTandem(true);
             linf = LTRinfo.combineLTRs(hd1.getLtrs()[0],hd2.getLtrs()[1]);
             if(linf != null){
                //tandem generation scenario
                //assign the merged LTRinfo to both
                hd1.getLtrs()[0] = linf;
                hd2.getLtrs()[1] = linf;
                numTandemLTR++;
                return -2;
             }
          }//12

       } else {
          //anti-sense checking
          if(((hd1.getLtrs()[1].getStartLocation()>=hd2.getLtrs()[1].getStopLocation()) && (hd1.getLtrs()[0].getStartLocation() >= hd2.getLtrs()[0].getStopLocation()))||
             ((hd2.getLtrs()[1].getStartLocation() >= hd1.getLtrs()[1].getStopLocation()) && (hd2.getLtrs()[0].getStartLocation() >= hd1.getLtrs()[0].getStopLocation()))){
             String s = "Odd overlap situation detected which requires manual examination.  RetroMap did not merge the following hits:\n"+
   		 "Hit1:"+hd1.toString()+"\n"+
   		 ltr1F.toString()+"\n"+
   		 ltr1T.toString()+"\n"+
   		 "Hit2:"+hd2.toString()+"\n"+
   		 ltr2F.toString()+"\n"+
   		 ltr2T.toString()+"\n";

             appLink.getLogWindow().addMessage(s);
             numUnassigned++;
             return -2;
          }//13
          //tandem generation check for hit1
          if((F1R >= T2L) && (F1L <= T2R) && (hd1.getHitBegin() < hd2.getHitBegin())){
             //hit1's 5' LTR overlaps hit2's 3' LTR
             if(hd1.getStrand() != hd2.getStrand()){
                //hit1 and hit2 may just be two hit remnants in opposite strands
                //and not tandems, so we will bail out here
                String s = "Odd overlap situation detected which requires manual examination.  Possibly 2 hit remnants in opposite strands.  RetroMap did not merge the following hits:\n"+
   			 "Hit1:"+hd1.toString()+"\n"+
   			 ltr1F.toString()+"\n"+
   			 ltr1T.toString()+"\n"+
   			 "Hit2:"+hd2.toString()+"\n"+
   			 ltr2F.toString()+"\n"+
   			 ltr2T.toString()+"\n";

                appLink.getLogWindow().addMessage(s);
                numUnassigned++;
                return -2;
             }
             hd1.getLtrs()[0].setTandem(true);hd2.getLtrs()[1].setTandem(true);
             linf = LTRinfo.combineLTRs(hd1.getLtrs()[0],hd2.getLtrs()[1]);
             if(linf != null){
                //tandem generation scenario
                //assign the merged LTRinfo to both
                hd1.getLtrs()[0] = linf;
                hd2.getLtrs()[1] = linf;
                numTandemLTR++;
                return -2;
             }
          }//14
          //tandem check for hit2
          if((F2R >= T1L) && (F2L <= T1R) && (hd2.getHitBegin() < hd1.getHitBegin())){
             //hit2's 5' LTR overlaps hit1's 3' LTR
             if(hd1.getStrand() != hd2.getStrand()){
                //hit1 and hit2 may just be two hit remnants in opposite strands
                //and not tandems, so we will bail out here
                String s = "Odd overlap situation detected which requires manual examination.  Possibly 2 hit remnants in opposite strands.  RetroMap did not merge the following hits:\n"+
   			 "Hit1:"+hd1.toString()+"\n"+
   			 ltr1F.toString()+"\n"+
   			 ltr1T.toString()+"\n"+
   			 "Hit2:"+hd2.toString()+"\n"+
   			 ltr2F.toString()+"\n"+
   			 ltr2T.toString()+"\n";

                appLink.getLogWindow().addMessage(s);
                numUnassigned++;
                return -2;
             }
             hd1.getLtrs()[1].setTandem(true);hd2.getLtrs()[0].setTandem(true);
             linf = LTRinfo.combineLTRs(hd1.getLtrs()[1],hd2.getLtrs()[0]);
             if(linf != null){
                //tandem generation scenario
                //assign the merged LTRinfo to both
                hd1.getLtrs()[1] = linf;
                hd2.getLtrs()[0] = linf;
                numTandemLTR++;
                return -2;
             }
          }//15


       }
      //nested element checks: one hit lies between the other hit's LTRs
      if(hd1.getStrand() == '+'){
         // Nesting on '+': hd1 sits between hd2's LTRs when hd2's left LTR ends at or before hd1's
         // left LTR starts and hd1's right LTR ends at or before hd2's right LTR starts. Example:
         // hd2 LTRs 100-200 and 2000-2100 with hd1 LTRs 500-600 and 1200-1300 gives 200 <= 500 and
         // 1300 <= 2000.
         if((F2R <= F1L) && (T1R <= T2L)){
             //hit1 inside hit2
             hd1.setInternal(true);
             hd1.setParent(hd2);
             String s = "Nested element prediction.  These hits were not merged.  Manual examination suggested.\n"+
   		 "Inner:"+hd1.toString()+"\n"+
   		 ltr1F.toString()+"\n"+
   		 ltr1T.toString()+"\n"+
   		 "Outer:"+hd2.toString()+"\n"+
   		 ltr2F.toString()+"\n"+
   		 ltr2T.toString()+"\n";

             appLink.getLogWindow().addMessage(s);
             numNested++;
             return -2;
         }//16
         // hd2 sits between hd1's LTRs: its left LTR starts at or after hd1's left LTR ends, and
         // its right LTR ends at or before hd1's right LTR starts.
         if((F2L >= F1R) && (T2R <= T1L)){
             //hit2 inside hit1
             hd2.setInternal(true);
             hd2.setParent(hd1);
             String s = "Nested element prediction.  These hits were not merged.  Manual examination suggested.\n"+
   		 "Inner:"+hd2.toString()+"\n"+
   		 ltr2F.toString()+"\n"+
   		 ltr2T.toString()+"\n"+
   		 "Outer:"+hd1.toString()+"\n"+
   		 ltr1F.toString()+"\n"+
   		 ltr1T.toString()+"\n";

             appLink.getLogWindow().addMessage(s);
             numNested++;
             return -2;
         }//17
      } else {
         // These are the same nesting tests for the other strand, with index 1 as the left LTR and
         // index 0 as the right one.
         if((T2R <= T1L) && (F1R <= F2L)){
             //hit1 inside hit2
             hd1.setInternal(true);
             hd1.setParent(hd2);
             String s = "Nested element prediction.  These hits were not merged.  Manual examination suggested.\n"+
   		 "Inner:"+hd1.toString()+"\n"+
   		 ltr1F.toString()+"\n"+
   		 ltr1T.toString()+"\n"+
   		 "Outer:"+hd2.toString()+"\n"+
   		 ltr2F.toString()+"\n"+
   		 ltr2T.toString()+"\n";

             appLink.getLogWindow().addMessage(s);
             numNested++;
             return -2;
         }//16
         if((T2L >= T1R) && (F2R <= F1L)){
             //hit2 inside hit1
             hd2.setInternal(true);
             hd2.setParent(hd1);
             String s = "Nested element prediction.  These hits were not merged.  Manual examination suggested.\n"+
   		   "Inner:"+hd2.toString()+"\n"+
   		   ltr2F.toString()+"\n"+
   		   ltr2T.toString()+"\n"+
   		   "Outer:"+hd1.toString()+"\n"+
   		   ltr1F.toString()+"\n"+
   		   ltr1T.toString()+"\n";

             appLink.getLogWindow().addMessage(s);
             numNested++;
             return -2;
         }//17
      }
      //now check if the 5' and 3' LTRs can be merged
      ltr2F = LTRinfo.combineLTRs(ltr2F,ltr1F);
      ltr2T = LTRinfo.combineLTRs(ltr2T,ltr1T);
      if((ltr2F == null) && (ltr2T != null)){
         String s = "There was a problem merging the 5' LTRs of these hits.  The hits were not merged.  Manual examination suggested.\n"+
   		 "Hit1:"+hd1.toString()+"\n"+
   		 hd1.getLtrs()[0].toString()+"\n"+
   		 ltr1T.toString()+"\n"+
   		 "Hit2:"+hd2.toString()+"\n"+
   		 hd2.getLtrs()[0].toString()+"\n"+
   		 ltr2T.toString()+"\n";

         appLink.getLogWindow().addMessage(s);
         numMergeErrors++;
         return -2;
      }//18
      if((ltr2T == null) && (ltr2F != null)){
         String s = "There was a problem merging the 3' LTRs  of these hits.  The hits were not merged.  Manual examination suggested.\n"+
   		 "Hit1:"+hd1.toString()+"\n"+
   		 ltr1F.toString()+"\n"+
   		 hd1.getLtrs()[1].toString()+"\n"+
   		 "Hit2:"+hd2.toString()+"\n"+
   		 ltr2F.toString()+"\n"+
   		 hd2.getLtrs()[1].toString()+"\n";

         appLink.getLogWindow().addMessage(s);
         numMergeErrors++;
         return -2;
      }//19
      if((ltr2T == null) && (ltr2F == null)){
         String s = "There was a problem merging both LTRs of these hits.  The hits were not merged.  Manual examination suggested.\n"+
   		 "Hit1:"+hd1.toString()+"\n"+
   		 hd1.getLtrs()[0].toString()+"\n"+
   		 hd1.getLtrs()[1].toString()+"\n"+
   		 "Hit2:"+hd2.toString()+"\n"+
   		 hd2.getLtrs()[0].toString()+"\n"+
   		 hd2.getLtrs()[1].toString()+"\n";

         appLink.getLogWindow().addMessage(s);
         numMergeErrors++;
         return -2;
      }//20
      //both LTR pairs could be combined, the hits may be merged
      hd2.getLtrs()[0] = ltr2F;
      hd2.getLtrs()[1] = ltr2T;
      return -1;
   }
   /**
    * Merges bDat1 into bDat2
    */
   private void combineBlastHits(BlastHitInfo bDat1,BlastHitInfo bDat2){
      try{
	      // When hit sequences are tracked in the RAF, the sequence-aware merge replaces this one
	      // and also widens the ranges.
	      if(TmpSeqFileInfoH!=null){
			   combineSeqTrackBlastHits(bDat1,bDat2);
			   return;
	      }
	      HitData hDat1 = bDat1.getHit();
	      HitData hDat2 = bDat2.getHit();
	      bDat2.setHit(combineHitDatas(hDat1,hDat2));
	      HitData tmpHit = null;
	      if(hDat2 != bDat2.getHit()){tmpHit = hDat2;}
	      else{tmpHit = hDat1;}
	      // bDat2's database and query ranges become the union of both. Example: starts 100 and
	      // 300 give 100, and ends 500 and 450 give 500. On the minus strand the database start
	      // is the upper coordinate: starts 500 and 450 give 500, ends 100 and 300 give 100.
	      if(bDat2.getDbStart() > bDat2.getDbEnd()){
	         if(bDat2.getDbStart() < bDat1.getDbStart()){bDat2.setDbStart(bDat1.getDbStart());}
	         if(bDat2.getDbEnd()   > bDat1.getDbEnd()){bDat2.setDbEnd(bDat1.getDbEnd());}
	      }
	      else{
	         if(bDat2.getDbStart() > bDat1.getDbStart()){bDat2.setDbStart(bDat1.getDbStart());}
	         if(bDat2.getDbEnd()   < bDat1.getDbEnd()){bDat2.setDbEnd(bDat1.getDbEnd());}
	      }
	      if(bDat2.getQryStart() > bDat1.getQryStart()){bDat2.setQryStart(bDat1.getQryStart());}
	      if(bDat2.getQryEnd()   < bDat1.getQryEnd()){bDat2.setQryEnd(bDat1.getQryEnd());}
    	} catch(Exception e){
      		System.out.println("The error was in combineBlastHits2(BHI, BHI)\n"); 
      	}
   }
   /**
    * Merges hd1 into hd2 and returns the survivor hd2.<p>
    * NULL is returned if...<p>
    * 1)null input<p>
    * 2)the LTR checks decided that the hits must not be merged<p>
    */
   public HitData combineHitDatas(HitData hd1,HitData hd2) throws Exception{
      try{
         if((hd1 == null)||(hd2 == null)){return null;}
         // The LTR checks and the widening run only when hd2 begins past position 0. Otherwise
         // hd1's queries are moved over and hd1 is dropped with no change to the range.
         if(hd2.getHitBegin() > 0){
	         int ltrResult = checkLTRMergeCases(hd1,hd2);
	
	         // A -2 from checkLTRMergeCases leaves both hits in place, and callers read the null
	         // as "not merged".
	         if(ltrResult < -1){
	            //returns a -2 if no further checking is needed
	            return null;
	         }
	         // hd2 keeps its own extent here, since only hd1's solo LTR was absorbed.
	         if(ltrResult == 4){
	            //hit1's solo LTR now belongs to hit2
	            //hit1 is deemed unnecessary and is released
	            RefSeqData rDat1 = hd1.getSourceRefSeqData();
	            rDat1.removeChildHit(hd1);
	            appLink.getHitIDmgr().releaseID(hd1.getID());
	            appLink.getHitDataVec().remove(hd1);
	            return hd2;
	         }
	         
	         if(ltrResult == 5){
	            //hit2 takes over hit1's extent, groups and queries
	            //hit1 is deemed unnecessary and is released
	            hd2.setHitBegin(hd1.getHitBegin());
	            hd2.setHitEnd(hd1.getHitEnd());
	            //hit1's groups are added to hit2
	            if(hd1.getGroups() != null){
	               for(int i=hd1.getGroups().size()-1;i>-1;i--){
	                  hd2.addGroup(hd1.getGroups().get(i));
	               }
	            }
	            //hit2's queries are replaced by hit1's
	            hd2.getFoundByQrySeqDataVec().setSize(0);
	            hd2.addAllQrySeqDatas(hd1.getFoundByQrySeqDataVec());
	            //there is the possibility that hit1 is an internal segment while hit2 is not
	            hd2.setInternal(hd1.isInternal());
	            
	
	            RefSeqData rDat1 = hd1.getSourceRefSeqData();
	            rDat1.removeChildHit(hd1);
	            appLink.getHitIDmgr().releaseID(hd1.getID());
	            appLink.getHitDataVec().remove(hd1);
	
	            return hd2;
	         }
	         //widen hit2 so it covers hit1 too (on '-' the begin is the upper coordinate)
	         if(hd2.getStrand() == '+'){
	            if(hd2.getHitBegin() > hd1.getHitBegin()){hd2.setHitBegin(hd1.getHitBegin());}
	            if(hd2.getHitEnd()   < hd1.getHitEnd()){hd2.setHitEnd(hd1.getHitEnd());}
	         }
	         else{
	            if(hd2.getHitBegin() < hd1.getHitBegin()){hd2.setHitBegin(hd1.getHitBegin());}
	            if(hd2.getHitEnd()   > hd1.getHitEnd()){hd2.setHitEnd(hd1.getHitEnd());}
	         }
	         //hit1's groups are added to hit2
	         if(hd1.getGroups() != null){
	            for(int i=hd1.getGroups().size()-1;i>-1;i--){
	               hd2.addGroup(hd1.getGroups().get(i));
	            }
	         }
	         //show hd2 if it is hidden but hd1 was not hidden
	         if(hd2.isHidden() && (hd1.isHidden() == false)){
	            hd2.setVisible(true);
	         }
      	}
         //hit1's queries are added to hit2
         hd2.addAllQrySeqDatas(hd1.getFoundByQrySeqDataVec());
         // hd1 is removed from its parent and from the application's hit list, and its ID is
         // freed. Callers must not use hd1 afterwards.
         RefSeqData rDat1 = hd1.getSourceRefSeqData();
         rDat1.removeChildHit(hd1);
         appLink.getHitIDmgr().releaseID(hd1.getID());
         appLink.getHitDataVec().remove(hd1);
         // This exception is caught below and hd2 is still returned, since hd1 is already merged
         // away; an exception while hd1 is still listed returns null (not merged).
         if(rDat1.getNumHits() != rDat1.getChildHits().size()){
        	 throw new Exception("combineHitDatas() observed that the number of children were being misreported by a RefSeqData");
         }
      } catch(Exception e){
         e.printStackTrace();
         if(appLink.getHitDataVec().contains(hd1)){return null;}
      }

      return hd2;

   }
   /**
    * Merges bDat1 into bDat2 while keeping hit2's stored sequence in step. Gaps in hit1's sequence
    * are filled from hit2, and hit1's overhang on either side is added to hit2's sequence. Each
    * changed sequence is appended to the RAF, and TmpSeqFileInfoH is pointed at the new copy.
    */
   private void combineSeqTrackBlastHits(BlastHitInfo bDat1,BlastHitInfo bDat2){
      try{
	      HitData hDat1 = bDat1.getHit();
	      HitData hDat2 = bDat2.getHit();

	      bDat2.setHit(combineHitDatas(hDat1,hDat2));
	      HitData tmpHit = null;
	      if(hDat2 != bDat2.getHit()){tmpHit = hDat2;}
	      else{tmpHit = hDat1;}


	      StringBuffer sb = new StringBuffer();
	      String s= null;
	      boolean anti=false;
	      // The strand of hit2 decides whether positions are counted back from the database end
	      // (antisense) or forward from its start.
	      if(hDat2.getStrand() == '-'){
		      anti=true;
	      }

	      // Each entry is {offset in the RAF, length in chars}. The length leaves out the newline
	      // written after each sequence.
	      long[] tmp1A = TmpSeqFileInfoH.get(hDat1);
	      long[] tmp2A = TmpSeqFileInfoH.get(hDat2);

	      //prepare for the extraction by adjusting the pointer
	      RAF.seek(tmp2A[0]);
	      //initialize the array which will hold the extracted seq
	      byte[] bA = new byte[(int)tmp2A[1]];
	      int modL=-1;
	      //grab the seq for hit2 and keep it in the StringBuffer so we can append or prepend stuff to it
	      //and save it back to the RAF
	      RAF.readFully(bA);
	      // new String(bytes) uses the platform charset, while writeBytes keeps only the low byte
	      // of each char. The round trip therefore holds only for single-byte characters such as
	      // sequence letters.
	      s = new String(bA);
	      sb.append(s);

	      boolean modifiedSeq = false;
	      
	      //now figure out if each hit has seqGaps
	      boolean b1hasGaps = false;
	      boolean b2hasGaps = false;
		  int mR1; //MapRight1
		  int mL1;
		  int mL2;
		  int L;
		  int R;
		  //we do hit1 first because the hit2 seq is already in the StringBuffer
	      if(bDat1.hasSeqGaps()){
		      //for this procedure we will have to get bDat1's seq from the RAF too
		      //because its gaps may get filled with hit2's sequence
		      int mR2=0;
   			  bA = new byte[(int)tmp1A[1]];
	          RAF.seek(tmp1A[0]);
		      RAF.readFully(bA);
	   	      String s2 = new String(bA); 
	   	      StringBuffer sb2=new StringBuffer();
              String sub=null;
	   	      //sb2 collects the pieces of the rebuilt hit1 sequence
	   	      b1hasGaps = true;
			  // seqGaps is a flat list of left,right pairs. The loop walks it from the end, taking
			  // R and then L on each step, so the list must hold an even number of entries.
			  for(int i=bDat1.getSeqGaps().size()-1;i>-1;i--){
			  	  R = bDat1.getSeqGaps().get(i).intValue();
			  	  i--;
				  L= bDat1.getSeqGaps().get(i).intValue();
				  if(anti){
			 		  //the gap has to fall between the hit2 boundaries or else it doesn't belong here
		 			  if((R > bDat2.getDbStart()) && (R < bDat2.getDbEnd())
			 			  && (L > bDat2.getDbStart()) && (L < bDat2.getDbEnd())){
         	 			  //we have a gap which should be dealt with
         	 			  //first remove the gap entries, then rebuild the sequence in sb2
         	 			  bDat1.getSeqGaps().remove(i+1);
         	 			  bDat1.getSeqGaps().remove(i);
         	 			  if(bDat1.getMatchSeqType() == 0){
		        			  // Antisense positions count back from the database end. Example:
		        			  // hit2 ends at 2000 and the gap is 1300-1400, so mL2 = ((601-3)/3)+1
		        			  // = 200 and mR2 = ((699-3)/3)+1 = 233.
		        			  mL2=(((bDat2.getDbEnd() - (R-1)) - 3) / 3) + 1;
		     	 			  mR2=(((bDat2.getDbEnd() - (L+1)) - 3) / 3) + 1;
		     	 	 		  mL1=(((bDat1.getDbEnd() - (R-1)) - 3) / 3) + 1;
		     	 	 		  mR1=(((bDat1.getDbEnd() - (L+1)) - 3) / 3) + 1;
         	 			  } else {
		        			  mL2=bDat2.getDbEnd() - (R-1);
		     	 			  mR2=bDat2.getDbEnd() - (L+1);
		     	 	 		  mL1=bDat1.getDbEnd() - (R-1);
		     	 	 		  mR1=bDat1.getDbEnd() - (L+1);
         	 			  }

		 	 			  sub = s2.substring(0,mL1);
						  sb2.append(sub);

		     	 	 	  //now we add the reduced Seq of Hit2, ie the Gap in Hit1 is replaced by the appropriate seq from Hit2
			 			  if(mL2==mR2){mL2--;mR1++;}
		     	 	 	  sub=s.substring(mL2,mR2);
						  sb2.append(sub);
		     	 	 	  //now the rest of the s2 (hit1 seq)
		     	 	 	  sub = s2.substring(mR1);
						  sb2.append(sub);


					      //Now save this Hit1 altered seq to the RAF
					      RAF.seek(RAF.length());
					      // tmp1A is the array held in the table, so it is updated in place, and
					      // the put below stores the same array again.
					      tmp1A[0]=RAF.getFilePointer();
					      tmp1A[1]=sb2.length();
					      RAF.writeBytes(sb2.toString());
					      //put the altered info for hit1 into the hashtable
						  TmpSeqFileInfoH.put(bDat1.getHit(),tmp1A);
						  //reset sb2 for any additional gaps
				          sb2.setLength(0);
		     	 	 }
	       		 } else {
			 		  //the gap has to fall between the hit2 boundaries or else it doesn't belong here
		 			  if((R > bDat2.getDbStart()) && (R < bDat2.getDbEnd())
			 			  && (L > bDat2.getDbStart()) && (L < bDat2.getDbEnd())){
         	 			  //we have a gap which should be dealt with
         	 			  //first remove the gap entries, then rebuild the sequence in sb2
         	 			  bDat1.getSeqGaps().remove(i+1);
         	 			  bDat1.getSeqGaps().remove(i);
         	 			  if(bDat1.getMatchSeqType() == 0){
	    		     			  // For matchSeqType 0 one character covers 3 database positions.
	    		     			  // Example: hit2 starts at 1000 and the gap is L=1300, R=1400, so
	    		     			  // mL2 = (300/3)+1 = 101 and mR2 = (398/3)+1 = 133, and
	    		     			  // characters 101-132 of hit2 fill the gap.
	    		     			  mL2=(((L+1) - bDat2.getDbStart() - 1) / 3) + 1; //mapLeft2
	    		     			  mR2=(((R-1) - bDat2.getDbStart() - 1) / 3) + 1; //mapRight2
	    		     	 		  mL1=(((L+1) - bDat1.getDbStart() - 1) / 3) + 1; //mapLeft1
	    		     	 		  mR1=(((R-1) - bDat1.getDbStart() - 1) / 3) + 1; //mapRight1
         	 			  } else {
		    		     		  // One character covers one position here. With the same numbers,
		    		     		  // mL2 = 301 and mR2 = 399.
		    		     		  mL2=(L+1) - bDat2.getDbStart();  //mapLeft2
		    		     		  mR2=(R-1) - bDat2.getDbStart();  //mapRight2
		    		     	 	  mL1=(L+1) - bDat1.getDbStart();  //mapLeft1
		    		     	 	  mR1=(R-1) - bDat1.getDbStart(); //mapRight1
         	 			  }

		 	 			  sub = s2.substring(0,mL1);
						  sb2.append(sub);

		     	 	 	  //now we add the reduced Seq of Hit2, ie the Gap in Hit1 is replaced by the appropriate seq from Hit2
		     	 	 	  if(mL2==mR2){mL2--;mR1++;}
		     	 	 	  sub=s.substring(mL2,mR2);
						  sb2.append(sub);
		     	 	 	  //now the rest of the s2 (hit1 seq)
		     	 	 	  sub = s2.substring(mR1);
						  sb2.append(sub);

					      //Now save this Hit1 altered seq to the RAF
					      RAF.seek(RAF.length());
					      tmp1A[0]=RAF.getFilePointer();
					      tmp1A[1]=sb2.length();
					      RAF.writeBytes(sb2.toString());
					      //put the altered info for hit1 into the hashtable
						  TmpSeqFileInfoH.put(bDat1.getHit(),tmp1A);
						  //reset sb2 for any additional gaps
				          sb2.setLength(0);
		     	 	 }
	       		 }
			  }
	          //gaps of hit1 which hit2 could not fill are carried over to hit2
	          if(bDat1.getSeqGaps().size() > 0){bDat2.getSeqGaps().addAll(bDat1.getSeqGaps());}
      	  }
	      if(bDat2.hasSeqGaps()){
	         b2hasGaps = true;
      	  }

		  int gap=0;
	      // Here hit1 reaches further toward the database start, so hit1's overhang is added to
	      // hit2's sequence. If hit1's sequence is shorter than the overhang, the missing count
	      // becomes filler and a gap pair is recorded.
	      if(bDat2.getDbStart() > bDat1.getDbStart()){
		      //if hit1's sequence is too short to cover the extension the rest is recorded as a gap
			  if(anti){
				  if(bDat2.getMatchSeqType() == 0){
					  // Example: hit2 starts at 1090 and hit1 at 1000, so modL = ((90-3)/3)+1 = 30
					  // characters, taken from the end of hit1's stored sequence.
					  modL=((bDat2.getDbStart()-bDat1.getDbStart()-3) / 3) + 1;
					  if(modL > tmp1A[1]){
					  	  //build the gap list, the values are treated 2-at-a-time as left-right pairs
					  	  bDat2.getSeqGaps().push(new Integer(bDat1.getDbEnd()));
					  	  bDat2.getSeqGaps().push(new Integer(bDat2.getDbStart()));
						  gap = modL - (int)tmp1A[1];
						  modL = (int)tmp1A[1];
					  }
			 		  RAF.seek(tmp1A[0] + (tmp1A[1] - modL));
       			  	  bA = new byte[modL];
	   				  RAF.readFully(bA);
       		 	  } else {
					  modL=bDat2.getDbStart() - bDat1.getDbStart();
					  if(modL > tmp1A[1]){
					  	  //build the gap list, the values are treated 2-at-a-time as left-right pairs
					  	  bDat2.getSeqGaps().push(new Integer(bDat1.getDbEnd()));
					  	  bDat2.getSeqGaps().push(new Integer(bDat2.getDbStart()));
						  gap = modL - (int)tmp1A[1];
						  modL = (int)tmp1A[1];
					  }
			 		  RAF.seek(tmp1A[0] + (tmp1A[1] - modL));
       			  	  bA = new byte[modL];
	   				  RAF.readFully(bA);
       		 	  }
				  s = new String(bA);

				  // The filler ('x' for type 0, 'n' otherwise) goes after hit1's piece, so it sits
				  // at the junction with hit2's sequence.
				  if(gap > 0){
				  	  for(int i=0;i < gap;i++){
				  	  	  if(bDat2.getMatchSeqType() == 0){s = s + "x";}
				  	  	  else{s = s+"n";}
				  	  }
				  }
				  gap=0;
			 	  //prepend to the hit2 sequence
				  sb.insert(0,s);

			  } else {
				  RAF.seek(tmp1A[0]);
				  if(bDat2.getMatchSeqType() == 0){
					  // Example: hit2 starts at 1090 and hit1 at 1000, so modL = (89/3)+1 = 30,
					  // while a start of 1091 would give 31 and count a partial codon. The
					  // characters are taken from the start of hit1's sequence.
					  modL=((bDat2.getDbStart()-bDat1.getDbStart()-1) / 3) + 1;
					  if(modL > tmp1A[1]){
					  	  //build the gap list, the values are treated 2-at-a-time as left-right pairs
					  	  bDat2.getSeqGaps().push(new Integer(bDat1.getDbEnd()));
					  	  bDat2.getSeqGaps().push(new Integer(bDat2.getDbStart()));
						  gap = modL - (int)tmp1A[1];
						  modL = (int)tmp1A[1];
					  }
		       		  bA = new byte[modL];
	   				  RAF.readFully(bA);
       		 	  } else {
					  modL=bDat2.getDbStart() - bDat1.getDbStart();
					  if(modL > tmp1A[1]){
					  	  //build the gap list, the values are treated 2-at-a-time as left-right pairs
					  	  bDat2.getSeqGaps().push(new Integer(bDat1.getDbEnd()));
					  	  bDat2.getSeqGaps().push(new Integer(bDat2.getDbStart()));
						  gap = modL - (int)tmp1A[1];
						  modL = (int)tmp1A[1];
					  }
		       		  bA = new byte[modL];
	   				  RAF.readFully(bA);
       		 	  }
				  s = new String(bA);
				  if(gap > 0){
				  	  for(int i=0;i < gap;i++){
				  	  	  if(bDat2.getMatchSeqType() == 0){s = s + "x";}
				  	  	  else{s = s + "n";}
				  	  }
				  }
				  gap=0;
			 	  //prepend to the hit2 sequence
				  sb.insert(0,s);
			  }
			  bDat2.setDbStart(bDat1.getDbStart());
			  modifiedSeq = true;
	      }
	      // Here hit1 reaches further toward the database end. The overhang and filler are handled
	      // the same way as above.
	      if(bDat2.getDbEnd() < bDat1.getDbEnd()){

		      //if hit1's sequence is too short to cover the extension the rest is recorded as a gap
			  if(anti){
				  RAF.seek(tmp1A[0]);
				  if(bDat2.getMatchSeqType() == 0){
					  modL=((bDat1.getDbEnd()-bDat2.getDbEnd() - 1) / 3) + 1;
					  if(modL > tmp1A[1]){
					  	  //build the gap list, the values are treated 2-at-a-time as left-right pairs
					  	  bDat2.getSeqGaps().push(new Integer(bDat1.getDbEnd()));
					  	  bDat2.getSeqGaps().push(new Integer(bDat2.getDbStart()));
						  gap = modL - (int)tmp1A[1];
						  modL = (int)tmp1A[1];
					  }
		       		  bA = new byte[modL];
	   				  RAF.readFully(bA);
       		 	  } else {
					  modL=bDat1.getDbEnd() - bDat2.getDbEnd();
					  if(modL > tmp1A[1]){
					  	  //build the gap list, the values are treated 2-at-a-time as left-right pairs
					  	  bDat2.getSeqGaps().push(new Integer(bDat1.getDbEnd()));
					  	  bDat2.getSeqGaps().push(new Integer(bDat2.getDbStart()));
						  gap = modL - (int)tmp1A[1];
						  modL = (int)tmp1A[1];
					  }
		       		  bA = new byte[modL];
	   				  RAF.readFully(bA);
       		 	  }
				  s = new String(bA);
				  if(gap > 0){
				  	  for(int i=0;i < gap;i++){
				  	  	  if(bDat2.getMatchSeqType() == 0){s = "x" + s;}
				  	  	  else{s = "n" + s;}
				  	  }
				  }
				  gap=0;
			 	  //prepend to the hit2 sequence
				  sb.insert(0,s);

			  } else {
		       if(bDat2.getMatchSeqType() == 0){
				   // Example: hit1 ends at 2090 and hit2 at 2000, so modL = (89/3)+1 = 30, read
				   // from the end of hit1's sequence.
				   modL=((bDat1.getDbEnd() - bDat2.getDbEnd() - 1) / 3) + 1;
				      if(modL > tmp1A[1]){
					  	  //build the gap list, the values are treated 2-at-a-time as left-right pairs
					  	  bDat2.getSeqGaps().push(new Integer(bDat2.getDbEnd()));
					  	  bDat2.getSeqGaps().push(new Integer(bDat1.getDbStart()));
						  gap = modL - (int)tmp1A[1];
						  modL = (int)tmp1A[1];
					  }
			 		  RAF.seek(tmp1A[0] + (tmp1A[1] - modL));
       			  	  bA = new byte[modL];
	   				  RAF.readFully(bA);
       		 	  } else {
				  modL=bDat1.getDbEnd() - bDat2.getDbEnd();
					  if(modL > tmp1A[1]){
					  	  //build the gap list, the values are treated 2-at-a-time as left-right pairs
					  	  bDat2.getSeqGaps().push(new Integer(bDat2.getDbEnd()));
					  	  bDat2.getSeqGaps().push(new Integer(bDat1.getDbStart()));
						  gap = modL - (int)tmp1A[1];
						  modL = (int)tmp1A[1];
					  }
			 		  RAF.seek(tmp1A[0] + (tmp1A[1] - modL));
       			  	  bA = new byte[modL];
	   				  RAF.readFully(bA);
       		 	  }
				  s = new String(bA);
				  // The filler goes in front of hit1's piece, again at the junction, and the whole
				  // is appended after hit2's sequence.
				  if(gap > 0){
				  	  for(int i=0;i < gap;i++){
				  	  	  if(bDat2.getMatchSeqType() == 0){s = "x" + s;}
				  	  	  else{s = "n" + s;}
				  	  }
				  }
				  gap=0;
			 	  //append to the hit2 sequence
				  sb.append(s);
			  }
			  bDat2.setDbEnd(bDat1.getDbEnd());
			  modifiedSeq = true;
	      }
	      if(bDat2.getQryStart() > bDat1.getQryStart()){bDat2.setQryStart(bDat1.getQryStart());}
	      if(bDat2.getQryEnd()   < bDat1.getQryEnd()){bDat2.setQryEnd(bDat1.getQryEnd());}
	      //Should not append the new Seq if modifiedSeq was still false
	      if(modifiedSeq){
		      //resave the altered hit2 seq to the RAF 
		      RAF.seek(RAF.length());
		      // Hit2's sequence is rewritten only when an overhang was added. Gap filling alone
		      // changes only hit1's entry.
		      tmp2A[0]=RAF.getFilePointer();
		      tmp2A[1]=sb.length();
		      RAF.writeBytes(sb.toString());
		      TmpSeqFileInfoH.put(bDat2.getHit(),tmp2A);
			  sb.setLength(0);
	      }
      
		  //hit1's sequence info is no longer needed
		  TmpSeqFileInfoH.remove(hDat1);
  	  } catch(Exception e){System.out.println("The error was in combineBlastHits2(BHI, BHI)\n"); }
   }
   /**
    * Merges overlapping blast hits in sorted order, taking each entry off the front of bVec as it
    * is handled. A merged entry is folded into its right neighbour, which stays in bVec and is
    * checked again later. An entry that is not merged gets its HitData extent set from its
    * database range.
    */
   private void condenseBlastHits(Vector<BlastHitInfo> bVec){
	    try{
			getProgressBar().setStringPainted(true);
			getProgressBar().setMinimum(0);
			getProgressBar().setMaximum(bVec.size());
			// This thread is a status-bar clock. It ends when interrupted, because the sleep then
			// throws and run returns.
			Thread thread = new Thread(){
				public void run(){
					int i=0;
					String time = null;
					try{
						while(true){
							Thread.sleep(1000);
							i++;
							// Example: 125 seconds shows as "2m5s".
							if((i/60) > 0){time = (i/60) +"m"+ i%60 +"s";}
							else{time = i +"s";}
							appLink.getStatusBar().setRightText(time+" elapsed while merging Blast Hits");
							appLink.getStatusBar().repaint();
						}
					} catch(Exception e){return;}
				}
			};
			thread.start();
		    BlastHitInfoComparator bcomp = new BlastHitInfoComparator();
		    // Stopping at the first NO_OVERLAP below relies on this order.
		    Collections.sort(bVec,bcomp);
		    BlastHitInfo bDatL= null;
		    BlastHitInfo bDatR= null;
		    HitData hDatL= null;
		    int L = bVec.size();
		    int L2=-1;
		    int idxR=0;
		    String overlap = null;
		    boolean GO=true;
			appLink.getStatusBar().setRightText("Merging redundant Blast Hits");
	        appLink.getStatusBar().setCenterComponent(getProgressBar());
	        int ctr=0; int nextSizeUpdate=bVec.size();
		    while(L>0){
				if(nextSizeUpdate >= bVec.size()){
					// Progress counts handled entries, that is, the maximum minus what is left. It
					// updates each time bVec shrinks by another 1% of its starting size; a start
					// of 50000 gives updates at 49500, 49000 and so on.
					getProgressBar().setValue(getProgressBar().getMaximum()-bVec.size());
					ctr++; nextSizeUpdate = (int)(getProgressBar().getMaximum() - (getProgressBar().getMaximum()*0.01*ctr));
					getProgressBar().repaint();
				}
		       // remove(0) shifts the rest of the Vector on every step.
		       bDatL = bVec.remove(0);
		       L--;
    		   //if last HSP then continue on
		       if(L==0){
	        	   hDatL=bDatL.getHit();
	               hDatL.setHitBegin(bDatL.getDbStart());
	               hDatL.setHitEnd(bDatL.getDbEnd());
	        	   continue;
			   }
		       L2=L;
		       idxR=0;
		       GO=true;
 	           while(GO && L2 > 0){
 	     		   //if neighbors all checked then check with next lower bDatL 
		    	   if(idxR >= L2){
		        	   GO=false;
		        	   hDatL=bDatL.getHit();
		               hDatL.setHitBegin(bDatL.getDbStart());
		               hDatL.setHitEnd(bDatL.getDbEnd());
		        	   continue;
  		    	   }
		    	   bDatR = bVec.get(idxR);
		    	   overlap = doBlastHitsOverlap(bDatL,bDatR);
		    	   //if no overlap then we are completely finished, all other contenders have been ruled out
		    	   if(overlap == NO_OVERLAP){
		        	   hDatL=bDatL.getHit();
		               hDatL.setHitBegin(bDatL.getDbStart());
		               hDatL.setHitEnd(bDatL.getDbEnd());
		    		   GO=false;
		    		   continue;
		    	   }
		    	   //different refseq or strand: try the next one
		    	   if((overlap == DIFFERENT_REFSEQS)||(overlap == OPPOSITE_STRANDS)){
		    		   idxR++;
		    		   continue;
		    	   }
		    	   // bDatL is finished and is not put back. bDatR carries the merged range
		    	   // forward.
		    	   combineBlastHits(bDatL,bDatR);
		    	   //bDatL has been merged into bDatR
		    	   GO=false;
		    	   continue;
		       } 
		    } 
	        appLink.getStatusBar().removeCenterComponent();
	        thread.interrupt();
	        return;
	    } catch(Exception e){System.out.println("The error was in condenseBlastHits(Vector)\n"); e.printStackTrace();}
   }
   /**
    * Merges overlapping HitDatas on the same reference after sorting. The counters for nested,
    * tandem, unassigned and merge-error cases restart on every call and are reported at the end.
    */
   public void condenseHitDats() throws Exception{
    	try{
    		if(appLink.getHitDataVec().size() < 1){return;}
    		if(appLink.getRefSeqDataVec().size() < 1){return;}
			Thread thread = new Thread(){
				public void run(){
					int i=0;
					String time = null;
					try{
						while(true){
							Thread.sleep(1000);
							i++;
							// Example: 3725 seconds shows as "1h2m5s".
							if((i/3600) > 0){
								int smod = i%3600;
								time = (i/3600) +"h"+ (smod/60) +"m" + (smod%60) + "s";
							} else {
								if((i/60) > 0){time = (i/60) +"m"+ i%60 +"s";}
								else{ time = i +"s"; }
							}
							appLink.getStatusBar().setRightText("Merging Loaded Hits: "+time);
							appLink.getStatusBar().repaint();
						}
					} catch(Exception e){ return; }
				}
			};
			thread.start();
    		HitData_Comparator hcomp = new HitData_Comparator(HitData_Comparator.LEFTBOUND);
		    Collections.sort(appLink.getHitDataVec(),hcomp);
    		HitData hDatL= null;
    		HitData hDatR= null;
		    int ctr = 0; int nextSizeUpdate = 0;
		    int numHits = appLink.getHitDataVec().size();
	    	int idxR=0;
	    	int overlap=-1;
	    	boolean GO=true;

		    numUnassigned=0; numNested=0; numTandemLTR=0; numMergeErrors=0;
	        appLink.getStatusBar().setRightText("Checking for redundant Hits");
	        appLink.getStatusBar().setCenterComponent(getProgressBar());
	        getProgressBar().setMaximum(numHits);
	        for(int hitIdx=0;hitIdx < numHits;hitIdx++){
				if(nextSizeUpdate <= hitIdx){
					getProgressBar().setValue(hitIdx);
					// Progress updates every 1% of the maximum; a maximum of 2000 gives updates at
					// 20, 40 and so on.
					ctr++; nextSizeUpdate = (int)(getProgressBar().getMaximum()*0.01*ctr);
					getProgressBar().repaint();
				}
	        	hDatL = appLink.getHitDataVec().get(hitIdx);
	        	idxR=hitIdx+1; GO=true;
	        	while(GO){
	        		//check if all L hits checked against
	        		if(numHits <= idxR){GO=false; continue;}
					hDatR = appLink.getHitDataVec().get(idxR);
					overlap = doHitsOverlap(hDatL,hDatR);
					//no overlap: later hits cannot overlap hDatL either
					if(overlap == -2){
			        	GO=false;
			        	continue;
			        }
					//different refseq: try the next hit
					if(overlap == -1){
						GO=true;
						idxR++;
						continue;
					}
					
					// On success hDatL has been taken out of the list, so the next hit has shifted
					// into hitIdx. Stepping hitIdx back makes the loop look at that index again.
					// The survivor hDatR stays in the list and is compared again later.
					if(combineHitDatas(hDatL,hDatR) != null){
						numHits--; hitIdx--; GO=false;
						getProgressBar().setMaximum(numHits);
					} else {
						idxR++;
					}

					
	        	}
	        	
	        }
	        appLink.getStatusBar().removeCenterComponent();
	        thread.interrupt();
	        appLink.getLogWindow().addMessage("nested features:"+numNested+" tandem elements:"+numTandemLTR+" odd overlaps:"+numUnassigned+" LTR merge errors:"+numMergeErrors+" were identified in this import");
	    	String sepLine = "*****************************************************************************************";
	    	appLink.getLogWindow().addMessage(sepLine);
	        
    	} catch(Exception e){appLink.getLogWindow().addMessage("An error occurred while condensing Hits"); e.printStackTrace();}
    	
   }
   /**
    * Reference sequences with the same exact (case-sensitive) name are merged into the first one
    * seen. The dropped ones give up their ID, children, file and extra info. The list is sorted
    * without regard to case at the end.
    */
   private void condenseRefDats(){
   	try{
        if(appLink.getRefSeqDataVec().size() < 1){return;}
        
        RefSeqData refDat=null;
        RefSeqData tmpDat=null;
        String name = null;
        HitData hDat = null;
        Hashtable<String,RefSeqData> nameH = new Hashtable<String,RefSeqData>();
        Iterator it = appLink.getRefSeqDataVec().iterator();
        Iterator it2 = null;
        Iterator it3 = null;
        while(it.hasNext()){
        	//take the current refSeqData and check the hash for refDat with the same name
        	refDat = (RefSeqData)it.next();
        	name = refDat.getName();
        	if((tmpDat = nameH.get(name)) == null){
        		nameH.put(name,refDat);
        		continue;
        	} else {
        		//refDat is dropped, its children, file and other info
        		//are moved over to tmpDat
        		it.remove();
        		appLink.getRefIDmgr().releaseID(refDat.getID());
		   		for(int i = 0;i < refDat.getNumHits();i++){
		        		hDat = refDat.getChildHits().get(i);
		        		hDat.setSourceRefSeqData(tmpDat);
		    			tmpDat.addChildHit(hDat);
		   		}
	            // The exception is caught at the end of the method. That also stops any further
	            // merging and skips the final sort.
	            if(tmpDat.getNumHits() != tmpDat.getChildHits().size()){
	            	throw new Exception( "condenseRefDats() observed that the number of children were being misreported by the surviving RefSeqData");
	            }
        		//for the file locations and info
        		if(tmpDat.hasFileInfo() && (tmpDat.getRefSeqFile().exists()==false)){tmpDat.setRefSeqFile(null);}
        		if(refDat.hasFileInfo() && (refDat.getRefSeqFile().exists()==false)){refDat.setRefSeqFile(null);}
        		if((tmpDat.hasFileInfo() == false) && (refDat.hasFileInfo() == true)){
        			tmpDat.setRefSeqFile(refDat.getRefSeqFile());
        		}
        		//for the other Info
        		if(refDat.hasOtherInfo()){
        			if(tmpDat.hasOtherInfo()==false){tmpDat.addNewInfo(refDat.getOtherInfoVec());}
        			else{
        				it2 = refDat.getOtherInfoVec().iterator();
        				int colonIdxT = -1;
        				int colonIdxR = -1;
        				String infoT = null;
        				String infoR = null;
        				// Extra info entries look like "Key:value". An entry counts as already
        				// present when its colon sits at the same index and the whole text matches
        				// ignoring case; otherwise it is added.
        				while(it2.hasNext()){
        					infoR = (String)it2.next();
        					colonIdxR = infoR.indexOf(':');
        					it3 = tmpDat.getOtherInfoVec().iterator();
        					while(true){
        						if(!it3.hasNext()){
        							//went through all of the tmpDat records and did not find a match
        							tmpDat.getOtherInfoVec().add(infoR);
        							break;
        						}
        	    				infoT = (String)it3.next();
        	            		colonIdxT = infoT.indexOf(':');
        	    				// Comparing the colon index first is a cheap filter before the
        	    				// full caseless comparison.
        	    				if(colonIdxT == colonIdxR){
            	    				if(infoT.equalsIgnoreCase(infoR)){break;}
        	    				}
        					}
        				}
        			}
        		}
        	}
        }
        RefSeqData_CaselessStringComparator rcomp = new RefSeqData_CaselessStringComparator();
        Collections.sort(appLink.getRefSeqDataVec(),rcomp);
        
        

   	} catch(Exception e){System.out.println("The error was in condenseRefDats()\n"+e.getMessage()); }
   }

   /**
    * Returns one of the class constants, so callers may compare the result with ==. The strand
    * test comes before the reference test, and NO_OVERLAP is decided only for hits on the same
    * reference and strand.
    */
   private String doBlastHitsOverlap(BlastHitInfo bDat1, BlastHitInfo bDat2){
	   try{
      boolean minus1 = false; boolean minus2 = false;
      //compare both hits in nucleotide positions
      bDat1.setPositionsToNucleotide();
      bDat2.setPositionsToNucleotide();
      int dB2=0;
      int dE1=0;

      // A start larger than the end marks a reversed hit. dE1 is the higher end of hit1 and dB2
      // the lower end of hit2; for example, hit1 from 800 to 500 gives dE1 = 800.
      if(bDat1.getDbStart() > bDat1.getDbEnd()){minus1 = true; dE1=bDat1.getDbStart();}
      else{dE1=bDat1.getDbEnd();}
      if(bDat2.getDbStart() > bDat2.getDbEnd()){minus2 = true; dB2=bDat2.getDbEnd();}
      else{dB2=bDat2.getDbStart();}
      if(minus1 != minus2){return OPPOSITE_STRANDS;}
      if(bDat1.getHit().getSourceRefSeqData().getID() != 
      	bDat2.getHit().getSourceRefSeqData().getID()){return DIFFERENT_REFSEQS;}
      // Touching hits, where dE1 equals dB2, count as overlapping.
      if(dE1 < dB2){return NO_OVERLAP;}
	} catch(Exception e){System.out.println("The error was in doBlastHitsOverap(BHI, BHI)\n"); }
    return OVERLAP;
   }
   /**
    * Returns -1 if the hits are on different RefSeqDatas, -2 if hDat2 starts past hDat1's end, else 1
    */
   private int doHitsOverlap(HitData hDat1, HitData hDat2){
   	try{
   		int h1L = 0;
   		int h1R = 0;
   		int h2L = 0;
   		int h2R = 0;
		h1L = hDat1.getUpstreamBound();
		h1R = hDat1.getDownstreamBound();
		h2L = hDat2.getUpstreamBound();
		h2R = hDat2.getDownstreamBound();
   		// References are compared only when hDat2 starts at or before hDat1's downstream bound.
   		// Past that bound -2 is returned without comparing them.
   		if(h2L <= h1R){
   			int rID1 = hDat1.getSourceRefSeqData().getID();
			int rID2 = hDat2.getSourceRefSeqData().getID();
			//if not on the same RefSeqDat then they can't overlap
			if(rID1 != rID2){return -1;}
   		}
   		if(h2L > h1R){
			//no further checking is necessary
   			return -2;
   		}
	} catch(Exception e){System.out.println("Error in doHitsOverlap(hDat,hDat)"); e.printStackTrace();}
    return 1;
   }
   /**
    * Decides the format from the DOCTYPE after the xml declaration, ignoring case: BlastOutput
    * gives XML_BLAST, and RetroMap or HitMapper gives XML_RETROMAP. Anything else, an empty file
    * or a read error gives UNKNOWN.
    */
   public String figureOutFileType(File filename){
      try {
      	FileReader inStream = new FileReader(filename);
        PushbackReader pread = new PushbackReader(inStream);
        int offset=0;
        boolean GO=true;
        int token = 0;
		//skip everything up to the first '<'
		do{
			if(!GO){return UNKNOWN;}
			token = pread.read();
			offset++;
			if(token == -1){return UNKNOWN;}
		}while((token==32)||(token==9)||(token==10)||(token!='<'));
		// The '<' is pushed back so the tokenizer starts at the beginning of the declaration.
		pread.unread(token);
		XMLtokenizer tiz = new XMLtokenizer( new BufferedReader(pread));
		XMLtoken tok = tiz.nextToken();
		if(tok.getName().equalsIgnoreCase("xml")){  //we don't check the version number nor the encoding at this time
			tok = tiz.nextToken();
			if(tok.getType() == XMLtoken.DOCTYPE){
				if(tok.getName().equalsIgnoreCase("blastoutput")){
					return XML_BLAST;
				} else if(tok.getName().equalsIgnoreCase("retromap") ||
						  tok.getName().equalsIgnoreCase("hitmapper")){
					return XML_RETROMAP;
				} else { return UNKNOWN; }
			} else {return UNKNOWN;}
		} else {return UNKNOWN;}
      } catch(Exception e){System.out.println("The error was in figureOutFileType\n"); }
      return UNKNOWN;
   }
   private JProgressBar getProgressBar() {
   		// One bar is shared by both merge passes, and each pass resets its maximum.
   		if(progress == null){progress = new JProgressBar();}
        return progress;
    }  
	//returns the index of the imported hit sequences
	public Hashtable getSeqImportHash(){
		// The live table is returned. It stays null unless a blast import ran with outFile set,
		// and writeBlastOutfile swaps it for a new table.
		return TmpSeqFileInfoH;
	}
   private void parseBlastXML() throws IOException{
   	try{
	    boolean saveSeqs = false;
		Vector seqV=null;
		Vector HitseqLocV=null;
   		if(outFile != null){
   			File tmp=File.createTempFile("~HitMapper", "tmp");
   			tmp.deleteOnExit();
            RAF = new RandomAccessFile(tmp,"rw");
   			saveSeqs=true;
   			seqV = new Vector();
   			HitseqLocV=new Vector();
            TmpSeqFileInfoH= new Hashtable();
   		}
   		
		File tst = new File("seqtest.hm");
		FileWriter fwtst = new FileWriter(tst);
   		
		ProgressMonitorInputStream pmi = new ProgressMonitorInputStream(appLink,"reading in "+filehandle.getName(),new FileInputStream(filehandle));
		BufferedReader br = new BufferedReader( new InputStreamReader(pmi) );
		XMLtokenizer xtiz = new XMLtokenizer(br);
		
        XMLtoken xtok = null;
        StringTokenizer stok = null;
        String s = null;
        RefSeqData rDat = null;
        HitData hDat = null;
        QrySeqData qDat = null;
        BlastHitInfo bDat = null;
        String blastProgram = null;
		Vector<BlastHitInfo> bVec = new Vector<BlastHitInfo>();
	    boolean qrysAreNucSeqs= false;
	    boolean isTblastx = false;
	    boolean isBlastn = false;
	    boolean isTblastn = false;
	    boolean skipHit = false;
        int swap = -1;
        int dbSeqCnt = 0;
        
    	while( (xtok = xtiz.nextToken()) != null){
        	if(xtok.getType() == XMLtoken.START){
        		s = xtok.getName();
        		if(s.startsWith("Hi")){
        			if(s.equals("Hit")){
        				rDat = new RefSeqData(appLink.getRefIDmgr());
        				appLink.getRefSeqDataVec().add(rDat);
        			} else if(s.endsWith("def")){
        				xtok = xtiz.nextToken();
        				rDat.setName(xtok.getContent());
        				if(rDat.getName().startsWith("Nodefinitionlinefound")){rDat.setName("");}
        			} else if(s.endsWith("len")){
        				xtok = xtiz.nextToken();
        				rDat.setLength(Integer.parseInt(xtok.getContent()));
        			}
        		} else if(s.startsWith("Hs")){
        			if(s.equals("Hsp")){
        				hDat = new HitData(appLink.getHitIDmgr());
        				rDat.addChildHit(hDat);
        				hDat.addQryData(qDat);
        				bDat = new BlastHitInfo();
        				bDat.setHit(hDat);
        				if(isTblastn || isTblastx){bDat.setMatchSeqType(0);}
        				else{bDat.setMatchSeqType(1);}
        				bDat.setQrySeqInfo(qDat);
        			} else if(s.endsWith("query-from")){
        				xtok = xtiz.nextToken();
        				bDat.setQryStart(Integer.parseInt(xtok.getContent()) - 1);
        			} else if(s.endsWith("query-to")){
        				xtok = xtiz.nextToken();
        				bDat.setQryEnd(Integer.parseInt(xtok.getContent()));
        			} else if(s.endsWith("hit-from")){
        				xtok = xtiz.nextToken();
        				bDat.setDbStart(Integer.parseInt(xtok.getContent()));
        			} else if(s.endsWith("hit-to")){
        				xtok = xtiz.nextToken();
        				bDat.setDbEnd(Integer.parseInt(xtok.getContent()));
						if(qrysAreNucSeqs){
	        				if(isTblastx){
	        					//tblastx hit positions are left as they are
	        					if(bDat.getDbEnd() > bDat.getDbStart()){}
							} else {
								//the query positions need to be on the + strand
		        				if(bDat.getQryEnd() <= bDat.getQryStart()){
		        					swap = bDat.getQryEnd();
		        					bDat.setQryEnd(bDat.getQryStart());
		        					bDat.setQryStart(swap);
		        				}
		        			}
		        		} else {
		        			//the DB indices are left as they are
		        			if(bDat.getDbEnd() > bDat.getDbStart()){}
		        		}
        			} else if(saveSeqs && s.endsWith("hseq")){
						// skipHit will = true if - is first char in query-frame for tblastx
						if(skipHit){continue;}
						xtok = xtiz.nextToken();
						writeBlastMatchSeqsToFile(xtok.getContent(),RAF,HitseqLocV,hDat,bVec,false);
						fwtst.write(hDat.toString()+"\n"+xtok.getContent()+"\n");
   					} else if(isTblastx && s.endsWith("query-frame")){
						xtok = xtiz.nextToken();
						if(xtok.getContent().startsWith("-")){skipHit = true;}
					} else if(isTblastx && s.endsWith("hit-frame")){
						xtok = xtiz.nextToken();
						//minus hit frames are kept
						if(xtok.getContent().startsWith("-")){}
					}
				} else if(s.charAt(0) == 'B'){
					if(s.endsWith("program")){
						xtok = xtiz.nextToken();
						blastProgram = xtok.getContent();
						if(blastProgram.equals("tblastn")){
						   qrysAreNucSeqs= false;isTblastn = true;continue;}
						else if(blastProgram.equals("tblastx")){
								qrysAreNucSeqs= true;isTblastx = true;continue;}
						else if(blastProgram.equals("blastn")){
								qrysAreNucSeqs= true;isBlastn = true;continue;}						
					} else if(s.endsWith("query-def")){
						qDat = new QrySeqData(appLink.getQsdIDmanager());
						if(qrysAreNucSeqs){qDat.setSeqType(QrySeqData.DNA);}
						else{qDat.setSeqType(QrySeqData.AA);}
						//we will not ignore white space for this search
						xtiz.setIgnoreWhitespace(false);
						xtok = xtiz.nextToken();
						stok = new StringTokenizer(xtok.getContent());
						xtiz.setIgnoreWhitespace(true);
						//the first word of the definition is the query name
						qDat.setName(stok.nextToken());
					} else if(s.endsWith("query-len")){
						xtok = xtiz.nextToken();
						qDat.setLength(Integer.parseInt(xtok.getContent()));
					}
				}
      		} else if(xtok.getType() == XMLtoken.STOP){
				s = xtok.getName();
       			if(s.startsWith("Hi")){
					if(s.equals("Hit")){
        				dbSeqCnt++;
	   					condenseRefDats();
						if(RAF == null && bVec.size() > 20000 && dbSeqCnt > 49){
							//reattach the hits to their RefSeqDatas before merging
							Iterator it = appLink.getRefSeqDataVec().iterator();
							Iterator it2 = null;
							RefSeqData gcrDat = null;
							HitData gchDat = null;
							while(it.hasNext()){
								gcrDat = (RefSeqData)it.next();
								it2 = gcrDat.getChildHits().iterator();
								while(it2.hasNext()){
									gchDat = (HitData)it2.next();
									gchDat.setSourceRefSeqData(gcrDat);
								}
							}
							condenseBlastHits(bVec);
							System.gc();
							dbSeqCnt = 0;
						}
        			}
				} else if(s.startsWith("Hs")){
					if(s.equals("Hsp")){
						if(skipHit){
							skipHit = false;
							rDat.removeChildHit(hDat);
							appLink.getHitIDmgr().releaseID(hDat.getID());
							continue;
						}
						appLink.getHitDataVec().add(hDat);
						hDat = null;
						bVec.add(bDat);
						bDat = null;
					}
				} else if((s.charAt(0) == 'B') && (s.length() == 11) && (s.equals("BlastOutput"))){
					appLink.getQuerySeqDataVec().add(qDat);
					qDat = null;
				}
			}
		}
		br.close();
		
		if(saveSeqs){
			writeBlastMatchSeqsToFile(null,RAF,HitseqLocV,null,bVec,true);
		}
		condenseRefDats();
		Iterator it = appLink.getRefSeqDataVec().iterator();
		Iterator it2 = null;
		File f = null;
		while(it.hasNext()){
			rDat = (RefSeqData)it.next();
			//if f == null then the parent RefSeqData will continue to use the default behavior
			if(rDat.getRefSeqFile() == null){
				if((f = appLink.checkForFile(rDat)) != null){
					rDat.setRefSeqFile(f);
				}
			}
			it2 = rDat.getChildHits().iterator();
			while(it2.hasNext()){
				hDat = (HitData)it2.next();
				hDat.setSourceRefSeqData(rDat);
			}
		}

        int phits = appLink.getHitDataVec().size();
		condenseBlastHits(bVec);
		condenseHitDats();
		//if there were files to save
		if(RAF != null){writeBlastOutfile();}
		
		HitData_Comparator hcomp = new HitData_Comparator(HitData_Comparator.NAME);
	    Collections.sort(appLink.getHitDataVec(),hcomp);
	    int ahits = appLink.getHitDataVec().size();
		appLink.getStatusBar().setRightText("Eliminated "+(phits - ahits)+" redundant hits.  "+(ahits)+ " are visible");

   	} catch(Exception e){System.out.println("The error was in parseBlastXML2\n"); 
   	if(RAF != null){RAF.close();}
    appLink.getRefSeqDataVec().removeAllElements();
	appLink.getHitDataVec().removeAllElements();
	appLink.getQuerySeqDataVec().removeAllElements();}
   }
    /**
     * Reads BLAST XML as a token stream, building a RefSeqData per Hit, a HitData plus a
     * BlastHitInfo per Hsp, and a QrySeqData per query definition, then merges redundant hits.
     * Elements are told apart by name prefix and suffix, so the else-if order decides which branch
     * a tag reaches. On any error the application's whole reference, hit and query lists are
     * cleared, not only what this import added.
     */
    private void parseBlastXML(boolean enforceSizeLimits, int allowedDif) throws IOException{
	    try{
	    boolean saveSeqs = false;
		Vector seqV=null;
		Vector HitseqLocV=null;
   		// A temp file for hit sequences is used only when an output file has been chosen.
   		if(outFile != null){
   			File tmp=File.createTempFile("~HitMapper", "tmp");
   			tmp.deleteOnExit();
            RAF = new RandomAccessFile(tmp,"rw");
   			saveSeqs=true;
   			seqV = new Vector();
   			HitseqLocV=new Vector();
            TmpSeqFileInfoH= new Hashtable();
   		}
   		
		ProgressMonitorInputStream pmi = new ProgressMonitorInputStream(appLink,"reading in "+filehandle.getName(),new FileInputStream(filehandle));
		BufferedReader br = new BufferedReader( new InputStreamReader(pmi) );
		XMLtokenizer xtiz = new XMLtokenizer(br);
		
        XMLtoken xtok = null;
        StringTokenizer stok = null;
        String s = null;
        RefSeqData rDat = null;
        HitData hDat = null;
        QrySeqData qDat = null;
        BlastHitInfo bDat = null;
        String blastProgram = null;
		// Query IDs in this import come from a local manager, not from the application's.
		IDmanager qIDmgr = new IDmanager();
		Vector<BlastHitInfo> bVec = new Vector<BlastHitInfo>();
	    boolean qrysAreNucSeqs= false;
	    boolean isTblastx = false;
	    boolean isBlastn = false;
	    boolean isTblastn = false;
	    boolean skipHit = false;
        int swap = -1;
        int dbSeqCnt = 0;
 	    int skipCt = 0;
        
    	while( (xtok = xtiz.nextToken()) != null){
        	if(xtok.getType() == XMLtoken.START){
        		s = xtok.getName();
        		if(s.startsWith("Hi")){
        			if(s.equals("Hit")){
        				rDat = new RefSeqData(appLink.getRefIDmgr());
        				appLink.getRefSeqDataVec().add(rDat);
        			} else if(s.endsWith("def")){
        				xtok = xtiz.nextToken();
        				if((s=xtok.getContent()).equalsIgnoreCase("No definition line found")){rDat.setName("");}
        				else{rDat.setName(s);}
        			} else if(s.endsWith("ion")){
        				//use this element as the name if the definition line gave none
        				if(rDat.getName() ==""){
	        				xtok = xtiz.nextToken();
	        				rDat.setName(xtok.getContent());
        				}
        			} else if(s.endsWith("len")){
        				xtok = xtiz.nextToken();
        				rDat.setLength(Integer.parseInt(xtok.getContent()));
        			}
        		} else if(s.startsWith("Hs")){
        			if(s.equals("Hsp")){
        				hDat = new HitData(appLink.getHitIDmgr());
        				rDat.addChildHit(hDat);
        				hDat.addQryData(qDat);
        				bDat = new BlastHitInfo();
        				bDat.setHit(hDat);
        				// tblastn and tblastx matches are translated, so type 0 means 3 database
        				// positions per sequence character in the merge arithmetic. Other programs
        				// get type 1.
        				if(isTblastn || isTblastx){bDat.setMatchSeqType(0);}
        				else{bDat.setMatchSeqType(1);}
        				bDat.setQrySeqInfo(qDat);
        			} else if(s.endsWith("query-from")){
        				xtok = xtiz.nextToken();
        				bDat.setQryStart(Integer.parseInt(xtok.getContent()));
        			} else if(s.endsWith("query-to")){
        				xtok = xtiz.nextToken();
        				bDat.setQryEnd(Integer.parseInt(xtok.getContent()));
						if(qrysAreNucSeqs){
	        				if(isTblastx && (bDat.getQryEnd() < bDat.getQryStart())){
	        					// tblastx hits on the query's minus strand are skipped
	        					skipHit = true;
	        					skipCt++;
							}
		        		} else {
	        				if(isTblastx && (bDat.getQryEnd() < bDat.getQryStart())){
	        					// tblastx hits on the query's minus strand are skipped
	        					skipHit = true;
	        					skipCt++;
							}
		        		}
        			} else if(s.endsWith("hit-from")){
        				xtok = xtiz.nextToken();
        				bDat.setDbStart(Integer.parseInt(xtok.getContent()));
        			} else if(s.endsWith("hit-to")){
        				xtok = xtiz.nextToken();
        				bDat.setDbEnd(Integer.parseInt(xtok.getContent()));
						if(qrysAreNucSeqs){
	        				if(isTblastx){
	        					//tblastx minus-strand hits were already flagged for skipping
							} else {
								//the query positions need to be on the + strand
		        				if(bDat.getQryEnd() <= bDat.getQryStart()){
		        					swap = bDat.getQryEnd();
		        					bDat.setQryEnd(bDat.getQryStart());
		        					bDat.setQryStart(swap);
		        				}
		        			}
		        		} else {
		        			//the DB indices are adjusted by the hit-frame
		        			if(bDat.getDbEnd() > bDat.getDbStart()){}
		        		}
       				} else if(saveSeqs && s.endsWith("hseq")){
						// Hits flagged at query-to store no sequence.
						if(skipHit){continue;}
						//send the seq of this hit to the buffered Seq writer
   						xtok = xtiz.nextToken();
						writeBlastMatchSeqsToFile(xtok.getContent(),RAF,HitseqLocV,hDat,bVec,false);
   					} else if(isTblastn && s.endsWith("hit-frame")){
						xtok = xtiz.nextToken();
						//minus frame hits get their DB indices swapped
						if(xtok.getContent().startsWith("-")){
		       				swap = bDat.getDbEnd();
		       				bDat.setDbEnd(bDat.getDbStart());
		       				bDat.setDbStart(swap);
						}
					}
				} else if(s.charAt(0) == 'B'){
					if(s.endsWith("program")){
						xtok = xtiz.nextToken();
						blastProgram = xtok.getContent();
						if(blastProgram.equals("tblastn")){
						   qrysAreNucSeqs= false;isTblastn = true;continue;}
						else if(blastProgram.equals("tblastx")){
								qrysAreNucSeqs= true;isTblastx = true;continue;}
						else if(blastProgram.equals("blastn")){
								qrysAreNucSeqs= true;isBlastn = true;continue;}						
					} else if(s.endsWith("query-def")){
						qDat = new QrySeqData(qIDmgr);
						if(qrysAreNucSeqs){qDat.setSeqType(QrySeqData.DNA);}
						else{qDat.setSeqType(QrySeqData.AA);}

						//we will not ignore white space for this search
						xtiz.setIgnoreWhitespace(false);
						xtok = xtiz.nextToken();
						stok = new StringTokenizer(xtok.getContent());
						xtiz.setIgnoreWhitespace(true);
						//the first word of the definition is the query name
						qDat.setName(stok.nextToken());
					} else if(s.endsWith("query-len")){
						xtok = xtiz.nextToken();
						qDat.setLength(Integer.parseInt(xtok.getContent()));
					}
				}
      		} else if(xtok.getType() == XMLtoken.STOP){
				s = xtok.getName();
       			if(s.startsWith("Hi")){
					if(s.equals("Hit")){
        				dbSeqCnt++;
	   					// Same-named references are merged after every Hit, so children collect
	   					// under one parent before any early merge.
	   					condenseRefDats();
						// Every 50 Hits, with more than 20000 blast hits waiting and no sequence
						// file, the hits are merged early to hold memory down. With a sequence
						// file, the flush in writeBlastMatchSeqsToFile triggers this instead.
						if(RAF == null && bVec.size() > 20000 && dbSeqCnt > 49){
							//reattach the hits to their RefSeqDatas before merging
							Iterator it = appLink.getRefSeqDataVec().iterator();
							Iterator it2 = null;
							RefSeqData gcrDat = null;
							HitData gchDat = null;
							// condenseRefDats may have moved children to another parent, and the
							// merge compares hits by their source RefSeqData. Each child is
							// therefore pointed at its current parent first.
							while(it.hasNext()){
								gcrDat = (RefSeqData)it.next();
								it2 = gcrDat.getChildHits().iterator();
								while(it2.hasNext()){
									gchDat = (HitData)it2.next();
									gchDat.setSourceRefSeqData(gcrDat);
								}
							}
							condenseBlastHits(bVec);
							System.gc();
							dbSeqCnt = 0;
						}
        			}
				} else if(s.startsWith("Hs")){
					if(s.equals("Hsp")){
						// A flagged hit is taken back out of its parent and its ID freed; it never
						// reaches the hit list or bVec.
						if(skipHit){
							skipHit = false;
							rDat.removeChildHit(hDat);
							appLink.getHitIDmgr().releaseID(hDat.getID());
							hDat = null;
							bDat = null;
							continue;
						}
						appLink.getHitDataVec().add(hDat);
						hDat = null;
						bVec.add(bDat);
						bDat = null;
					}
				} else if((s.charAt(0) == 'B') && (s.length() == 11) && (s.equals("BlastOutput"))){
					appLink.getQuerySeqDataVec().add(qDat);
					qDat = null;
				}
			}
		}
		appLink.getLogWindow().addMessage(""+skipCt+" possible hits in the importfile were skipped because they matched the query sequences' minus strand");
		br.close();
		
		if(saveSeqs){
			// Writes the cached sequences that are still waiting.
			writeBlastMatchSeqsToFile(null,RAF,HitseqLocV,null,bVec,true);
		}
		condenseRefDats();
		Iterator it = appLink.getRefSeqDataVec().iterator();
		Iterator it2 = null;
		File f = null;
		while(it.hasNext()){
			rDat = (RefSeqData)it.next();
			//if f == null then the parent RefSeqData will continue to use the default behavior
			if(rDat.getRefSeqFile() == null){
				if((f = appLink.checkForFile(rDat)) != null){
					rDat.setRefSeqFile(f);
				}
			}
			it2 = rDat.getChildHits().iterator();
			while(it2.hasNext()){
				hDat = (HitData)it2.next();
				hDat.setSourceRefSeqData(rDat);
			}
		}

        int phits = appLink.getHitDataVec().size();
		// Blast-level merging comes first. condenseHitDats then merges the resulting HitDatas,
		// including the LTR checks.
		condenseBlastHits(bVec);
		condenseHitDats();
        appLink.getStatusBar().setRightText("Eliminating merged hits which are larger than the permitted percent difference.");
		appLink.getStatusBar().repaint();

		if(enforceSizeLimits){
		    //hits with lengths > allowed must be eliminated
	        it = appLink.getHitDataVec().iterator(); int elimCtr=0;
	        int maxQrySize = 0; QrySeqData qsd = null; int len=0;
	        while(it.hasNext()){
	        	hDat = (HitData)it.next();
	        		it2 = hDat.getFoundByQrySeqDataVec().iterator();
	        		while(it2.hasNext()){
	        			qsd = (QrySeqData)it2.next();
	        			len = qsd.getLengthInNuc();
	        			if(len > maxQrySize){maxQrySize = len;}
	        		}
	        		// The limit is the longest query in nucleotides times (1 + allowedDif/100).
	        		// Example: 5000 nt with 20 gives 6000, so a hit 6100 long is removed. A hit
	        		// with no queries gets a limit of 0.
	        		maxQrySize = (int)(maxQrySize * (1 + (allowedDif/100.0)));
	        	if(hDat.length() > maxQrySize){
	        	    // The hit is removed from its parent and from the hit list, and its ID is
	        	    // freed.
	        	    hDat.getSourceRefSeqData().removeChildHit(hDat);
	        	    it.remove();
	   			appLink.getHitIDmgr().releaseID(hDat.getID());
	        	    elimCtr++;
	        	}
	        	maxQrySize=0;
	        }
		}
		if(RAF != null){writeBlastOutfile();}

		HitData_Comparator hcomp = new HitData_Comparator(HitData_Comparator.NAME);
	    Collections.sort(appLink.getHitDataVec(),hcomp);
	    int ahits = appLink.getHitDataVec().size();
		appLink.getStatusBar().setLeftText("Successfully imported "+filehandle.getName());
		appLink.getStatusBar().setRightText("Eliminated "+(phits - ahits)+" redundant hits.  "+(ahits)+ " are visible");
   	} catch(Exception e){System.out.println("The error was in parseBlastXML(bool, int)\n"); 
   	if(RAF != null){RAF.close();}
    appLink.getRefSeqDataVec().removeAllElements();
	appLink.getHitDataVec().removeAllElements();
	appLink.getQuerySeqDataVec().removeAllElements();}
   }
   /**
    * Reads a RetroMap file: RSD elements give references, HitData elements give hits with LTR
    * children, Group elements give groups, and three-letter Q elements give queries. Same-named
    * references and overlapping hits are then merged.
    */
   private void parseRetroMapXML() throws IOException{
   	try{
        XMLtokenizer xtiz = new XMLtokenizer( new BufferedReader( new FileReader(filehandle)) );
        XMLtoken xtok = null;
        String s = null;
        RefSeqData refDat = null;
        HitData hitDat = null;
        HitGroup grp = null;
        QrySeqData qDat = null;
        LTRinfo ltr = null;
        Vector vec = null;
        //holds each group followed by the names of its member hits
        Vector grpMemberSetupVec = new Vector();
       
    	while((xtok = xtiz.nextToken()) != null){
        	if(xtok.getType() == XMLtoken.START){
        		s = xtok.getName();
        		if(s.charAt(0) == 'R'){
        			//RSD RefSeqData
        			if(s.equals("RSD")){
        				refDat = new RefSeqData(appLink.getRefIDmgr());
        			} else if(s.endsWith("Name")){
        				xtok = xtiz.nextToken();
        				refDat.setName(xtok.getContent());
        			} else if(s.endsWith("Length")){
        				xtok = xtiz.nextToken();
        				refDat.setLength(Integer.parseInt(xtok.getContent()));
        			} else if(s.endsWith("File")){
        				xtok = xtiz.nextToken();
        				refDat.setRefSeqFile(new File(xtok.getContent()));
        			} else if(s.endsWith("mere-Start")){
        				xtok = xtiz.nextToken();
        				refDat.addNewInfo("Centromere-Start:"+xtok.getContent());
        			} else if(s.endsWith("mere-End")){
        				xtok = xtiz.nextToken();
        				refDat.addNewInfo("Centromere-End:"+xtok.getContent());
        			} else if(s.endsWith("Region-Start")){
        				xtok = xtiz.nextToken();
        				refDat.addNewInfo("HeterochromaticRegion-Start:"+xtok.getContent());
        			} else if(s.endsWith("Region-End")){
        				xtok = xtiz.nextToken();
        				refDat.addNewInfo("HeterochromaticRegion-End:"+xtok.getContent());
        			}
        		} else if(s.charAt(0) == 'H'){
        			// Every already loaded query with this name (case ignored) is attached. A new
        			// QrySeqData of the same name is attached as well, and it is not added to the
        			// application's query list.
        			if(s.endsWith("QryName")){
        				xtok = xtiz.nextToken();
        				//attach the already loaded QrySeqDatas with this name to the hit
        				vec = appLink.getQuerySeqDataVec();
        				for(int i = vec.size()-1;i > -1;i--){
        					qDat = (QrySeqData)vec.get(i);
        					if(qDat.getName().equalsIgnoreCase(xtok.getContent())){
        						hitDat.addQryData(qDat);
        					}
        				}
        				qDat = new QrySeqData(appLink.getQsdIDmanager());
        				qDat.setName(xtok.getContent());
        				hitDat.addQryData(qDat);
        				qDat = null;
        			} else if(s.equals("HitData")){
        				//creates a new hit in the ref
        				hitDat = new HitData(appLink.getHitIDmgr());
        				// combineHitDatas and doHitsOverlap read this parent link.
        				hitDat.setSourceRefSeqData(refDat);
        				refDat.addChildHit(hitDat);
        			} else if(s.endsWith("Strand")){
        				xtok = xtiz.nextToken();
        			} else if(s.endsWith("Start")){
        				xtok = xtiz.nextToken();
        				hitDat.setHitBegin(Integer.parseInt(xtok.getContent()));
        			} else if(s.endsWith("Stop")){
        				xtok = xtiz.nextToken();
        				hitDat.setHitEnd(Integer.parseInt(xtok.getContent()));
        			}
        		} else if(s.charAt(0) == 'L'){
        			if(s.equals("LTR")){
        				ltr = new LTRinfo();
        				ltr.setParent(hitDat);
        				ltr.setLTRID(appLink.getLtrIDmgr().newID());
        				ltr.setRefSeqDataID(refDat.getID());
        			} else if(s.endsWith("Type")){
        				xtok = xtiz.nextToken();
        				ltr.setTypeOfLTR(xtok.getContent());
        			} else if(s.endsWith("Start")){
        				xtok = xtiz.nextToken();
        				ltr.setStartLocation(Integer.parseInt(xtok.getContent()));
        			} else if(s.endsWith("Stop")){
        				xtok = xtiz.nextToken();
        				ltr.setStopLocation(Integer.parseInt(xtok.getContent()));
        			} else if(s.endsWith("Score")){
        				xtok = xtiz.nextToken();
        				ltr.setScore(Integer.parseInt(xtok.getContent()));
        			} else if(s.endsWith("Bases")){
        				xtok = xtiz.nextToken();
        				ltr.setIdenticalBaseCnt(Integer.parseInt(xtok.getContent()));
        			} else if(s.endsWith("Compared")){
        				xtok = xtiz.nextToken();
        				ltr.setBasesCompared(Integer.parseInt(xtok.getContent()));
        			}
        		} else if(s.charAt(0) == 'G'){
        			if(s.endsWith("MemberName")){
        				xtok = xtiz.nextToken();
   				    	grpMemberSetupVec.add(xtok.getContent());
        			} else if(s.equals("Group")){ 
	         		    grp = new HitGroup();
	    				grp.setGroupID(appLink.getGrpIDmgr().newID());
	         		} else if(s.endsWith("-Name")){
	         		    xtok = xtiz.nextToken();
        				grp.setGroupName(xtok.getContent());
	         		} else if(s.endsWith("Type")){
	         		    xtok = xtiz.nextToken();
        				grp.setGroupType(Integer.parseInt(xtok.getContent()));
				   	} else if(s.endsWith("Color")){
      				    xtok = xtiz.nextToken();
        			    // Color(int, true) takes the value as ARGB, so the top byte is alpha.
        			    grp.setGroupColor(new Color(Integer.parseInt(xtok.getContent()),true));
        			} else if(s.endsWith("Members")){
        			    //the member names that follow belong to this grp
        			    grpMemberSetupVec.add(grp);
        			} 
        		} else if(s.charAt(0) == 'Q'){
        			if(s.length() == 3){
	        			//creates new query seq
        				qDat = new QrySeqData(appLink.getQsdIDmanager());
        			} else if(s.endsWith("Name")){
        				xtok = xtiz.nextToken();
        				qDat.setName(xtok.getContent());
        			} else if(s.endsWith("Length")){
        				xtok = xtiz.nextToken();
        				qDat.setLength(Integer.parseInt(xtok.getContent()));
        			} else if(s.endsWith("Type")){
        				xtok = xtiz.nextToken();
        				qDat.setSeqType(xtok.getContent());
        			}
        		}
			} else if(xtok.getType() == XMLtoken.STOP){
				s = xtok.getName();
       			if(s.charAt(0) == 'R'){
       				if((s.length()==3) && (s.equals("RSD"))){
						appLink.getRefSeqDataVec().add(refDat);
						refDat=null;//so it won't get reused
					} 
				} else if(s.charAt(0) == 'H'){
       				if(s.length() == 7 && s.equals("HitData")){
	        			appLink.getHitDataVec().add(hitDat);
        				hitDat=null;//so it won't get reused
					}
				} else if(s.charAt(0) == 'L'){
       				if(s.length()==3 && s.equals("LTR")){
        				//add this LTR to this hit
        				hitDat.setLTR(ltr);
        				ltr=null;
					} 
				} else if(s.charAt(0) == 'G'){
       				if(s.length()==5 && s.equals("Group")){
       					// The file's Default group takes the place of an empty one the session
       					// already holds (a new map or an import without hits made it).
       					if(grp.getGroupName().equalsIgnoreCase("Default")){
       						for(int i=appLink.getGroupDataVec().size()-1;i>-1;i--){
       							HitGroup old = appLink.getGroupDataVec().get(i);
       							if(old.getGroupName().equalsIgnoreCase("Default") && old.getMemberCount() == 0){
       								appLink.getGroupDataVec().remove(i);
       								appLink.getGrpIDmgr().releaseID(old.getID());
       							}
       						}
       					}
       					appLink.getGroupDataVec().add(grp);
       					grp=null;
					}
       			} else if(s.charAt(0) == 'Q'){
       				if(s.length() == 3){
	        				appLink.getQuerySeqDataVec().add(qDat);
	        				qDat = null;
	        			}
				}
			}
		}
		// References must be merged before hits, since doHitsOverlap joins only hits whose parents
		// have the same ID.
		if(grpMemberSetupVec.size() > 0){setGroupMembers(grpMemberSetupVec);}
		condenseRefDats();
        int phits = appLink.getHitDataVec().size();
		condenseHitDats();
	    int ahits = appLink.getHitDataVec().size();
		appLink.getStatusBar().setLeftText("Eliminated "+(phits - ahits)+" redundant hits.");

		RefSeqData_CaselessStringComparator rcomp = new RefSeqData_CaselessStringComparator();
		Collections.sort(appLink.getRefSeqDataVec(),rcomp);
		appLink.getLogWindow().addMessage("Imported "+filehandle.getName());
   	} catch(Exception e){
   		System.out.println("The error was in parseHitMapperXML\n");
   		appLink.getStatusBar().setLeftText("File import error occured!!!");
   	}

   }
   /**
    * Detects the format, imports the file, then makes sure a "Default" group holds every hit and
    * sends IMPORT_ENDED. An unknown file or a cancelled dialog returns before any event is sent.
    */
   public void run(){

	   filetype = figureOutFileType(filehandle);
	   // With outFile null the blast parser creates no sequence temp file, so imports run through
	   // here do not track hit sequences.
	   outFile = null;
   
	   if(filetype == UNKNOWN){
		   appLink.getStatusBar().setLeftText("Unknown filetype: import aborted for "+filehandle.getName());
		   return;
	   }
	   if(filetype == XML_BLAST){
	   		BlastParseOptionDialog parseD = new BlastParseOptionDialog("Blast Import Options",appLink);
	   		if(parseD.isCancelled()){parseD=null; return;}
	   		appLink.getHMeventer().setChangeType("IMPORT_BEGUN");
		    appLink.getHMeventer().notifyObservers();

	   		int maxMergeSizeDif=-1;
	   		// No maximum size means the merged hits are not filtered by length.
	   		if(parseD.isNoMaximumSize()){try{parseBlastXML(false,0);} catch(Exception e){appLink.getStatusBar().setLeftText("File import error occured!!!");}}
	   		else{maxMergeSizeDif = parseD.getMaximumDifference(); try{parseBlastXML(true,maxMergeSizeDif);} catch(Exception e){e.printStackTrace();}}
	   		parseD.dispose();
		} else if(filetype == XML_RETROMAP){
			try {
				parseRetroMapXML();
			} catch(Exception e){System.out.print(e); appLink.getStatusBar().setLeftText("File import error occured!!!");}
		} 
		//now verify default group is present and filled appropriately or needs to be created
		int L = appLink.getGroupDataVec().size();
		HitGroup grp = new HitGroup();
		HitData hd = null;
		boolean foundDefault=false;
		Iterator it=null;
		// An existing Default group (name case ignored) is emptied and refilled with every hit in
		// the application's list, including hits from earlier imports.
		for(int i=0;(foundDefault == false) && (i < L);i++){
			grp = appLink.getGroupDataVec().get(i);
			if(grp.getGroupName().equalsIgnoreCase("Default")){
				foundDefault=true;
				grp.clear();
				it = appLink.getHitDataVec().iterator();
				while(it.hasNext()){
					hd = (HitData)it.next();
					grp.addMember(hd);
				}
			}
		
		}
		// A new Default group is green, and each hit also records the group.
		if(foundDefault == false){
			//create this group
			grp = new HitGroup();
			grp.setGroupName("Default");
			grp.setGroupColor(Color.green);
			grp.setGroupID(appLink.getGrpIDmgr().newID());
			it = appLink.getHitDataVec().iterator();
			while(it.hasNext()){
				hd = (HitData)it.next();
				grp.addMember(hd);
				hd.addGroup(grp);
			}
			appLink.getGroupDataVec().add(grp);
		}
		// This is sent whether or not the parse succeeded; a failed parse has said so in the status bar.
		appLink.getHMeventer().setChangeType("IMPORT_ENDED");
		appLink.getHMeventer().notifyObservers();
   }
   public void setAppLink(RetroMapGui hmg){appLink=hmg;}
   //roll through the vector and pull out HitGroups, else it is a name (for Hitdata)
   private void setGroupMembers(Vector v){
	   Hashtable<String,HitData> nameToHitH = new Hashtable<String,HitData>();
	   Iterator it = v.iterator();
	   Object o = null;
	   HitGroup grp = null;
	   HitData hitDat = null;
	   String s = null;
	   // Each name belongs to the last group seen before it. Names are matched case-sensitively,
	   // and the search runs from the end of the hit list, so with duplicate names the last hit
	   // wins and is cached. Names with no matching hit are ignored.
	   while(it.hasNext()){
		   o = it.next();
		   if(o instanceof HitGroup){
			   grp = (HitGroup)o;
		   } else {
			   s = (String)o;
			   if((hitDat = nameToHitH.get(s)) != null){
				   //add the hit to the grp
				   grp.addMember(hitDat);
				   hitDat.addGroup(grp);
			   } else {
				   //find the hitData and add to the grp and grp to the hit
				   for(int i=appLink.getHitDataVec().size()-1;i > -1;i--){
					   hitDat = appLink.getHitDataVec().get(i);
					   if(hitDat.getName().equals(s)){
						   nameToHitH.put(s,hitDat);
						   grp.addMember(hitDat);
						   hitDat.addGroup(grp);
						   break;
					   }
				   }
			   }
		   }
	   }
	   v=null;
   }
   private void speedParseBlastXML(boolean enforceSizeLimits, int allowedDif) throws IOException{
    try{
    boolean saveSeqs = false;
		Vector seqV=null;
		Vector HitseqLocV=null;
		if(outFile != null){
			File tmp=File.createTempFile("~HitMapper", "tmp");
			tmp.deleteOnExit();
           RAF = new RandomAccessFile(tmp,"rw");
			 saveSeqs=true;
        seqV = new Vector();
  		 HitseqLocV=new Vector();
           TmpSeqFileInfoH= new Hashtable();
  		}
  		
 		ProgressMonitorInputStream pmi = new ProgressMonitorInputStream(appLink,"reading in "+filehandle.getName(),new FileInputStream(filehandle));
	 	BufferedReader br = new BufferedReader( new InputStreamReader(pmi) );
		XMLtokenizer xtiz = new XMLtokenizer(br);
		
      XMLtoken xtok = null;
      StringTokenizer stok = null;
      String s = null;
      RefSeqData rDat = null;
      HitData hDat = null;
      QrySeqData qDat = null;
      BlastHitInfo bDat = null;
      String blastProgram = null;
		IDmanager qIDmgr = new IDmanager();
		Vector bVec = new Vector();
		BhiITree biTree = new BhiITree();

	    boolean qrysAreNucSeqs= false;
	    boolean isTblastx = false;
	    boolean isBlastn = false;
	    boolean isTblastn = false;
	    boolean skipHit = false;
       int swap = -1;
       int dbSeqCnt = 0;
       int skipCt = 0;
       
   	while( (xtok = xtiz.nextToken()) != null){
       	if(xtok.getType() == XMLtoken.START){
       		s = xtok.getName();
       		if(s.startsWith("Hi")){
       			if(s.equals("Hit")){
       				rDat = new RefSeqData(appLink.getRefIDmgr());
       				appLink.getRefSeqDataVec().add(rDat);
       			} else if(s.endsWith("def")){
       				xtok = xtiz.nextToken();
       				if((s=xtok.getContent()).equalsIgnoreCase("No definition line found")){rDat.setName("");}
       				else{rDat.setName(s);}
       			} else if(s.endsWith("len")){
       				xtok = xtiz.nextToken();
       				rDat.setLength(Integer.parseInt(xtok.getContent()));
    	 		}
    		} else if(s.startsWith("Hs")){
    			if(s.equals("Hsp")){
    				hDat = new HitData(appLink.getHitIDmgr());
    				rDat.addChildHit(hDat);
    				hDat.addQryData(qDat);
    				bDat = new BlastHitInfo();
    				bDat.setHit(hDat);
    				if(isTblastn || isTblastx){bDat.setMatchSeqType(0);}
    				else{bDat.setMatchSeqType(1);}
    				bDat.setQrySeqInfo(qDat);
    			} else if(s.endsWith("query-from")){
    				xtok = xtiz.nextToken();
    				bDat.setQryStart(Integer.parseInt(xtok.getContent()));
    			} else if(s.endsWith("query-to")){
    				xtok = xtiz.nextToken();
    				bDat.setQryEnd(Integer.parseInt(xtok.getContent()));
					if(qrysAreNucSeqs){
        				if(isTblastx && (bDat.getQryEnd() < bDat.getQryStart())){
        					// tblastx hits on the query's minus strand are skipped
        					skipHit = true;
        					skipCt++;
						}
  			} else {
	  				if(isTblastx && (bDat.getQryEnd() < bDat.getQryStart())){
	  					// tblastx hits on the query's minus strand are skipped
	  					skipHit = true;
	  					skipCt++;
						}
	  		}
     			} else if(s.endsWith("hit-from")){
     				xtok = xtiz.nextToken();
     				bDat.setDbStart(Integer.parseInt(xtok.getContent()));
     			} else if(s.endsWith("hit-to")){
     				xtok = xtiz.nextToken();
     				bDat.setDbEnd(Integer.parseInt(xtok.getContent()));
					if(qrysAreNucSeqs){
        				if(isTblastx){
        					//tblastx minus-strand hits were already flagged for skipping
						} else {
	        				if(bDat.getQryEnd() <= bDat.getQryStart()){
	        					swap = bDat.getQryEnd();
	        					bDat.setQryEnd(bDat.getQryStart());
	        					bDat.setQryStart(swap);
	        				}
	        			}
	        		} else {
	        			//the DB indices are adjusted by the hit-frame
	        			if(bDat.getDbEnd() > bDat.getDbStart()){}
	        		}
   					} else if(saveSeqs && s.endsWith("hseq")){
					if(skipHit){continue;}
					//send the seq of this hit to the buffered Seq writer
					xtok = xtiz.nextToken();
					writeBlastMatchSeqsToFile(xtok.getContent(),RAF,HitseqLocV,hDat,bVec,false);
					} else if(isTblastn && s.endsWith("hit-frame")){
					xtok = xtiz.nextToken();
					//minus frame hits get their DB indices swapped
					if(xtok.getContent().startsWith("-")){
	       				swap = bDat.getDbEnd();
	       				bDat.setDbEnd(bDat.getDbStart());
	       				bDat.setDbStart(swap);
					}
					}
				} else if(s.charAt(0) == 'B'){
					if(s.endsWith("program")){
						xtok = xtiz.nextToken();
						blastProgram = xtok.getContent();
						if(blastProgram.equals("tblastn")){
						   qrysAreNucSeqs= false;isTblastn = true;continue;}
						else if(blastProgram.equals("tblastx")){
								qrysAreNucSeqs= true;isTblastx = true;continue;}
						else if(blastProgram.equals("blastn")){
								qrysAreNucSeqs= true;isBlastn = true;continue;}						
					} else if(s.endsWith("query-def")){
						qDat = new QrySeqData(qIDmgr);
						if(qrysAreNucSeqs){qDat.setSeqType(QrySeqData.DNA);}
						else{qDat.setSeqType(QrySeqData.AA);}

						//we will not ignore white space for this search
						xtiz.setIgnoreWhitespace(false);
						xtok = xtiz.nextToken();
						stok = new StringTokenizer(xtok.getContent());
						xtiz.setIgnoreWhitespace(true);
						//the first word of the definition is the query name
						qDat.setName(stok.nextToken());
					} else if(s.endsWith("query-len")){
						xtok = xtiz.nextToken();
						qDat.setLength(Integer.parseInt(xtok.getContent()));
					}
				}
     		} else if(xtok.getType() == XMLtoken.STOP){
				s = xtok.getName();
      			if(s.startsWith("Hi")){
					if(s.equals("Hit")){
       				dbSeqCnt++;
  					condenseRefDats();
					if(RAF == null && bVec.size() > 20000 && dbSeqCnt > 49){
						//reattach the hits to their RefSeqDatas before merging
						Iterator it = appLink.getRefSeqDataVec().iterator();
						Iterator it2 = null;
						RefSeqData gcrDat = null;
						HitData gchDat = null;
						while(it.hasNext()){
							gcrDat = (RefSeqData)it.next();
							it2 = gcrDat.getChildHits().iterator();
							while(it2.hasNext()){
								gchDat = (HitData)it2.next();
								gchDat.setSourceRefSeqData(gcrDat);
							}
						}
						condenseBlastHits(bVec);
						System.gc();
						dbSeqCnt = 0;
					}
       			}
				} else if(s.startsWith("Hs")){
					if(s.equals("Hsp")){
						if(skipHit){
							skipHit = false;
							rDat.removeChildHit(hDat);
							appLink.getHitIDmgr().releaseID(hDat.getID());
							hDat = null;
							bDat = null;
							continue;
						}
						appLink.getHitDataVec().add(hDat);
						hDat = null;
						biTree.add(bDat);
						bDat = null;
						continue;
					}
				} else if((s.charAt(0) == 'B') && (s.length() == 11) && (s.equals("BlastOutput"))){
					appLink.getQuerySeqDataVec().add(qDat);
					qDat = null;
				}
			}
		}
		appLink.getLogWindow().addMessage(""+skipCt+" possible hits in the importfile were skipped because they matched the query sequences' minus strand");
		br.close();
		
		if(saveSeqs){
			writeBlastMatchSeqsToFile(null,RAF,HitseqLocV,null,bVec,true);
		}
		condenseRefDats();
		Iterator it = appLink.getRefSeqDataVec().iterator();
		Iterator it2 = null;
		File f = null;
		while(it.hasNext()){
			rDat = (RefSeqData)it.next();
			//if f == null then the parent RefSeqData will continue to use the default behavior
			if(rDat.getRefSeqFile() == null){
				if((f = appLink.checkForFile(rDat)) != null){
					rDat.setRefSeqFile(f);
				}
			}
			it2 = rDat.getChildHits().iterator();
			while(it2.hasNext()){
				hDat = (HitData)it2.next();
				hDat.setSourceRefSeqData(rDat);
			}
		}

      int phits = appLink.getHitDataVec().size();
		condenseBlastHits(bVec);
		condenseHitDats();
      appLink.getStatusBar().setRightText("Eliminating merged hits which are larger than the permitted percent difference.");
		appLink.getStatusBar().repaint();

		if(enforceSizeLimits){
		    //hits with lengths > allowed must be eliminated
	     it = appLink.getHitDataVec().iterator(); int elimCtr=0;
	     int maxQrySize = 0; QrySeqData qsd = null; int len=0;
	     while(it.hasNext()){
	     	hDat = (HitData)it.next();
	     		it2 = hDat.getFoundByQrySeqDataVec().iterator();
	     		while(it2.hasNext()){
	     			qsd = (QrySeqData)it2.next();
	     			len = qsd.getLengthInNuc();
	     			if(len > maxQrySize){maxQrySize = len;}
	     		}
	     		maxQrySize = (int)(maxQrySize * (1 + (allowedDif/100.0)));
	     	if(hDat.length() > maxQrySize){
	     	    hDat.getSourceRefSeqData().removeChildHit(hDat);
	     	    it.remove();
				appLink.getHitIDmgr().releaseID(hDat.getID());
	     	    elimCtr++;
	     	}
	     	maxQrySize=0;
	     }
	     System.out.println(elimCtr+" hits were eliminated because they were too big");
		}
		if(RAF != null){writeBlastOutfile();}

		HitData_Comparator hcomp = new HitData_Comparator(HitData_Comparator.NAME);
	   Collections.sort(appLink.getHitDataVec(),hcomp);
	   int ahits = appLink.getHitDataVec().size();
		appLink.getStatusBar().setRightText("Eliminated "+(phits - ahits)+" redundant hits.  "+(ahits)+ " are visible");
  	} catch(Exception e){System.out.println("The error was in parseBlastXML2\n"); 
  	if(RAF != null){RAF.close();}
   appLink.getRefSeqDataVec().removeAllElements();
	appLink.getHitDataVec().removeAllElements();
	appLink.getQuerySeqDataVec().removeAllElements();}
   }
   /**
    * Caches gap-free hit sequences and writes them to raf in batches. With flush false, seq is
    * added for hDat; with flush true, whatever is cached is written. After each write, blast hits
    * may be merged early when many are waiting or memory is short.
    */
   private void writeBlastMatchSeqsToFile(String seq,RandomAccessFile raf,Vector HitseqLocV,HitData hDat,Vector bVec,boolean flush){
   	try{
	      StringBuffer sb;
		  Object[] result = null;

		  if((flush == false)||(raf == null)){
			   if((seq == null)||(raf == null)){return;}
		       sb = new StringBuffer();
		       // Alignment dashes are dropped: "AC--GT" is cached as "ACGT" with length 4.
		       for(int i=0;i < seq.length();i++){
			           if(seq.charAt(i) != '-'){sb.append(seq.charAt(i));}
		       }
		       BUF_L = sb.length() + BUF_L;

	       //the gap-free sequence, its length and its hit are cached until the next flush
	       result = new Object[3];
	       result[0] = new Long(sb.length());
	       result[1]=sb.toString();
	       result[2]=hDat;
	       HitseqLocV.add(result);
    	}
	       //flushing happens at the end or when the cache is full
 	       if((BUF_L >= 2000000L) || flush==true){
 	       		long[] seqPosInfoA = null;
	   			long offset = -1;
	   			try{
		           // Entries go out newest first, each followed by a newline that the stored
		           // length leaves out. Removing from the end keeps each remove cheap.
		           for(int i=HitseqLocV.size()-1;i > -1;i--){
		        	   seqPosInfoA = new long[2];
					   result = (Object[])HitseqLocV.remove(i);
		        	   // Each write goes wherever the file pointer currently is.
		        	   offset = raf.getFilePointer();
		        	   seqPosInfoA[0] = offset;
		        	   seqPosInfoA[1] = ((Long)result[0]).longValue();
		               raf.writeBytes((String)result[1]+"\n");
		        	   TmpSeqFileInfoH.put((HitData)result[2],seqPosInfoA);
		           }
	   			} catch(IOException ioe){
	   				appLink.getStatusBar().setRightText("There was a problem generating the output sequences\n further use of this data is unreliable");
	   				return;
	   			}
			   BUF_L = 0;
				long freeM = Runtime.getRuntime().freeMemory(); 
				long totalM = Runtime.getRuntime().totalMemory(); 
	       	//when many blast hits are pending or memory is low, merge them now
				if(bVec.size() > 30000 || (bVec.size() > 15000 && (freeM < (totalM * .10)))){
					System.out.println("Starting #Hits: "+(appLink.getHitDataVec().size())+" #BlastHits: "+bVec.size());
					System.out.println("Start Free Mem:  "+ Runtime.getRuntime().freeMemory()+"bytes of "+Runtime.getRuntime().totalMemory()+"bytes total");
					RefSeqData gcrDat = null;
					HitData gchDat = null;
					Iterator it = appLink.getRefSeqDataVec().iterator();
					Iterator it2 = null;
					while(it.hasNext()){
						gcrDat = (RefSeqData)it.next();
						it2 = gcrDat.getChildHits().iterator();
						while(it2.hasNext()){
							gchDat = (HitData)it2.next();
							gchDat.setSourceRefSeqData(gcrDat);
						}
					}
					condenseBlastHits(bVec);
					Runtime.getRuntime().gc();
					System.out.println("Stop Free Mem:  "+ Runtime.getRuntime().freeMemory()+"bytes of "+Runtime.getRuntime().totalMemory()+"bytes total");
					System.out.println("Ending #Hits: "+(appLink.getHitDataVec().size())+" #BlastHits: "+bVec.size());
				
				
				}
				
	       }
    		} catch (Exception ex){ex.printStackTrace();}
    }
    /**
     * Copies the sequence of every hit still in the list into a new file and writes it in FASTA
     * form to outFile. The new file then replaces RAF, and finalH, which holds only the remaining
     * hits, replaces TmpSeqFileInfoH.
     */
    private void writeBlastOutfile(){
		try{
		if((RAF != null) && (outFile != null) && (TmpSeqFileInfoH != null)){
			long[] seqPosInfoA = null;
			byte[] bA = null;
			String s = null;
			String tmpS = null;
			File f = new File("HMmseq.dat");
			f.deleteOnExit();
			// Any HMmseq.dat left in the working directory is deleted first.
			if(f.exists()){f.delete();}
			RandomAccessFile HMmseq = new RandomAccessFile(f,"rw");
			//each remaining hit's seq is copied from the RAF into the new file and written to the output file
			BufferedWriter bw = new BufferedWriter(new FileWriter(outFile));
			
			HitData hDat = null;
			RefSeqData rDat = null;
			Hashtable finalH = new Hashtable(TmpSeqFileInfoH.size());

			Iterator it = appLink.getHitDataVec().iterator();
			while(it.hasNext()){
				hDat = (HitData)it.next();
				rDat = hDat.getSourceRefSeqData();
				//first get seq->extract					
				seqPosInfoA = TmpSeqFileInfoH.remove(hDat);
				RAF.seek(seqPosInfoA[0]);
				
				bA = new byte[(int)seqPosInfoA[1]];
				RAF.readFully(bA);
				s = new String(bA);
				//now place in new
				seqPosInfoA[0] = HMmseq.getFilePointer();
				HMmseq.writeBytes(s+"\n");
				finalH.put(hDat,seqPosInfoA);
				
				if(hDat.getStrand() == '+'){tmpS = "sense";}
				else{tmpS = "antisense";}
				// The header holds ">" then ID_name, the reference name, sense or antisense, and
				// the hit length.
				bw.write(">"+hDat.getID()+"_"+hDat.getName()+" "+rDat.getName()+" "+tmpS+" "+hDat.length());
				bw.newLine();
				bw.write(s);
				bw.newLine();
			}
			RAF.close();
			RAF = null;
			RAF = HMmseq;
			bw.close();
			TmpSeqFileInfoH=null;
			TmpSeqFileInfoH = finalH;
		}
    	} catch(Exception e){e.printStackTrace();}
    }
    private void writeBlastXMLAAHits(Vector seqSortInfo,RandomAccessFile raf){
		try{
	        Writer out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outFile)));
			HitData hitDat = null;
			int seqVecIdx = -1;
			String ts = null;
	        for(int i = 0;i < appLink.getHitDataVec().size();i++){
	        	hitDat = appLink.getHitDataVec().get(i);
	        	//seqSortInfo holds each hit followed by the file position of its seq
	        	seqVecIdx = seqSortInfo.indexOf(hitDat);
	        	if(seqVecIdx != -1){
			        raf.seek(((Long)seqSortInfo.get(seqVecIdx+1)).longValue());
			        ts = raf.readLine();
			        out.write(">"+hitDat.getSourceRefSeqData().getName()+"_"+hitDat.getHitBegin()+" Length: "+ts.length()+" on "+hitDat.getStrand()+" strand\n"+ts+"\n");
			        //remove them to shorten the looping in search
			        seqSortInfo.remove(seqVecIdx+1);
			        seqSortInfo.remove(seqVecIdx);
			        ts=null;
	        	}
	        }
	        out.close();
	     } catch(Exception e){System.out.println("The error was in writeBlastXMLAAHits(Vector,RandomAccessFile)"); }
    }

}
