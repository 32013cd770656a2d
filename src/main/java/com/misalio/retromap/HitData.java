package com.misalio.retromap;

import com.misalio.utility.IDmanager;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * <p>Describes a hit contained within an individual RefSeqData object parsed from 
 * a reference sequence file.</p> 
 */
public class HitData
{
 /** Member Data **/
 private int beg = -1, end = -1;

 private IDmanager idmgr = null;

 private boolean isVisible = true;

 private Vector<QrySeqData> foundByQrySeqDataVec = null;
 private Vector<HitGroup> GROUPS = null;
 private int ID = -1;
 private LTRinfo[] ltrs = null;
 private Vector QUERYSEQ_NAMES = null;

 private boolean internal = false;

 private Object parent = null;

 private RefSeqData sourceRefSeqData = null;

 /**  Member Methods **/

 public HitData(IDmanager mgr)
 {
  // The ID comes from the manager at construction, and finalize returns it to the same pool, so
  // mgr must not be null.
  idmgr = mgr;
  setID(idmgr.newID());
 }

 /**
  * Null or empty input is ignored. When the hit has no queries yet, they are copied as given.
  * Otherwise only queries not already present are added, which also drops repeats within qrys, and
  * the whole vector is then sorted by name, ignoring case.
  */
 public void addAllQrySeqDatas(Vector<QrySeqData> qrys)
 {
  if(qrys == null) return;
  if(qrys.size() < 1) return;
  
  Vector<QrySeqData> qVec = getFoundByQrySeqDataVec();
  
  if(qVec.size() < 1)
  { 
   qVec.addAll(qrys);
   return;
  }
  
  // make sure there isn't a collision
  for(int i=0; i < qrys.size(); i++)
  {
   if(!this.foundWithQuery(qrys.get(i)))
   {
    qVec.add(qrys.get(i));
   }// endif
  }//endfor
  
  Comparator caseLessStringComparator = new Comparator()
  {
   public int compare(Object o1, Object o2)
   {
    String s1 = ((QrySeqData)o1).getName();
    String s2 = ((QrySeqData)o2).getName();
    return s1.compareToIgnoreCase(s2);
   }//end compare()

   public boolean equals(Object o)
   {
    return false;
   }
  };
  Collections.sort(qVec, caseLessStringComparator);
 }//end addAllQueries()



 public void addGroup(HitGroup group)
 {
  if(group == null) return;


  if(GROUPS == null)
  {
   GROUPS = new Vector<HitGroup>();
   GROUPS.add(group);
   return;
  }



  // HitGroup does not override equals, so this check compares identity.
  if(GROUPS.contains(group)) return;


  GROUPS.add(group);
 }// end addGroup

 /**
  * MUTATOR
  * to make sure that the same query is not entered twice in a search
  * @param q QrySeqData
  */
 public void addQryData(QrySeqData q)
 {
  try
  {

  if(foundWithQuery(q)) return;
  
  
  getFoundByQrySeqDataVec().add(q);
  }
  catch(Exception e){ System.out.println("error was in HitData.addQryData(QSD);"); }
 }

 /**
  * getGroups returns null when there are no groups, so only call this on a hit that belongs to at
  * least one group.
  */
 public boolean disbandFromGroup(HitGroup grp)
 {
  return getGroups().remove(grp);
 }


 public void finalize()
 {
  // release this ID to the pool.
  idmgr.releaseID(getID());
 }

 /**
  * ACCESSOR
  * access the boolean value indicating whether or not this hit was found
  * with the given query.
  * @param compare QrySeqData to check against
  * @return boolean, whether the QSD is among the queries that found this hit
  */
 private boolean foundWithQuery(QrySeqData compare)
 {
  try
  {
   if(getFoundByQrySeqDataVec().size() < 1) return false;


   if(getFoundByQrySeqDataVec().contains(compare)) return true;
  }

  catch(Exception e){ System.out.println("error was it HitData.foundWithQuery(QSD)"); }
  return false;
 }


 /**
  * Solo LTRs and hits without LTRs use the strand's far end of the hit. An LTR pair uses the 3'
  * stop on '+' and the 5' start on '-'.
  */
 public int getDownstreamBound()
 {
  if(hasLTRdata())
  {
   if(getLtrs()[0].getTypeOfLTR() == LTRinfo.SOLO)
   {
    if(getStrand() == '+')
    {
     return getHitEnd();
    }
    return getHitBegin();
   }//end if is a SOLO ltr

   if(getStrand() == '+')
   {
    return getLtrs()[1].getStopLocation();
   }

   return getLtrs()[0].getStartLocation();

  }//end if there are ltrs

  else
  {
   if(getStrand() == '+')
   {
    return getHitEnd();
   }
   return getHitBegin();
  }

 }

 public Vector<QrySeqData> getFoundByQrySeqDataVec()
 {
  try
  {
   if(foundByQrySeqDataVec == null)
   {
    foundByQrySeqDataVec = new Vector<QrySeqData>();
   }
  }
  catch(Exception e){ System.out.println("error was in HitData.getFoundByQrySeqDataVec()"); }
  return foundByQrySeqDataVec;
 }

 /**
  * Returns null both when unset and when empty, so callers test for null rather than size.
  */
 public Vector<HitGroup> getGroups()
 {
  if(GROUPS == null) return null;
  if(GROUPS.size() < 1) return null;
  return GROUPS;
 }

 public int getHitBegin()
 {
  return beg;
 }

 public int getHitEnd()
 {
  return end;
 }



 public int getID()
 {
  return ID;
 }

 /**
  * Two slots: index 0 holds the 5' or solo LTR, index 1 holds the 3' LTR.
  */
 public LTRinfo[] getLtrs()
 {
  if(ltrs == null)
  {
   ltrs = new LTRinfo[2];
  }
  return ltrs;
 }

 /**
  * For example, source "chr1", begin 500 and an LTR pair give "chr1_500_FLE". An empty source name
  * gives "500_..." and a missing source gives "null".
  */
 public String getName()
 {

  if( this.getSourceRefSeqData() == null) return "null";

  String name = this.getSourceRefSeqData().getName();

     if(name.length() > 0)
  {
   name += "_" + this.getHitBegin();
  }
  else
  {
    name = "" + this.getHitBegin();
  }

  if(hasLTRdata())
  {
   // if the type is SOLO append SLTR
   if(getLtrs()[0].getTypeOfLTR() == LTRinfo.SOLO)
   {
    name += "_SLTR";
   }
   // otherwise it has a pairing of LTRs, append FLE to the name
   else
   {
    name += "_FLE";
   }

  }// endif represents full length element or solo ltr

  return name;
 }

 /**
  * The parent is returned only while the hit is marked internal.
  */
 public Object getParent()
 {
  if(this.isInternal() && parent != null)
  {
   return this.parent;
  }
  return null;
 }

 public RefSeqData getSourceRefSeqData()
 {
  return this.sourceRefSeqData;
 }

 /**
  * Strand comes from the coordinates: end > begin is '+', and equal begin and end counts as '-'.
  */
 public char getStrand()
 {
  if(getHitEnd() > getHitBegin()) return '+';
  else return '-';
 }

 public int getUpstreamBound()
 {
  int up = 0;
  if(hasLTRdata())
  {
   if(getLtrs()[0].getTypeOfLTR() == LTRinfo.SOLO)
   {
    if(getStrand() == '+')
    {
     return getHitBegin();
    }
    return getHitEnd();
   }//end if is a SOLO ltr

   if(getStrand() == '+')
   {
    up = getLtrs()[0].getStartLocation();
   }
   else
   {
    up = getLtrs()[1].getStopLocation();
   }

  }//end if there are ltrs

  else
  {
   if(getStrand() == '+')
   {
    return getHitBegin();
   }
   return getHitEnd();
  }

  return up;
 }


 /**
  * Only slot 0 is checked, so a lone 3' LTR does not count as LTR data.
  */
 public boolean hasLTRdata()
 {
  if(getLtrs()[0] != null) return true;

  return false;
 }

 public boolean isHidden()
 {
  if(isVisible) return false;
  return true;
 }


 public boolean isInternal()
 {
  return this.internal;
 }


 /**
  * Inclusive length. Begin 100 and end 199 give 100, as do begin 199 and end 100. When slot 1 is
  * set, slot 0 must be set too, and the span runs between their outer ends.
  */
 public int length()
 {
  if(getLtrs()[1] != null)
  {
   if(getStrand() == '+')
   {
    return getLtrs()[1].getStopLocation() - getLtrs()[0].getStartLocation() + 1;
   }
   return getLtrs()[0].getStartLocation() - getLtrs()[1].getStopLocation() + 1;
  }

  if(getStrand() == '+')
  {
   return getHitEnd() - getHitBegin() + 1;
  }
  return getHitBegin() - getHitEnd() + 1;
 }


 public void setHitBegin(int newBegin)
 {
  beg = newBegin;
 }

 public void setHitEnd(int newEnd)
 {
  end = newEnd;
 }

 private void setID(int uniqueID)
 {
  ID = uniqueID;
 }


 public void setInternal(boolean value)
 {
  internal = value;
 }

 /**
  * A solo LTR clears slot 1 so it never sits beside an earlier 3' LTR. Other types are ignored.
  */
 public void setLTR(LTRinfo newLTR)
 {
  if(newLTR.getTypeOfLTR() == LTRinfo.FIVE_PRIME)
  {
   getLtrs()[0] = newLTR;
   return;
  }

  if(newLTR.getTypeOfLTR() == LTRinfo.THREE_PRIME)
  {
   getLtrs()[1] = newLTR;
   return;
  }

  if(newLTR.getTypeOfLTR() == LTRinfo.SOLO)
  {
   getLtrs()[0] = newLTR;
   getLtrs()[1] = null;
   return;
  }
 }

 public void setParent(Object newParent)
 {
  this.parent = newParent;
 }

 public void setSourceRefSeqData(RefSeqData newSourceRefSeqData)
 {
  sourceRefSeqData = newSourceRefSeqData;
 }


 public void setStrand(char strand)
 {
 }

 public void setVisible(boolean bool)
 {
  this.isVisible = bool;
 }

 public String toString()
 {
  StringBuffer sb = new StringBuffer();

  sb.append(""+this.getID() + ",");
  sb.append(""+this.getName() + ",");
  if(getSourceRefSeqData() != null)
  {
   sb.append("RSDid=" + this.getSourceRefSeqData().getID() + ",");
  }
  else
  {
   sb.append("RSDid:-1,");
  }
  sb.append(""+this.getStrand() + ",");
  sb.append("B:"+this.beg + ",");
  sb.append("E:"+this.end + ",");
  sb.append("vis:"+this.isVisible+ ",");

  sb.append("ltrs:");

  if(getLtrs()[0] != null)
  {
   if(getLtrs()[0].getTypeOfLTR() == LTRinfo.SOLO)
   {
    sb.append("solo,");
   }
   else
   {
    sb.append("pair,");
   }//endif is just a solo ltr

  }
  else {sb.append("null,");}


  sb.append("intern:"+this.isInternal()+",");
  sb.append("grps:");
  if(this.getGroups() != null && this.getGroups().size() > 0)
  {
   for(int i=0; i < this.getGroups().size(); i++)
   {
    HitGroup grp = this.getGroups().get(i);
    sb.append(grp.getGroupName() + ",");
   }
  }
  else
  {
   sb.append("null");
  }
  return sb.toString();
 }

}
