package com.misalio.retromap;

import com.misalio.commongui.StatusBar;
import com.misalio.phylogenetics.PhyloView;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * Internal frame with a tab pane (group list and hit list) beside the hit plot. Only the
 * two-argument constructor sets PVwLink and appLink, which the list, plot and refresh code all
 * read.
 */
public class PhyloMap extends javax.swing.JInternalFrame implements Runnable {
	
	private PhyloView PVwLink = null;
	private Vector refdatvec = null;
	private Vector hitdatvec = null;
	
	private javax.swing.JTabbedPane INFO_TP = null;
	private HitPlotter HP = null;
	private javax.swing.JSplitPane MAINSPLIT = null;
	private javax.swing.JPanel CONTROLP = null;
	private StatusBar STATUS = null;
	private JList HITLST = null;
	private JList GRPLST = null;
	private RetroMapGui appLink = null;
	private Vector GroupsToShowVec = null;
	
	private DefaultListModel grpListModel = null;
	public DefaultListModel hitDataModel = null;

	
	public PhyloMap(){}
	
	/**
	 * The data vectors are fetched from appLink once, here. Later remapping reads these references
	 * and does not fetch them again.
	 */
	public PhyloMap(RetroMapGui hmgui, PhyloView pv){
	
		appLink = hmgui;
		PVwLink = pv;
		refdatvec = appLink.getRefSeqDataVec();
		hitdatvec = appLink.getHitDataVec();
		this.setClosable(true);
	}
	
	public PhyloMap(String title, boolean resizable, boolean closable,
			boolean maximizable, boolean iconifiable) {
		super(title,resizable,closable,maximizable,iconifiable);
	}
	
	/**
	 * Built once. Groups with a negative ID have none yet, so they are given a new ID from
	 * appLink's manager before their panel is made.
	 */
	private JList getGroupList(){
	
		if(GRPLST==null){
			GRPLST = new JList();
			GRPLST.setModel(getGrpListModel());
			int L = PVwLink.getGroupDataVector().size();
			if(L > 0){
				HitGroup grp = null;
				GroupDataPanel gdp = null;
				for(int i=0;i<L;++i){
					grp = (HitGroup) PVwLink.getGroupDataVector().get(i);
					if(grp.getID()<0){
						grp.setGroupID(appLink.getGrpIDmgr().newID());
					} //end if the group doesn't have an id, get one
					
					gdp = new GroupDataPanel(grp,this.getHitPlotter());
					getGrpListModel().addElement(gdp);
					
				} //end for L for
			} //end if L > 0
			GroupListCellRenderer grprend = new GroupListCellRenderer();
			GRPLST.setCellRenderer(grprend);
			GRPLST.addMouseListener(new ListItemListener(GRPLST));
			
		} //end if GRPLST == null
		return GRPLST;
	}

	private Vector getGroupsToShowVec() {
		if(GroupsToShowVec==null){
			GroupsToShowVec = new Vector();
		}
		return GroupsToShowVec;
	}
	
	private DefaultListModel getGrpListModel(){
		if(grpListModel==null){
			grpListModel = new DefaultListModel();
		}
		return grpListModel;
	}
	
	private DefaultListModel getHitDataModel(){
		if(hitDataModel==null){
			hitDataModel = new DefaultListModel();
			
			appLink.getGroupDataVec().iterator();
			
		}
		return hitDataModel;
	}	
	
	private JList getHitList(){
		if(HITLST == null){
			HITLST = new JList();
			HITLST.setModel(getHitDataModel());
			HitListCellRenderer hitrend = new HitListCellRenderer();
			HITLST.setCellRenderer(hitrend);
			HITLST.setSize(50, 50);
		}
		return HITLST;
	}
	
	/**
	 * One plotter is created and shared by the split pane and every GroupDataPanel, so all of them
	 * act on the same plot.
	 */
	private HitPlotter getHitPlotter(){
		if(HP==null){
			HP = new HitPlotter(appLink,1);
			HP.setMinimumSize(new java.awt.Dimension(50,50));
		}
		return HP;
	}
	
	/**
	 * The hits also have group information associated with them
	 * The groups that are associated with the hit should be the exact
	 * same groups displayed and available in the PhyloMap GroupList
	 * JList - so all of the name data stored in the HitGroups in
	 * PVwLink should really be in the GroupData vectors as well.  That
	 * means that if the Taxa Names from this tree are equal to hit 
	 * names, they should be added to those hits group and the group
	 * should be listed
	 */
	private void mapTaxaNamesToHits(){
		
		Vector groups = PVwLink.getGroupDataVector();
		if(groups == null){return;} //the trees didn't load any group data - nothing to be done
		
		//we build a hashtable that will have the names as keys paired
		//with the grouping value.  This hashtable will be searched with
		//the hits names as keys.  In doing this we cut down on all of the
		//iterating and searching that would have to take place if we were
		//forced to go searching through a vector each time
		Vector members = null;
		// The table is keyed by taxa name. If the same name appears in two taxa groups, the later
		// group overwrites the earlier one, so the hit joins only that later group.
		Hashtable mapNamesToGroups = new Hashtable(hitdatvec.size());
		String taxa = null;
		HitGroup hGrp = null;
		for(int i=0;i<groups.size();++i){
			hGrp = (HitGroup)groups.get(i);
			if(HitGroup.getDataType(hGrp)==HitGroup.TAXA_NAMES){
				//if we have a group displaying taxa names we need to add
				//all of the taxa in that group to the table obtained from
				//the group and map them to this group for lookup in the future
				members = hGrp.getAllMembers();
				Iterator memIt = members.iterator();
				Object ob = null;
				while(memIt.hasNext()){
					ob = memIt.next();
					if(!(ob instanceof String)){continue;} //only map string names
					taxa = (String)ob;
					//remember that taxa names need to be removed from the
					//groups and incorporated into the registered hits
					memIt.remove();
					mapNamesToGroups.put(taxa, hGrp);
				}	
			} //end if HitGroup.getDataType(hGrp)==HitGroup.TAXA_NAMES
		} //end for groups.size() for
		//we have now mapped all of the string names to their parent groups
		//if they exist, as defined by the PVwLink object we are using
		//we now have to iterate through the hits data vector and check
		//to see if any of these names exist in the hitdata vector, if so
		//we need to add the group to that hit and add that hit to the
		//appropriate group
		Iterator hitIt = hitdatvec.iterator();
		HitData hitDat = null;
		String hitName = null;
		while(hitIt.hasNext()){
			hitDat = (HitData)hitIt.next();
			hitName = hitDat.getName();
			// Hashtable rejects null keys, so a hit whose name is null throws NullPointerException
			// here.
			hGrp = (HitGroup) mapNamesToGroups.get(hitName);
			if(hGrp != null){
				//if one of the tree group taxa names is in the hit members list
				//you need to update both the group and the hit
				
				//if this group was displaying taxa names now we need for it
				//to display hit data
				if(HitGroup.getDataType(hGrp)==HitGroup.TAXA_NAMES){
					hGrp.setDataType(HitGroup.HITDATA);
				}
				hitDat.addGroup(hGrp);
				hGrp.addMember(hitDat);
			}
		}
		hitDat = null;
	}

	/**
	 * Selection sort by descending member count, quadratic in the group count. It empties grpset.
	 * The strict > keeps ties in their original order. Paint priority is the final position, e.g.
	 * counts 3,7,7,1 give the order 7,7,3,1 and priorities 0,1,2,3.
	 */
	private Vector orderGroupsByMemberCount(Vector grpset){

		Vector ordered = new Vector();
		int highnum = -1;
		int index = -1;
		while(grpset.size() > 0){
			//get the total high number
			highnum = ((HitGroup)grpset.get(0)).getMemberCount();
			index = 0;
			for(int a=0;a<grpset.size();++a){	
				if(((HitGroup)grpset.get(a)).getMemberCount() > highnum){
					highnum = ((HitGroup)grpset.get(a)).getMemberCount();
					index = a;
				}
			}
			ordered.add(grpset.remove(index));
		} 
		HitGroup grp = null;
		for(int i=0;i<ordered.size();++i){
			grp = (HitGroup) ordered.get(i);
			grp.setPaintPriority(i);
		}
		return ordered;
	}
	
	public void reflectChanges(Vector changes){
	}
	
	/**
	 * Reacts to imported or modified trees and groups by remapping the
	 * taxa names to hits and rebuilding the group list and the plot.
	 * @param evt
	 */
	public void refresh(PropertyChangeEvent evt){
		
		// A null event is ignored, and so is any property name other than the two below (matched
		// case-insensitively). Names are mapped before the model is rebuilt so that member counts
		// include the newly joined hits. Paint values are recalculated before the repaint.
		if(evt==null){return;}
		if(evt.getPropertyName().equalsIgnoreCase("ImportedTreeFile")){
			//the user has imported either a new tree or a modified one;
			//some of the groups may already exist in the datavector in
			//retromapgui or they may be totally new
			mapTaxaNamesToHits();
			updateGroupModel();
			getHitPlotter().calcStuffForPaint();
			getHitPlotter().repaint();
			return;
		} //we were given a new tree file to use
		if(evt.getPropertyName().equalsIgnoreCase("ModifiedGroups")){
			mapTaxaNamesToHits();
			updateGroupModel();
			getHitPlotter().calcStuffForPaint();
			getHitPlotter().repaint();
			// the main map lists and paints the new lineage groups too
			appLink.getHMeventer().setChangeType("GRP_CHANGES_ENDED");
			appLink.getHMeventer().notifyObservers();
			return;
		}
	}
	
	public void run() {
		if(INFO_TP == null){
			INFO_TP = new javax.swing.JTabbedPane(javax.swing.JTabbedPane.TOP);
			JScrollPane grpSP = new JScrollPane(getGroupList());
			grpSP.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			grpSP.setOpaque(true);
			JScrollPane hitSP = new JScrollPane(getHitList());
			INFO_TP.addTab("Group Info", grpSP);
			INFO_TP.addTab("Hits",hitSP);
			INFO_TP.setVisible(true);
		}
		if(MAINSPLIT == null){
			// Tabs on the left, plot on the right.
			MAINSPLIT = new javax.swing.JSplitPane(javax.swing.JSplitPane.HORIZONTAL_SPLIT,INFO_TP,getHitPlotter());
			MAINSPLIT.setDividerLocation(0.8);
		}
		
		getContentPane().setLayout(new java.awt.BorderLayout(2, 2));
		getContentPane().add("Center",MAINSPLIT);
		try{
			setSize(300, 200);
			this.setPreferredSize(new Dimension(300,200));
			setTitle("Phylogeny Map");
			setResizable(true);
			setMaximizable(true);
			setIconifiable(true);
			setOpaque(true);
			setVisible(true);
			this.toFront();
		} catch (Exception e) {
			e.printStackTrace();
		}	
		

	}
	private void setGroupsToShowVec(Vector newGroupsToShowVec) {
		GroupsToShowVec = newGroupsToShowVec;
	}
	private void setGrpListModel(DefaultListModel newGrpListModel) {
		grpListModel = newGrpListModel;
	}
	private void setHitDataModel(DefaultListModel newHitDataModel) {
		hitDataModel = newHitDataModel;
	}
	private void setHITLST(JList newHITLST) {
		HITLST = newHITLST;
	}
	
	/**
	 * Rebuilds the group list and paint order from PVwLink. If it has no groups, the old list and
	 * plot are left as they were. A null group vector throws.
	 */
	private void updateGroupModel(){
		
		//add the new groups to the model
		Vector groups = PVwLink.getGroupDataVector();
		int L = groups.size();
		if(L > 0){
			HitGroup grp = null;
			GroupDataPanel gdp = null;
			getGrpListModel().clear();
			getGroupsToShowVec().removeAllElements();
			for(int i=0;i<L;++i){
				grp = (HitGroup) groups.get(i);
				//here is where we make sure that all of the groups being
				//placed into this application are registered in the global
				//group data vector
				if(!appLink.getGroupDataVec().contains(grp)){
					appLink.getGroupDataVec().add(grp);
				}
				gdp = new GroupDataPanel(grp,this.getHitPlotter());
				getGrpListModel().addElement(gdp);
				getGroupsToShowVec().add(grp);
			} //end for L for
			// The ordering empties the vector it is given, so the returned vector must replace it
			// before it reaches the plotter.
			setGroupsToShowVec(orderGroupsByMemberCount(getGroupsToShowVec()));
			getHitPlotter().setGroupsToPaint(getGroupsToShowVec());
		}
	}
}
