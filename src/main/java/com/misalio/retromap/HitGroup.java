package com.misalio.retromap;

import java.awt.Color;
import java.util.Iterator;
import java.util.Vector;

/**
 * memberLinks holds either HitData objects or taxa name strings. The data type records which one.
 */
public class HitGroup
{
 private int groupType = -1, groupDataType = -1;
 private Color grpColor = null;
 private int grpID = -1;
 private String grpName = null, grpInfoNote = null;
 private Vector memberLinks = null;
 private boolean RenderThisGroup = true;
 
 /** group type / data type values **/
 public static int PHYLOGENETIC = 0, TAXA_NAMES = 1, HITDATA = 2, LTR = 3;
 
 /** paint priority **/
 private int paintPriority = 0; 
 
 /** set/and/or get members **/
 
 public void addMember(HitData hitdat)
 {
  // Links are kept both ways: the hit is added here and the group is added to the hit, which skips
  // duplicates on its side.
  if(memberLinks == null)
  {
   memberLinks = new Vector<HitData>();
   memberLinks.add(hitdat);
   hitdat.addGroup(this);
   return;
  }

  if(!isGroupMember(hitdat))
  {
   memberLinks.add(hitdat);
   hitdat.addGroup(this);
  }
 }

 
 /**
  * The first taxa name marks an untyped group as TAXA_NAMES. A HITDATA group refuses names.
  * addMember never sets the type.
  */
 public void addTaxaName(String name)
 {
  if(name == null) return;
  
  if(getDataType(this) == -1)
  {
   this.setDataType(TAXA_NAMES);
  }

  if(getDataType(this) == HITDATA)
  {
   System.out.println("tried to add a taxaName to a HitGroup which is supposed to only contain referenced to HitData objects");
   return;
  }
   
  
  if(memberLinks == null)
  {
   memberLinks = new Vector<String>();
   memberLinks.add(name);
   return;
   
  }

  if(!memberLinks.contains(name))
  { 
   memberLinks.add(name);
  }  
 }//end addTaxaName()
 
 
 
 public void clear()
 {
  // iterate over the HitData and remove thy self from the groups
  // then clear the vector.

  Object o = null;

  // Each hit drops this group before the vector is emptied; taxa names have nothing to drop.
  Iterator it = this.getAllMembers().iterator();

  while(it.hasNext())
  {
   o = it.next();
   if(o instanceof HitData) ((HitData)o).disbandFromGroup(this);
  }
  // Empties the same vector object, so references obtained from getAllMembers see it empty.
  this.getAllMembers().setSize(0);
 }


 /** send back the member vector, creating it if needed **/
 public Vector getAllMembers()
 {
  if( memberLinks == null)
  {
   memberLinks = new Vector();
  }

  return memberLinks;
 }

 public static int getDataType(HitGroup grp)
 {
  return grp.groupDataType;
 }

 public Color getGroupColor()
 {
  return this.grpColor;
 }

 public String getGroupName()
 {
  return this.grpName;
 }


 public static int getGroupType(HitGroup grp)
 {
   return grp.groupType;
 }

 public int getID()
 {
  return this.grpID;
 }
 
 
 
 
 public int getMemberCount()
 { 
  return getAllMembers().size();
 }

 public int getPaintPriority()
 {
  return this.paintPriority;
 }//end getPaintPriority

 public boolean isGroupMember(HitData hitdat)
 {
  if(memberLinks == null) return false;

  if(memberLinks.contains(hitdat)) return true;

  return false;
 }

 public boolean isVisible()
 {
  return this.RenderThisGroup;
 }
 
 
 public void removeMember(HitData member)
 {
  if(member == null)
  {
   return;
  }
  else
  {
   // Only this side of the link is removed. The hit still lists this group until disbandFromGroup
   // is called.
   this.getAllMembers().remove(member);
  }
 }

 // parameter values are the static constant parameters defined above.
 public void setDataType(int datatype)
 {
  this.groupDataType = datatype;
 }
 
 
 public void setGroupColor(Color newColor)
 {
  this.grpColor = newColor;
 }

 public void setGroupID(int identifier)
 {
  this.grpID = identifier;
 }

 public void setGroupName(String newName)
 {
  this.grpName = newName;
 }

 /** only task is to set the groupType parameter **/
 public void setGroupType(int theType)
 { 
  this.groupType = theType;
 }

 public void setPaintPriority(int newPaintPriority)
 {
  this.paintPriority = newPaintPriority;
 }//end setPaint priority

 public void setVisible(boolean showthisgrp)
 {
  RenderThisGroup = showthisgrp;
 }//end setVisible


 public String toString()
 {
  return super.toString();
 }

}// end HitGroup
