/*
 * Orders HitData objects by one key chosen at construction from the int constants: name, source
 * sequence name, ID, first query name, hit begin or upstream bound. compare tests the key against
 * each constant in turn and returns 0 for any unknown key, so such a comparator treats all hits as
 * equal.
 */
package com.misalio.retromap;

import java.util.Comparator;

 public class HitData_Comparator implements Comparator
 {
  private int sortWhat = 0;
  public static final int NAME = 0;
  public static final int RSDNAME = 1;
  public static final int ID = 2;
	 public static final int FIRST_QSDNAME = 3;
  public static final int BEGIN = 4;
	 public static final int LEFTBOUND = 5;
	 
	 public HitData_Comparator()
  {
   // With no argument, hits sort by getName, ignoring case.
   sortWhat = this.NAME;
  }
  
	 public HitData_Comparator(int sortType)
  {
   sortWhat = sortType;
  }
	 
  public int compare(Object o1, Object o2)
  {
   if(sortWhat == this.NAME)
   {
	   if(((HitData) o1).getName() instanceof String &&
          ((HitData) o2).getName() instanceof String)
	   {
	    String s1 = ((HitData)o1).getName();
       return s1.compareToIgnoreCase(((HitData)o2).getName());    
	   }
	   else throw new ClassCastException();
   }//end if sort by name
   
   // The upstream bound is the 5' end for the hit's strand. Without LTR data, a hit with begin 100
   // and end 50 is on the '-' strand and its bound is 50.
   if(sortWhat == this.LEFTBOUND)
   {
    int bound1 = ((HitData)o1).getUpstreamBound();
    int bound2 = ((HitData)o2).getUpstreamBound();
    
    if(bound1 < bound2) return -1;
    if(bound1 > bound2) return 1;
    return 0;    
   }
   
   
	   if(this.sortWhat == this.RSDNAME)
   {
	   
		  // Both hits need a source RefSeqData. If either name is null the result is 0, while the
		  // NAME key throws in that case.
		  if(((HitData)o1).getSourceRefSeqData().getName() instanceof String &&
            ((HitData)o2).getSourceRefSeqData().getName() instanceof String)
       {
       String s1 = ((HitData)o1).getSourceRefSeqData().getName();
       return s1.compareToIgnoreCase(((HitData)o2).getSourceRefSeqData().getName());				  
		   }
			  return 0;
		  
	   
   }//end else if sort by rsd name
   
	  
	  if(sortWhat == HitData_Comparator.ID)
   {
	   int id1 = ((HitData)o1).getID();
	   int id2 = ((HitData)o2).getID();
	   
	   if(id1 < id2) return -1;
   
    if(id1 > id2) return 1;
   
	   return 0;
	   
   }//end ELSE IF sort ID

   if(sortWhat == HitData_Comparator.FIRST_QSDNAME)
   {
	   // Each hit must have at least one query, since get(0) throws on an empty vector.
	   String sa1 = ((HitData)o1).getFoundByQrySeqDataVec().get(0).getName();
    String sa2 = ((HitData)o2).getFoundByQrySeqDataVec().get(0).getName();
    
	   if(sa1 instanceof String && sa2 instanceof String)
    {
     return sa1.compareToIgnoreCase(sa2);
    }
    throw new ClassCastException();
   }//end if sort by first qsd name
   
	  if(sortWhat == HitData_Comparator.BEGIN)
   {
	   int ob1 = ((HitData)o1).getHitBegin();
	   int ob2 = ((HitData)o2).getHitBegin();

		  if(ob1 == ob2) return 0;
	   if(ob1 < ob2) return -1;
	   return 1;	   

   }//end else if sort begin
   
	  return 0;
  }//end compare
  
	 public boolean equals(Object o)
  {
   return false;
  }
  
 }//end hitdatacomparator class
