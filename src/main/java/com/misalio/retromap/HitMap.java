/*
 * An internal frame that shows loaded hits as a plot with a scale bar, a tabbed list of hits and
 * groups, a sequence panel and a status bar, with buttons to recolor, hide or show every hit at
 * once. setAppLink must be called first: it stores the application link and runs setup, which
 * builds each part through lazy getters that read hit and group data from that link. One
 * HitPlotter is shared by the list items, group panels, scale bar and sequence panel. update
 * rebuilds the list models when an HMEventObj reports that an import or a group change has ended.
 */
package com.misalio.retromap;

import com.misalio.commongui.StatusBar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.net.URL;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class HitMap extends JInternalFrame implements Observer, ChangeListener {
	private static final long serialVersionUID = 4949819874277072562L;
	private JPanel controlP = null;
	private RetroMapGui appLink = null;
	private HitPlotter HP = null;
	private ScaleBar hpScaleBar = null;
	private StatusBar status = null;
	private JList groupList = null;
	private JList hitList = null;
	private DefaultListModel grpDataModel = null;
	private DefaultListModel hitListModel = null;
	private HitSeqPanel seqvwP = null;
	/**
	 * Set by getHitListModel to the size of the widest hit item, or 0x0 when there are no hits,
	 * and used as the hit list's fixed cell size; it stays null until that model is built.
	 */
	private Dimension maxListItemSize = null;
	private HMEventObj hmEventer = null;
	/**
	 * Created in setup and read by updateHitModel, so an import event must not arrive before setup
	 * has run.
	 */
	private JSplitPane split = null;
	
	public HitMap() {
		super();
	}
	public HitMap(String title, boolean resizable, boolean closable, boolean maximizable, boolean iconifiable)
    {
        super(title, resizable, closable, maximizable, iconifiable);
        this.setOpaque(true);
    }
	public RetroMapGui getAppLink() {
		return appLink;
	}
	/**
	 * Built once, on first use, and needs appLink to be set because every icon path starts from
	 * the application's image directory.
	 */
	private JPanel getControlPanel() {
		if(controlP == null) {
			controlP = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 1));
			controlP.setOpaque(true);
			JButton manyColorsToOneCB;
			JButton hideAllbut;
			JButton showAllbut;
			JButton colorByHitsB;
			JButton colorByGrpsB;
			String tmpS = appLink.getAppImageDir() + "SetSingleColorForAll." + "gif";
			URL location = appLink.getClass().getResource(tmpS);
			ImageIcon ike = new ImageIcon(location);
			// Taken from the first icon and given to all five buttons, so the row stays uniform
			// even if the other images differ in size.
			Dimension size = new Dimension(ike.getIconWidth(), ike.getIconHeight());
			manyColorsToOneCB = new JButton(ike);
			manyColorsToOneCB.setToolTipText("set a single color for all hits");
			manyColorsToOneCB.setMinimumSize(size);
			manyColorsToOneCB.setMaximumSize(size);
			manyColorsToOneCB.setPreferredSize(size);
			manyColorsToOneCB.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					Color chosenColor;
					int numListEles;
					chosenColor = JColorChooser.showDialog(null, "Select a custom color", Color.white);
					// The chooser returns null when the user cancels, and in that case no hit is
					// recolored.
					if(null == chosenColor) return;
					numListEles = getHitListModel().getSize();
					HitListItem hli = null;
					// Every hit's new color is registered between these two mode calls on the
					// plotter.
					HP.setUpdatingNumerousValues(true);
					for(int i=0;i<numListEles;i++) {
						hli = (HitListItem) getHitListModel().get(i);
						// The item's color button and the plotter's color for that hit are both
						// set, so the list and the plot show the same color.
						hli.getColorButton().setColor(chosenColor);
						HP.registerNewHitColor(hli.getHitData(), chosenColor);
					}
					HP.setUpdatingNumerousValues(false);
					getHitList().repaint();
				}
			});
			controlP.add(manyColorsToOneCB);
			
			tmpS = appLink.getAppImageDir() + "HideAll." + "gif";
			location = appLink.getClass().getResource(tmpS);
			ike = new ImageIcon(location);
			hideAllbut = new JButton(ike);
			hideAllbut.setToolTipText("hide all hits");
			hideAllbut.setMinimumSize(size);
			hideAllbut.setMaximumSize(size);
			hideAllbut.setPreferredSize(size);
			hideAllbut.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					int numListEles = getHitListModel().getSize();
					HitListItem hli = null;
					for(int i=0;i<numListEles;i++) {
						hli = (HitListItem) getHitListModel().get(i);
						// The checkbox and the hit's own visibility are both changed, and
						// calcStuffForPaint runs before repaint so the plot is recomputed with the
						// new visibility.
						hli.getViewHits().setSelected(false);
						hli.getHitData().setVisible(false);
					}
					HP.calcStuffForPaint();
					HP.repaint();
					getHitList().repaint();
				}
			});
			controlP.add(hideAllbut);
			
			tmpS = appLink.getAppImageDir() + "ShowAll." + "gif";
			location = appLink.getClass().getResource(tmpS);
			ike = new ImageIcon(location);
			showAllbut = new JButton(ike);
			showAllbut.setToolTipText("show all hits");
			showAllbut.setMinimumSize(size);
			showAllbut.setMaximumSize(size);
			showAllbut.setPreferredSize(size);
			showAllbut.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					int numListEles = getHitListModel().getSize();
					HitListItem hli = null;
					for(int i=0;i<numListEles;i++) {
						hli = (HitListItem) getHitListModel().get(i);
						hli.getViewHits().setSelected(true);
						hli.getHitData().setVisible(true);
					}
					HP.calcStuffForPaint();
					HP.repaint();
					getHitList().repaint();
				}
			});
			controlP.add(showAllbut);

			tmpS = appLink.getAppImageDir() + "ColorByGrps." + "gif";
			location = appLink.getClass().getResource(tmpS);
			ike = new ImageIcon(location);
			colorByGrpsB = new JButton(ike);
			colorByGrpsB.setToolTipText("color by groups");
			colorByGrpsB.setMinimumSize(size);
			colorByGrpsB.setMaximumSize(size);
			colorByGrpsB.setPreferredSize(size);
			colorByGrpsB.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					// Group mode paints from the application's current group vector, while hit
					// mode below clears the groups by passing null.
					getHitPlotter().setPlotType(HitPlotter.GROUPPLOT);
					getHitPlotter().setGroupsToPaint(appLink.getGroupDataVec());
					HP.calcStuffForPaint();
					HP.repaint();
				}
			});
			controlP.add(colorByGrpsB);
			
			tmpS = appLink.getAppImageDir() + "ColorByHits." + "gif";
			location = appLink.getClass().getResource(tmpS);
			ike = new ImageIcon(location);
			colorByHitsB = new JButton(ike);
			colorByHitsB.setToolTipText("color by hit");
			colorByHitsB.setMinimumSize(size);
			colorByHitsB.setMaximumSize(size);
			colorByHitsB.setPreferredSize(size);
			colorByHitsB.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					getHitPlotter().setPlotType(HitPlotter.BASICPLOT);
					getHitPlotter().setGroupsToPaint(null);
					//select model for painting by coloring each hit.
					HP.calcStuffForPaint();
					HP.repaint();
				}
			});
			controlP.add(colorByHitsB);
		}
		return controlP;
	}
	/**
	 * Built once, with its model filled from the application's groups, and repainted whenever it
	 * is resized.
	 */
	private JList getGroupList() {
		if(groupList == null) {
			groupList = new JList();
			groupList.setBackground(Color.white);
			groupList.setCellRenderer(new GroupListCellRenderer());
			groupList.setModel(getGrpDataModel());
			groupList.addMouseListener(new ListItemListener(groupList));
			groupList.addComponentListener(new ComponentAdapter() {
				public void componentResized(ComponentEvent e) {
					groupList.repaint();
				}
			});
		}
		return groupList;
	}
	/**
	 * Built once. Each existing group gets a GroupDataPanel; if there are none, a green "Default"
	 * group with a new ID is made, every hit joins it and links back to it, and it is stored in
	 * the application's group vector so later calls find it. For example, 3 hits and no groups
	 * give one Default group with 3 members and a model of size 1.
	 */
	private DefaultListModel getGrpDataModel() {
		if(grpDataModel == null) {
			grpDataModel = new DefaultListModel();
			int size = appLink.getGroupDataVec().size();
			HitGroup grp = null;
			GroupDataPanel gdp = null;
			if(size >0) {
				for(int i=0;i<size;i++) {
					grp = appLink.getGroupDataVec().get(i);
					gdp = new GroupDataPanel(grp, this.getHitPlotter());
					grpDataModel.addElement(gdp);
				}
			} else {
				//add "Default" group
				grp = new HitGroup();
				grp.setGroupName("Default");
				grp.setGroupColor(Color.green);
				grp.setGroupID(appLink.getGrpIDmgr().newID());
				Iterator it = appLink.getHitDataVec().iterator();
				HitData hd = null;
				while(it.hasNext()) {
					hd = (HitData)it.next();
					grp.addMember(hd);
					hd.addGroup(grp);
				}
				appLink.getGroupDataVec().add(grp);
				gdp = new GroupDataPanel(grp, this.getHitPlotter());
				grpDataModel.addElement(gdp);
			}
		}
		return grpDataModel;
	}
	private JList getHitList() {
		if(hitList == null) {
			hitList = new JList();
			hitList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			hitList.setBackground(Color.white);
			hitList.setCellRenderer(new HitListCellRenderer());
			hitList.setModel(getHitListModel());
			// Reading maxListItemSize here is valid only because setModel(getHitListModel()) on
			// the line above has already built the model and set the size.
			hitList.setFixedCellHeight(maxListItemSize.height);
			hitList.setFixedCellWidth(maxListItemSize.width);
			hitList.addMouseListener(new ListItemListener(hitList));
			hitList.addComponentListener(new ComponentAdapter() {
				public void componentResized(ComponentEvent e) {
					hitList.repaint();
				}
			});
		}
		return hitList;
	}
	/**
	 * Makes one HitListItem per hit, records the widest item's whole Dimension, then gives that
	 * Dimension to every item. For example, items of 120x20, 180x18 and 150x25 all become 180x18:
	 * the kept height comes from the widest item, not from the tallest one.
	 */
	private DefaultListModel getHitListModel() {
		if (hitListModel == null) {
			hitListModel = new DefaultListModel();
			int L = appLink.getHitDataVec().size();
			//create a list item for each entry
			Dimension dim = null;
			maxListItemSize = new Dimension(0,0);
			if(L > 0) {
				HitData hDat = null;
				HitListItem hli = null;
				for(int i=0;i<L;i++) {
					hDat = appLink.getHitDataVec().get(i);
					hli = new HitListItem(hDat, appLink.getColorChooser(), this.getHitPlotter());
					// hitListModel is already assigned at this point, so this call returns the
					// model being filled and does not build another one.
					getHitListModel().addElement(hli);
					dim = hli.getSize();
					if(dim.getWidth() > maxListItemSize.getWidth()) {
						maxListItemSize = dim;
					}
				}
				for(int i=0;i< hitListModel.size();i++) {
					hli = (HitListItem)hitListModel.elementAt(i);
					hli.setSize(maxListItemSize);
					hli.setMinimumSize(maxListItemSize);
					hli.setPreferredSize(maxListItemSize);
				}
			}
		}
		return hitListModel;
	}
	/**
	 * Created once. Besides the two links noted below, the plotter also observes the HMEventObj,
	 * so events posted there reach it; an eventer set later through setHmEventer has no such link.
	 */
	public HitPlotter getHitPlotter() {
		if (HP == null) {
			HP = new HitPlotter(appLink, 4);
			HP.setBackground(Color.white);
			HP.setMinimumSize(new Dimension(50,50));
			appLink.addObserver(HP);//register the HitPlotter to listen to model changes.
			HP.addObserver(this);//register this frame to listen to hitplotter changes
			getHmEventer().addObserver(HP);
		}
		return HP;
	}
	public HMEventObj getHmEventer() {
		if(hmEventer == null) {
			hmEventer = new HMEventObj();
		}
		return hmEventer;
	}
	/**
	 * Each call checks the height: while the bar is under 25 pixels tall, its minimum, preferred
	 * and maximum sizes are all fixed to the frame's current width by 25. The bar observes the
	 * plotter's HPobservable.
	 */
	private ScaleBar getHpScaleBar() {
		if (hpScaleBar == null) {
			hpScaleBar = new ScaleBar();
			getHitPlotter().getHPobservable().addObserver(hpScaleBar);
		}
		if(hpScaleBar.getHeight() < 25) {
			Dimension dim = new Dimension(this.getWidth(), 25);
			hpScaleBar.setMinimumSize(dim);
			hpScaleBar.setPreferredSize(dim);
			hpScaleBar.setMaximumSize(dim);
		}
		return hpScaleBar;
	}
	/**
	 * Observes the plotter's HPobservable and starts at size 0x0.
	 */
	private HitSeqPanel getSeqvwP() {
		if(seqvwP == null) {
			seqvwP = new HitSeqPanel(this.getHitPlotter());
			getHitPlotter().getHPobservable().addObserver(seqvwP);
			seqvwP.setSize(0,0);
		}
		return seqvwP;
	}
	public StatusBar getStatus() {
		if(status == null) {
			status = new StatusBar();
		}
		return status;
	}
	/**
	 * The link must be set before the frame can be built, since setup and every lazy getter read
	 * data from it.
	 */
	public void setAppLink(RetroMapGui newAppLink) {
		appLink = newAppLink;
		setFrameIcon(appLink.getInternalFrameIcon());
		setup();
	}
	private void setHitListModel(DefaultListModel newHitListModel) {
		hitListModel = newHitListModel;
	}
	public void setHmEventer(HMEventObj newHmEventer) {
		hmEventer = newHmEventer;
	}
	public void setHpScaleBar(ScaleBar newHpScaleBar) {
		hpScaleBar = newHpScaleBar;
	}
	private void setSeqvwP(HitSeqPanel newSeqvwP) {
		seqvwP = newSeqvwP;
	}
	public void setStatus(StatusBar newStatus) {
		status = newStatus;
	}
	/**
	 * Lays out controls on top, a split pane in the center with the hit and group tabs on the left
	 * and the scale bar over the plotter on the right, and the sequence panel over the status bar
	 * at the bottom.
	 */
	private void setup() {
		if(appLink == null) return;
		setFrameIcon(appLink.getInternalFrameIcon());
		getContentPane().setLayout(new BorderLayout(0, 0));
		this.setBackground(Color.white);
		Dimension min = new Dimension(50,50);
	    getContentPane().add(getControlPanel(), BorderLayout.NORTH);
	    split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
	    split.setDividerSize(8);
	    split.setOneTouchExpandable(true);
	    JPanel splitWP = new JPanel(new BorderLayout(0, 0));
	    // For example, a 500x400 frame gives this panel 400x320.
	    splitWP.setSize((int)(this.getWidth() * 0.8), (int)(this.getHeight() * 0.8));
	    splitWP.setMinimumSize(min);
	    splitWP.add(getHitPlotter(), BorderLayout.CENTER);
	    splitWP.add(getHpScaleBar(), BorderLayout.NORTH);
	    split.setRightComponent(splitWP);
	    JTabbedPane listTab = new JTabbedPane(JTabbedPane.TOP);
	    listTab.addTab("Hits", new JScrollPane(getHitList()));
	    listTab.addTab("Groups", new JScrollPane(getGroupList()));
	    split.setLeftComponent(listTab);
	    getContentPane().add(split, BorderLayout.CENTER);	    
	    JPanel southP = new JPanel(new BorderLayout(0, 0));
	    JPanel infoP = new JPanel(new BorderLayout(0, 0));
	    infoP.add(getSeqvwP(), BorderLayout.CENTER);
	    southP.add(infoP, BorderLayout.CENTER);
	    southP.add(getStatus(), BorderLayout.SOUTH);
	    getContentPane().add(southP, BorderLayout.SOUTH);
	    //setup the status bar....
	    getStatus().setRightText(appLink.getHitDataVec().size() + " hits are visible");
	    //fit the splitPane so it splits in the suggested place....
	    split.setDividerLocation(getHitList().getFixedCellWidth() + 30);
	    this.setVisible(true);
	}
	/**
	 * Only HMEventObj notifications are handled: an import end rebuilds both models and the hit
	 * count, a tree import end or a group change end rebuilds only the group model, and anything
	 * else is ignored.
	 */
	public void update(Observable obs, Object o) {
		//rebuilds the lists when an import has finished
		if(obs instanceof HMEventObj) {
			HMEventObj evo = (HMEventObj)obs;
			if(evo.getChangeType() == "IMPORT_ENDED") {
				updateGroupModel();
				updateHitModel();
				getStatus().setRightText(appLink.getHitDataVec().size() + " hits are visible");		
			} else if(evo.getChangeType() == "TREE_IMPORT_ENDED" || evo.getChangeType() == "GRP_CHANGES_ENDED") {
				updateGroupModel();
			}
		} 
		return;
	}
	private void updateGroupModel() {
		// When there are no groups, the model is left as it is.
		int L = appLink.getGroupDataVec().size();
		if(L > 0) {
			HitGroup grp = null;
			GroupDataPanel gdp = null;
			HitData hd = null;
			// The iterator is made once, before the loop, so only the first group named "Default"
			// is refilled; any later one is cleared and left empty.
			Iterator it = appLink.getHitDataVec().iterator();
			getGrpDataModel().clear();
			for(int i=0;i<L;i++) {
				grp = appLink.getGroupDataVec().get(i);
				// The match ignores case, and the hits added here are not given a link back to the
				// group.
				if(grp.getGroupName().equalsIgnoreCase("Default")) {
					//update members
					grp.clear();
					while(it.hasNext()) {
						hd = (HitData)it.next();
						grp.addMember(hd);
					}
				}
				gdp = new GroupDataPanel(grp, this.getHitPlotter());
				grpDataModel.addElement(gdp);
			}
		}
	}
	private void updateHitModel() {
		// The model is built anew, so the fixed cell size fits the hits now loaded; a map made
		// with no hits had fixed it at 0x0. The list is emptied even when there are no hits left.
		hitListModel = null;
		getHitList().setModel(getHitListModel());
		getHitList().setFixedCellHeight(maxListItemSize.height);
		getHitList().setFixedCellWidth(maxListItemSize.width);
		// With no hits the divider is left where it was, though the list is still emptied.
		if(hitListModel.getSize() > 0) {
			split.setDividerLocation(getHitList().getFixedCellWidth() + 30);
		}
		getHitList().repaint();
	}
	public void stateChanged(ChangeEvent ce) {
	}
	private void setupControlPanel() {}
}
