/*
 * Shows the LTRs of the hits held by a RetroMapGui in an internal frame. One tab lists each 5' or
 * solo LTR and its 3' partner, a second tab lists identity groups, and a shared HitPlotter sits
 * beside them in a split pane. setDataSource must be called first; it runs initialize, which
 * builds the LTR list model, the menu and the panels. Building the group tab sorts hits into 5%
 * identity bins or a solo group, and registers those groups with the data source. The Tools menu
 * opens a dialog whose OK handler reads a substitution rate, stores it in the data source and
 * writes an age into each listed LTR.
 */
package com.misalio.retromap;

import com.misalio.commongui.StatusBar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class LTRmap extends JInternalFrame implements ActionListener {
	private HitPlotter ltrPlot = null;
	private JTabbedPane infoTP = null;
	private JPanel controlPanel = null;
	private JPanel northPanel = null;
	private RetroMapGui dataSource = null;
	/**
	 * Identity groups made by this frame, the same ones added to the data source's group list;
	 * used here to sort their members after filling.
	 */
	private Vector groupsVec = null;
	private DefaultListModel grpDataModel;
	private JList grpList = null;
	/**
	 * Row 0 is a header item; later rows wrap LTRinfo objects in the order of the data source's
	 * hit vector.
	 */
	private DefaultListModel LTRdataModel = null;
	private JList ltrList = null;
	private StatusBar statusBar = null;
	
	/**
	 * Static, so it is shared by every LTRmap instance; it stays -1 until the first OK in the age
	 * dialog.
	 */
	private static double SubstitutionRate = -1;
	private JButton ageCancelB = null;
	private JButton ageOKB = null;
	private JTextField ageSigDigTF = null;
	private JTextField ageExpTF = null;
	private JDialog ageDialog = null;

	public LTRmap() {
		super();
	}

	public LTRmap(String title) {
		super(title);
	}

	public LTRmap(String title, boolean resizable) {
		super(title, resizable);
	}

	public LTRmap(String title, boolean resizable, boolean closable) {
		super(title, resizable, closable);
	}

	public LTRmap(String title, boolean resizable, boolean closable, boolean maximizable) {
		super(title, resizable, closable, maximizable);
	}

	public LTRmap(String title, boolean resizable, boolean closable, boolean maximizable, boolean iconifiable) {
		super(title, resizable, closable, maximizable, iconifiable);
	}

	/**
	 * Handles only the age dialog's OK button; the menu item and Cancel use their own anonymous
	 * listeners.
	 */
	public void actionPerformed(ActionEvent ae) {
		if (ae.getSource() == ageOKB) {
			String value = getAgeSigDigTF().getText();
			// A blank or non-numeric field makes parseDouble throw NumberFormatException, leaving
			// the rate and all ages unchanged.
			double sigDigits = Double.parseDouble(value);
			value = getAgeExpTF().getText();
			double exponent = Double.parseDouble(value);
			// A mantissa of 2.0 and an exponent of -9 give k = 2.0e-9.
			SubstitutionRate = sigDigits * Math.pow(10, exponent);
			dataSource.setCurrentNucleotideSubstitutionRate(SubstitutionRate);
			LTRlistItem li = null;
			LTRinfo linf = null;
			double age = 0;
			// Starts at 1 to skip the header row; each item's LTRinfo gets T = d/2k, so 95%
			// identity with k = 2.0e-9 gives (1 - 0.95) / 4.0e-9 = 1.25e7.
			for (int i=1; i < getLTRdataModel().getSize(); i++) {
				li = (LTRlistItem)getLTRdataModel().getElementAt(i);
				linf = li.getSourceLTR();
				age = (1.0 - (linf.getPercentIdentity()/100.0))/(2.0 * SubstitutionRate);
				linf.setAge(age);
				li.showAge(true);
			}
			// Replaces the header with one built with argument 1 instead of the 0 used when the
			// model was made.
			li = new LTRlistItem(true, 1);
			getLTRdataModel().setElementAt(li, 0);
			// The dialog is disposed, not dropped, so the next applyAgeInfo reuses it with the
			// typed values still in the fields.
			getAgeDialog().dispose();
			getLtrList().repaint();
		}
	}

	/**
	 * put up a dialog to apply age info to a hit set
	 */
	private void applyAgeInfo() {
		// The first call builds the dialog and shows it; later calls get the cached dialog and
		// show it again only if it is hidden, as it is after OK or Cancel dispose it.
		getAgeDialog();
		if (!getAgeDialog().isVisible()) {
			getAgeDialog().show();
		}
	}
	
	private JButton getAgeCancelB() {
		return ageCancelB;
	}

	/**
	 * Built once and kept. Its owner is the data source, so dataSource must be set before the
	 * first call. It is non-modal, so the frame stays usable while it is open.
	 */
	private JDialog getAgeDialog() {
		if (ageDialog == null) {
			ageDialog = new JDialog(dataSource, "Element age tool", false);
			
			ageDialog.getContentPane().setLayout(new BorderLayout(0, 0));
			JPanel pan = new JPanel(new GridLayout(0, 1));
			pan.add(new JLabel("Please enter the nucleotide substitution rate used to determine approximate element ages."));
			pan.add(new JLabel("This will provide the parameter k in the following formula: T = d/2k"));
			pan.add(new JLabel("T = age(yrs) to be calculated, d = genetic distance (1-(%identity/100))"));
			pan.add(new JLabel("and k is the substitution rate (e.g. 2.0 x 10exp(-9) )"));
			ageDialog.getContentPane().add(pan, "North");

			JPanel panB = new JPanel();
			panB.setLayout(new BoxLayout(panB, BoxLayout.X_AXIS));
			panB.add(getAgeSigDigTF());
			panB.add(new JLabel(" x 10exp("));
			panB.add(getAgeExpTF());
			panB.add(new JLabel(")"));
			panB.add(Box.createHorizontalGlue());
			pan = new JPanel(new BorderLayout(0, 0));
			pan.add(panB, "North");
			JButton cancelB = new JButton("Cancel");
			cancelB.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					getAgeDialog().dispose();
				}
			});
			JPanel tmpP = new JPanel(new BorderLayout(0, 0));
			JPanel tmpBP = new JPanel(new BorderLayout(0, 0));
			// OK is wired to this frame's actionPerformed through getAgeOKB; Cancel only disposes
			// the dialog.
			tmpBP.add(getAgeOKB(), "West");
			tmpBP.add(cancelB, "East");
			tmpP.add(tmpBP, "East");
			pan.add(tmpP, "South");
			ageDialog.getContentPane().add(pan, "South");
			ageDialog.pack();
			ageDialog.show();
		}
		return ageDialog;
	}

	/**
	 * Exponent field, sized for two characters; the maximum size keeps the box layout from
	 * stretching it.
	 */
	private JTextField getAgeExpTF() {
		if (ageExpTF == null) {
			ageExpTF = new JTextField("", 2);
			Dimension dim = new Dimension(20, 15);
			ageExpTF.setPreferredSize(dim);
			ageExpTF.setMaximumSize(dim);
		}
		return ageExpTF;
	}
	
	private JButton getAgeOKB() {
		if (ageOKB== null) {
			ageOKB = new JButton("OK");
			ageOKB.addActionListener(this);
		}
		return ageOKB;
	}

	private JTextField getAgeSigDigTF() {
		if (ageSigDigTF == null) {
			ageSigDigTF = new JTextField("", 4);
			Dimension dim = new Dimension(30, 15);
			ageSigDigTF.setPreferredSize(dim);
			ageSigDigTF.setMaximumSize(dim);
		}
		return ageSigDigTF;
	}
	
	private JPanel getControlPanel() {
		if (controlPanel == null) {
			controlPanel = new JPanel();
			controlPanel.setLayout(new BorderLayout(0, 0));
			controlPanel.add(getStatusBar(), "South");
		}
		return controlPanel;
	}

	private Vector getGroups() {
		if (groupsVec == null) {
			groupsVec = new Vector();
		}
		return groupsVec;
	}

	
	/**
	 * Built once. A first pass finds the lowest floored identity among non-solo LTRs, then the
	 * groups are made and a second pass fills them. Returns null, and caches nothing, when no hit
	 * has a solo LTR or a non-solo one with identity of at least 0.
	 */
	private DefaultListModel getGrpDataModel() {
		if (grpDataModel == null) {
			grpDataModel = new DefaultListModel();
			HitGroup grp = null;
			Iterator it = dataSource.getHitDataVec().iterator();
			HitData hitDat = null;
			// 101 is above any percentage, so it survives only when no non-solo LTR with identity
			// >= 0 was seen.
			int minIdentity = 101;
			int ltrCtr = 0;
			Color [] idColorRange = setupDefaultColors();
			boolean sawSolo = false;
			LTRinfo ltr = null;
			while(it.hasNext()){
				hitDat = (HitData) it.next();
				ltr = hitDat.getLtrs()[0];
				if(ltr != null){
					// Solos are skipped here so they cannot lower the smallest bin.
					if (ltr.getTypeOfLTR() == LTRinfo.SOLO) {
						sawSolo = true;
						continue;
					}
					if((int)(Math.floor(ltr.getPercentIdentity())) < minIdentity 
						&& ltr.getPercentIdentity() >= 0)
						minIdentity = (int)Math.floor(ltr.getPercentIdentity());
				}
			}
			if (minIdentity > 100 && !sawSolo)
				return null;
			HitGroup[] ltrGroups = new HitGroup[21];  // fixed number of 5% identity bins plus the solo slot
			if(minIdentity < 101){
				// Bins run down from 100 in steps of 5 until one covers minIdentity. With
				// minIdentity 87, i takes 100, 95 and 90, filling slots 20, 19 and 18, named
				// 96-100, 91-95 and 86-90.
				for(int i=100; i > 0 && i >= minIdentity; i -= 5){
					grp = new HitGroup();
					grp.setGroupName(""+(i-4)+"-"+i);
					grp.setGroupID(dataSource.getGrpIDmgr().newID());
					// Slot i/5 of the colour table matches the bin's slot in ltrGroups.
					grp.setGroupColor(idColorRange[i/5]);
					grp.setGroupType(HitGroup.LTR);
					ltrGroups[i/5] = grp;
					// Each group gets a fresh ID from the data source's ID manager and is added to
					// the data source's group list as well as this frame's.
					dataSource.getGroupDataVec().add(grp);
					getGroups().add(grp);
					grpDataModel.addElement(new GroupDataPanel(grp, getLtrPlot()));
				}
				if (sawSolo) {
					grp = new HitGroup();
					grp.setGroupName("Solo LTRs");
					grp.setGroupID(dataSource.getGrpIDmgr().newID());
					grp.setGroupColor(idColorRange[0]);
					grp.setGroupType(HitGroup.LTR);
					ltrGroups[0] = grp;
					dataSource.getGroupDataVec().add(grp);
					getGroups().add(grp);
					grpDataModel.addElement(new GroupDataPanel(grp, getLtrPlot()));
				}
			} else { //only solo
				grp = new HitGroup();
				grp.setGroupName("Solo LTRs");
				grp.setGroupID(dataSource.getGrpIDmgr().newID());
				grp.setGroupColor(idColorRange[0]);
				grp.setGroupType(HitGroup.LTR);
				ltrGroups[0] = grp;
				dataSource.getGroupDataVec().add(grp);
				getGroups().add(grp);
				grpDataModel.addElement(new GroupDataPanel(grp, getLtrPlot()));
			}
			
			it = dataSource.getHitDataVec().iterator();
			int index = -1;
			while(it.hasNext()){
				hitDat = (HitData) it.next();
				ltr = hitDat.getLtrs()[0];
				if(ltr != null){
					// Counts every hit with a first LTR, solo or not, for the status bar.
					ltrCtr ++;
					if(ltr.getPercentIdentity() > 0){
						// 92.4% gives ceil(18.48) = 19, the "91-95" bin, and 95% gives 19 too;
						// 100% gives 20. The computed slot is never below the lowest bin made.
						index = (int) Math.ceil(ltr.getPercentIdentity()/5);
						// Identities above 100 and up to 105 would give slot 21, one past the
						// array, so they go into the 96-100 bin.
						if(index == 21) index--;
						ltrGroups[index].addMember(hitDat);
						hitDat.addGroup(ltrGroups[index]);
					} else {
						if (ltr.getTypeOfLTR() == LTRinfo.SOLO) {
							ltrGroups[0].addMember(hitDat);
							hitDat.addGroup(ltrGroups[0]);
						}
					}
				}
			}
			it = getGroups().iterator();
			// Each group's members are sorted with the BEGIN comparator before the plot
			// recalculates.
			HitData_Comparator comp = new HitData_Comparator(HitData_Comparator.BEGIN);
			while(it.hasNext()){
				grp = (HitGroup) it.next();
				Collections.sort(grp.getAllMembers(), comp);
			}
			// Runs only after all groups are filled and sorted.
			getLtrPlot().calcStuffForPaint();
			if (sawSolo) {
				// This replaces the pair and solo counts set by getLTRdataModel, since initialize
				// builds the group tab after the list model.
				getStatusBar().setRightText(ltrGroups[0].getMemberCount() 
						+ " Solo LTRs : " + ltrCtr + " Total LTRs");
			}
		}
		return grpDataModel;
	}

	private JList getGrpList() {
		if (grpList == null) {
			grpList = new JList();
			grpList.setBackground(Color.white);
			grpList.setCellRenderer(new GroupListCellRenderer());
			// There is no identity group model when no hit has an LTR.
			if (getGrpDataModel() != null) {
				grpList.setModel(getGrpDataModel());
			}
			grpList.addMouseListener(new ListItemListener(grpList));
			grpList.addComponentListener(new ComponentAdapter(){
				public void componentResized(ComponentEvent e){
					grpList.repaint();
				}
			}
			);
		}
		return grpList;
	}

	private JTabbedPane getInfoTP() {
		if (infoTP == null) {
			infoTP = new JTabbedPane(JTabbedPane.TOP);
			// The LTR tab is added first, so its model and status text exist before the group tab
			// is built.
			infoTP.addTab("LTR Info", new JScrollPane(getLtrList()));
			infoTP.addTab("Identity Groups", new JScrollPane(getGrpList()));
		}
		return infoTP;
	}

	private DefaultListModel getLTRdataModel() {
		// An empty model counts as unbuilt, so with no LTRs it is rebuilt and the status bar reset
		// on every call.
		if (LTRdataModel == null || LTRdataModel.size() < 1) {
			LTRdataModel = new DefaultListModel();
			Iterator it = dataSource.getHitDataVec().iterator();
			HitData hitDat = null;
			LTRinfo[] Linf = (LTRinfo[]) null;
			StringBuffer sb = new StringBuffer();
			Color color = null;
			int soloCt = 0, prCt = 0;
			while (it.hasNext()) {
				hitDat = (HitData) it.next();
				Linf = hitDat.getLtrs();
				// Hits whose first LTR is null are left out; Linf[1] is read only when Linf[0]
				// exists.
				if (Linf[0] != null) {
					sb.setLength(0);
					color = Color.darkGray;
					sb.append(hitDat.getName());
					// The first LTR counts either as a solo or as a pair's 5' end; the 3' row adds
					// to neither count.
					if (Linf[0].getTypeOfLTR() == LTRinfo.SOLO) {
						sb.append("_SoloLTR");
						soloCt++;
					} else {
						sb.append("_5'LTR");
						prCt++;
					}
					// Each row gets the data source's colour chooser and this frame's single
					// plotter.
					LTRlistItem li = new LTRlistItem(Linf[0], true, dataSource.getColorChooser(), getLtrPlot());
					li.setLTRname(sb.toString());
					LTRdataModel.addElement(li);
					if (Linf[1] != null) {
						sb.setLength(0);
						sb.append(hitDat.getName() + "_3'LTR");
						li = new LTRlistItem(Linf[1], true, dataSource.getColorChooser(), getLtrPlot());
						li.setLTRname(sb.toString());
						LTRdataModel.addElement(li);
					}
				}
			}
			// Row 0 is the header, which Generate Age Info replaces with its own.
			if (LTRdataModel.size() > 0) {
				LTRdataModel.add(0, new LTRlistItem(true, 0));
			}
			// For example, 3 paired hits and 2 solos give "pairs: 3 :solo: 2:total: 5 LTRs".
			getStatusBar().setRightText("pairs: " + prCt + " :solo: " + soloCt + ":total: " + (prCt + soloCt) +" LTRs");
		}
		return LTRdataModel;
	}

	private JList getLtrList() {
		if (ltrList == null) {
			if (getLTRdataModel()== null) 
				return null;
			ltrList = new JList(getLTRdataModel());
			ltrList.setCellRenderer(new HitListCellRenderer());
			ltrList.setBackground(Color.white);
			ltrList.addMouseListener(new ListItemListener(ltrList));
			ltrList.addComponentListener(new ComponentAdapter(){
				public void componentResized(ComponentEvent e){
					ltrList.repaint();
				}
			}
			);
		}
		return ltrList;
	}
	
	/**
	 * One plotter is used by the split pane, every LTR row and every group panel; it is created on
	 * first use with the data source current at that time.
	 */
	private HitPlotter getLtrPlot() {
		if (ltrPlot == null) {
			ltrPlot = new HitPlotter(dataSource, 2);
		}
		return ltrPlot;
	}
	
	private JPanel getNorthPanel() {
		if (northPanel == null) {
			northPanel = new JPanel();
			northPanel.setLayout(new BorderLayout(1, 1));
			
			// Continuous layout is off, so the panes are resized only when the divider is
			// released.
			JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, false, getInfoTP(), getLtrPlot());
			split.setOneTouchExpandable(true);
			
			northPanel.add(split, "Center");
		}
		return northPanel;
	}

	public StatusBar getStatusBar() {
		if (statusBar == null) {
			statusBar = new StatusBar();
		}
		return statusBar;
	}
	

	/**
	 * Does nothing until a data source is set. The list model is built before the panels, and
	 * getNorthPanel creates ltrPlot, which setDataSource then treats as the sign that the frame is
	 * built.
	 */
	private void initialize() {
		if(dataSource == null)
			return;
		this.setFrameIcon(dataSource.getInternalFrameIcon());
		setupMenus();
		getLTRdataModel();
		getContentPane().setLayout(new BorderLayout(1, 1));
		getContentPane().add(getNorthPanel(), "Center");
		getContentPane().add(getControlPanel(), "South");
		repaint();
	}


	private void setAgeCancelB(JButton newAgeCancelB) {
		ageCancelB = newAgeCancelB;
	}

	private void setAgeDialog(JDialog newAgeDialog) {
		ageDialog = newAgeDialog;
	}

	private void setAgeExpTF(JTextField newAgeExpTF) {
		ageExpTF = newAgeExpTF;
	}
	
	private void setAgeOKB(JButton newAgeOKB) {
		ageOKB= newAgeOKB;
	}

	private void setAgeSigDigTF(JTextField newAgeSigDigTF) {
		ageSigDigTF = newAgeSigDigTF;
	}

	
	/**
	 * Once initialize has created ltrPlot, later calls only swap the data source and rebuild
	 * nothing; a null app leaves the frame unbuilt.
	 */
	public void setDataSource(RetroMapGui app) {
		this.dataSource = app;
		if (ltrPlot== null) {
			initialize();
		}
	}
	
	private void setGrpDataModel(DefaultListModel newGrpDataModel) {
		grpDataModel = newGrpDataModel;
	}
	
	/**
	 * Slot 0 colours the solo group and slot i colours the bin ending at 5*i percent; a new array
	 * is made on each call.
	 */
	private Color [] setupDefaultColors(){
		Color[] idColorRange = new Color[21];
		idColorRange[0] =  Color.black;
		idColorRange[1] =  Color.lightGray;
		idColorRange[2] =  Color.darkGray;
		idColorRange[3] =  Color.black;
		idColorRange[4] =  new Color(0, 0, 128);
		idColorRange[5] =  Color.blue;
		idColorRange[6] =  new Color(0, 128, 255);
		idColorRange[7] =  new Color(0, 255, 255);
		idColorRange[8] =  new Color(0, 128, 128);
		idColorRange[9] =  new Color(0, 128, 0);
		idColorRange[10] = new Color(0, 255, 0);
		idColorRange[11] = new Color(255, 255, 0);
		idColorRange[12] = new Color(255, 192, 0);
		idColorRange[13] = new Color(255, 128, 0);
		idColorRange[14] = Color.red;
		idColorRange[15] = new Color(128, 0, 0);
		idColorRange[16] = new Color(255, 128, 128);
		idColorRange[17] = new Color(255, 0, 128);
		idColorRange[18] = new Color(255, 0, 255);
		idColorRange[19] = new Color(128, 128, 192);
		idColorRange[20] = new Color(128, 0, 128);
		return idColorRange;
	}
	
	/**
	 * The menu's one item opens the age dialog through applyAgeInfo.
	 */
	private void setupMenus() {
		JMenuBar bar = new JMenuBar();
		JMenu toolM = new JMenu("Tools");
		JMenuItem applyAgeMI = new JMenuItem("Generate Age Info", KeyEvent.VK_A);
		applyAgeMI.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				applyAgeInfo();
			}
		});
		toolM.add(applyAgeMI);

		bar.add(toolM);
		setJMenuBar(bar);
	}

}
