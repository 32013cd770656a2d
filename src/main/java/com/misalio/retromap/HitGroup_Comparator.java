/*
 * Orders HitGroup objects either by paint priority, lowest first, or by group name with case
 * counted, depending on the string given. Any other key leaves all groups equal.
 */
package com.misalio.retromap;

import java.util.Comparator;

public class HitGroup_Comparator implements Comparator
 {
  private String sortWhat = null;
  public static final String PRIORITY = "PRIORITY";
  public static final String NAME = "NAME";
  public HitGroup_Comparator(String sortType)
  {
   sortWhat = sortType;
  }

  public int compare(Object o1, Object o2)
  {
   // The key is matched with ==, so callers must pass the PRIORITY or NAME constant itself.
   if(sortWhat == this.PRIORITY)
   {
    int priority1 = ((HitGroup)o1).getPaintPriority();
    int priority2 = ((HitGroup)o2).getPaintPriority();    
    if(priority1 < priority2) return -1;
    else if(priority1 == priority2) return 0;
    else return 1;
   }//end if sorted by priority

   else if(sortWhat == this.NAME)
   {
    String aName = ((HitGroup)o1).getGroupName();
    String bName = ((HitGroup)o2).getGroupName();
       return aName.compareTo(bName);
	    
   }
   
   return 0;   
  }//end compare()
   
 }//end HitGroup_Comparator class
