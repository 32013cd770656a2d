package com.misalio.retromap;

import com.misalio.utility.ColorButton;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * GroupEditorPopup is a means of creating and editing HitGroup objects
 */
public class GroupEditorPopup extends JDialog implements ActionListener,
		Observer {
	private RetroMapGui applink = null;
	private JList sourceLst = null;
	private JList selectedItemsGrpsLst = null;
	private JList selectedItemsLst = null;
	private JList allGrpsLst = null;

	private JTextField grpNameTF = null;
	private ColorButton grpColorB = null;
	private JButton addHitsToSelectedGrpB = null;
	private JButton addSelectedHitToSelectedGrpB = null;
	private JButton addAllHitsToNewGrpB = null;
	private JButton addSelectedHitToNewGrpB = null;
	private JButton delSelectedGrpB = null;
	private JButton okB = null;
	private JButton cancelB = null;

	private HitGroup newGrp = null;
	private JButton delAllGrpsForSelectedB = null;
	private JButton removeSelectedFromSelectedGrpB = null;
	private JButton disbandSelectedsGrpAffiliationsB = null;
	/**
	 * True only between one list pushing its selection into the other and that other list's
	 * listener seeing a non-adjusting event.
	 */
	private boolean programaticListEvent = false;
	private HMEventObj eventer = null;
	private JButton createGrpB = null;
	private JTextField modNameTF = null;
	private ColorButton modColorB = null;
	private JInternalFrame owner = null;
	private boolean ownerIsHitMap = false;
	private HitPlotter parentHitPlotter = null;

	/**
	 * default constructor
	 */
	public GroupEditorPopup() {
		super();
		setup();
	}

	/**
	 * Initiate a new GroupEditorPopup window
	 * 
	 * @param application
	 *            The application
	 * @param parentList
	 *            The parent list component
	 * @param hp
	 *            The parent RetroMap HitPlotter
	 * @param modal
	 *            <code>true</code> if the window is to be modal
	 */
	public GroupEditorPopup(RetroMapGui application, JList parentList,
			HitPlotter hp, boolean modal) {
		super(application, modal);
		applink = application;
		setParentHitPlotter(hp);
		sourceLst = parentList;
		setup();
	}

	public GroupEditorPopup(RetroMapGui application, JList parentList,
			JInternalFrame owner, boolean modal) {
		super(application, modal);
		applink = application;
		this.owner = owner;
		// Only a HitMap owner supplies a plotter here. For any other owner the parent plotter
		// stays null.
		if (owner instanceof HitMap) {
			setOwnerIsHitMap(true);
			setParentHitPlotter(((HitMap) owner).getHitPlotter());
		}
		sourceLst = parentList;
		setup();
	}

	/**
	 * Constructor inherited from JDialog
	 * 
	 * @param owner
	 */
	public GroupEditorPopup(Dialog owner) {
		// Constructors inherited from JDialog do not call setup, so no components or observer
		// registration are made.
		super(owner);
	}

	/**
	 * constructor inherited from JDialog
	 * 
	 * @param owner
	 * @param title
	 */
	public GroupEditorPopup(Dialog owner, String title) {
		super(owner, title);
	}

	/**
	 * constructor inherited from JDialog
	 * 
	 * @param owner
	 * @param title
	 * @param modal
	 */
	public GroupEditorPopup(Dialog owner, String title, boolean modal) {
		super(owner, title, modal);
	}

	/**
	 * constructor inherited from JDialog
	 * 
	 * @param owner
	 * @param modal
	 */
	public GroupEditorPopup(Dialog owner, boolean modal) {
		super(owner, modal);
	}

	/**
	 * constructor inherited from JDialog
	 * 
	 * @param owner
	 */
	public GroupEditorPopup(Frame owner) {
		super(owner);
	}

	/**
	 * constructor inherited from JDialog
	 * 
	 * @param owner
	 * @param title
	 */
	public GroupEditorPopup(Frame owner, String title) {
		super(owner, title);
	}

	/**
	 * constructor inherited from JDialog
	 * 
	 * @param owner
	 * @param title
	 * @param modal
	 */
	public GroupEditorPopup(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
	}

	/**
	 * the required method for the ActionListener interface
	 * 
	 * @param ae
	 *            the native ActionEvent object
	 */
	public void actionPerformed(ActionEvent ae) {
		// Close only disposes the window; changes made by the other buttons are already applied.
		if (ae.getSource() == cancelB) {
			dispose();
			return;
		}

		if (ae.getSource() == delSelectedGrpB) {
			if (JOptionPane
					.showConfirmDialog(this,
							"Are you sure you want to delete this Group?",
							"Confirm Delete", JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) {
				return;
			} else {
				HitGroup grp = null;
				int[] selected = getAllGrpsLst().getSelectedIndices();
				Iterator it = null;

				// notify our listeners
				applink.getHMeventer().setChangeType("GRP_CHANGES_BEGUN");
				applink.getHMeventer().notifyObservers();

				for (int i = 0; i < selected.length; i++) {
					grp = ((GroupDataPanel) getAllGrpsLst()
							.getModel().getElementAt(selected[i])).getGroup();

					applink.getGroupDataVec().remove(grp);
					// The ID goes back to the manager only after the group leaves the
					// application's vector, mirroring newID() in the create branch.
					applink.getGrpIDmgr().releaseID(grp.getID());
					it = grp.getAllMembers().iterator();
					// Each member drops its link to the deleted group, so no hit keeps a reference
					// to a group that is no longer in the vector.
					while (it.hasNext()) {
						((HitData) it.next()).disbandFromGroup(grp);
					}
				}

				// notify our listeners
				applink.getHMeventer().setChangeType("GRP_CHANGES_ENDED");
				applink.getHMeventer().notifyObservers();
			}

			return;
		}

		if (ae.getSource() == createGrpB) {
			applink.getHMeventer().setChangeType("GRP_CHANGES_BEGUN");
			applink.getHMeventer().notifyObservers();

			HitGroup grp = new HitGroup();
			grp.setGroupName(getGrpNameTF().getText());
			grp.setGroupColor(getGrpColorB().getCurrentColor());
			// Every created group takes a fresh ID from the manager. Deleting a group releases it.
			grp.setGroupID(applink.getGrpIDmgr().newID());
			grp.setGroupType(HitGroup.HITDATA);
			applink.getGroupDataVec().add(grp);

			// notify our listeners
			applink.getHMeventer().setChangeType("GRP_CHANGES_ENDED");
			applink.getHMeventer().notifyObservers();

			// highlight the new group
			for (int i = 0; i < getAllGrpsLst().getModel().getSize(); i++) {
				if (((GroupDataPanel) getAllGrpsLst().getModel().getElementAt(
						i)).getGroup().equals(grp)) {
					// Selecting here is not programmatic, so allGrpsLstSelectionChanged also syncs
					// the memberships list for the new group.
					getAllGrpsLst().setSelectedIndex(i);
					getAllGrpsLst().ensureIndexIsVisible(i);
				}
			}
			getAllGrpsLst().repaint();
			return;
		}

		if (ae.getSource() == addHitsToSelectedGrpB) {
			// notify our listeners
			applink.getHMeventer().setChangeType("GRP_CHANGES_BEGUN");
			applink.getHMeventer().notifyObservers();

			HitData hd = null;
			HitGroup grp = null;
			int[] selectedGrpIdxs = getAllGrpsLst().getSelectedIndices();

			for (int i = 0; i < selectedGrpIdxs.length; i++) {
				grp = ((GroupDataPanel) getAllGrpsLst().getModel()
						.getElementAt(selectedGrpIdxs[i])).getGroup();

				for (int j = 0; j < getSelectedItemsLst().getModel().getSize(); j++) {
					hd = ((HitListItem) getSelectedItemsLst().getModel()
							.getElementAt(j)).getHitData();
					// Both sides of the membership are updated, so the group's member list and the
					// hit's group list stay in step.
					grp.addMember(hd);
					hd.addGroup(grp);
				}
			}

			// notify our listeners
			applink.getHMeventer().setChangeType("GRP_CHANGES_ENDED");
			applink.getHMeventer().notifyObservers();

			getSelectedItemsGrpsLst().repaint();
			getAllGrpsLst().repaint();
			return;
		}

		if (ae.getSource() == okB) {
			if (getAllGrpsLst().getSelectedIndex() < 0) {
				return;
			}
			// notify our listeners
			applink.getHMeventer().setChangeType("GRP_CHANGES_BEGUN");
			applink.getHMeventer().notifyObservers();

			// getSelectedIndex gives the lowest selected index, so only that one group is renamed
			// and recoloured even when several are selected.
			HitGroup grp = ((GroupDataPanel) getAllGrpsLst().getModel()
					.getElementAt(getAllGrpsLst().getSelectedIndex()))
					.getGroup();
			grp.setGroupName(getModNameTF().getText());
			grp.setGroupColor(getModColorB().getCurrentColor());

			// notify our listeners
			applink.getHMeventer().setChangeType("GRP_CHANGES_ENDED");
			applink.getHMeventer().notifyObservers();

			getSelectedItemsGrpsLst().repaint();
			getAllGrpsLst().repaint();
			return;
		}

		if (ae.getSource() == disbandSelectedsGrpAffiliationsB) {
			// notify our listeners
			applink.getHMeventer().setChangeType("GRP_CHANGES_BEGUN");
			applink.getHMeventer().notifyObservers();

			HitData hd = null;
			HitGroup grp = null;
			boolean test = false;
			Vector groups = null;

			for (int j = 0; j < getSelectedItemsLst().getModel().getSize(); j++) {
				hd = ((HitListItem) getSelectedItemsLst().getModel()
						.getElementAt(j)).getHitData();
				groups = hd.getGroups();
				// A hit with a null or empty group list is left alone.
				if (groups != null && groups.size() >= 1) {
					for (int i = 0; i < groups.size(); i++) {
						grp = (HitGroup) groups.elementAt(i);
						grp.removeMember(hd);
						test = hd.disbandFromGroup(grp);
						if (test)
							i--; // removed the membership so adjust
					}
				}
			}

			// notify our listeners
			applink.getHMeventer().setChangeType("GRP_CHANGES_ENDED");
			applink.getHMeventer().notifyObservers();

			getSelectedItemsGrpsLst().repaint();
			getAllGrpsLst().repaint();
			return;
		}

		if (ae.getSource() == removeSelectedFromSelectedGrpB) {
			// notify our listeners
			applink.getHMeventer().setChangeType("GRP_CHANGES_BEGUN");
			applink.getHMeventer().notifyObservers();

			HitData hd = null;
			HitGroup grp = null;
			int[] selectedGrpIdxs = getAllGrpsLst().getSelectedIndices();

			for (int i = 0; i < selectedGrpIdxs.length; i++) {
				grp = ((GroupDataPanel) getAllGrpsLst().getModel()
						.getElementAt(selectedGrpIdxs[i])).getGroup();

				for (int j = 0; j < getSelectedItemsLst().getModel().getSize(); j++) {
					hd = ((HitListItem) getSelectedItemsLst().getModel()
							.getElementAt(j)).getHitData();
					// Both sides of the membership are undone, mirroring the add branch.
					grp.removeMember(hd);
					hd.disbandFromGroup(grp);
				}
			}

			// notify our listeners
			applink.getHMeventer().setChangeType("GRP_CHANGES_ENDED");
			applink.getHMeventer().notifyObservers();

			getSelectedItemsGrpsLst().repaint();
			getAllGrpsLst().repaint();
			return;
		}
	}

	/**
	 * reacts to the allGrpsLst being changed
	 * 
	 * @param lse
	 *            The native ListSelectionEvent object
	 */
	private void allGrpsLstSelectionChanged(ListSelectionEvent lse) {

		// A selection this class pushes from the memberships list is ignored here.
		if (isProgramaticListEvent()) {
			if (lse.getValueIsAdjusting()) {
				return;
			} else {
				setProgramaticListEvent(false);
				return;
			}
		}
		HitGroup grpa = null;

		int[] selected = getAllGrpsLst().getSelectedIndices();
		int selectedItemsSize = getSelectedItemsGrpsLst().getModel().getSize();
		// Collects matches with one spare slot at the end: each match fills the last slot, then
		// the array grows by one. For matches at 2 and 5 it goes [0], [2], [2,0], [2,5], [2,5,0],
		// and the trim below leaves [2,5]. With no match, [0] trims to an empty array and the
		// other list's selection is cleared.
		int[] selectedIndices = new int[1];

		for (int i = 0; i < selected.length; i++) {
			grpa = ((GroupDataPanel) getAllGrpsLst().getModel()
					.getElementAt(selected[i])).getGroup();

			for (int j = 0; j < selectedItemsSize; j++) {
				if (((GroupDataPanel) getSelectedItemsGrpsLst().getModel()
						.getElementAt(j)).getGroup().equals(grpa)) {
					selectedIndices[selectedIndices.length - 1] = j;
					int[] tmp = new int[selectedIndices.length + 1];
					for (int k = 0; k < tmp.length - 1; k++) {
						tmp[k] = selectedIndices[k];
					}

					selectedIndices = tmp;
				}
			}
		}

		// Drops the trailing spare slot, which never holds a match.
		int[] tmp = new int[selectedIndices.length - 1];
		for (int k = 0; k < tmp.length; k++) {
			tmp[k] = selectedIndices[k];
		}

		selectedIndices = tmp;

		// Raised while the selection is pushed into the other list, whose listener then ignores
		// the events, and lowered after. Without it, the two lists would keep re-selecting each
		// other.
		setProgramaticListEvent(true);

		getSelectedItemsGrpsLst().setValueIsAdjusting(true);
		getSelectedItemsGrpsLst().setSelectedIndices(selectedIndices);
		getSelectedItemsGrpsLst().setValueIsAdjusting(false);
		setProgramaticListEvent(false);
	}

	/**
	 * Obtain the addHitsToSelectedGrpB object
	 * 
	 * @return the addHitsToSelectedGrpB
	 */
	private JButton getAddHitsToSelectedGrpB() {
		if (addHitsToSelectedGrpB == null) {
			addHitsToSelectedGrpB = new JButton("Add to group");
			addHitsToSelectedGrpB
					.setToolTipText("Adds the hits to the selected group in the All Groups window if not already a member");
			addHitsToSelectedGrpB.addActionListener(this);
		}
		return addHitsToSelectedGrpB;
	}

	/**
	 * Obtain the allGrpsList object used to display the current groups
	 * 
	 * @return the allGrpsLst
	 */
	private JList getAllGrpsLst() {
		if (allGrpsLst == null) {
			Iterator it = applink.getGroupDataVec().iterator();
			GroupDataPanel gdp = null;
			Vector<GroupDataPanel> grpPanels = new Vector();

			while (it.hasNext()) {
				// Each group is wrapped in a panel tied to the parent plotter, the same way
				// update() rebuilds this list.
				gdp = new GroupDataPanel((HitGroup) it.next(),
						getParentHitPlotter());
				grpPanels.add(gdp);
			}

			allGrpsLst = new JList(grpPanels);
			allGrpsLst.setCellRenderer(new GroupListCellRenderer());

			allGrpsLst.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent lse) {
					allGrpsLstSelectionChanged(lse);
				}
			});
		}

		return allGrpsLst;
	}

	/**
	 * Obtain the cancelB object
	 * 
	 * @return the cancelB
	 */
	private JButton getCancelB() {
		if (cancelB == null) {
			cancelB = new JButton("Close");
			cancelB.addActionListener(this);
		}
		return cancelB;
	}

	/**
	 * Obtain the createGrpB object
	 * 
	 * @return the createGrpB
	 */
	private JButton getCreateGrpB() {
		if (createGrpB == null) {
			createGrpB = new JButton("Create");
			createGrpB.setToolTipText("Create the new group");
			createGrpB.addActionListener(this);
		}
		return createGrpB;
	}

	/**
	 * Obtain the delSelectedGrpB object
	 * 
	 * @return the delSelectedGrpB
	 */
	private JButton getDelSelectedGrpB() {
		if (delSelectedGrpB == null) {
			delSelectedGrpB = new JButton("Delete group");
			delSelectedGrpB
					.setToolTipText("deletes the selected group(s) from the application's active dataset");
			delSelectedGrpB.addActionListener(this);
		}
		return delSelectedGrpB;
	}

	/**
	 * Obtain the disbandSelectedsGrpAffiliationsB object
	 * 
	 * @return the disbandSelectedsGrpAffiliationsB
	 */
	private JButton getDisbandSelectedsGrpAffiliationsB() {
		if (disbandSelectedsGrpAffiliationsB == null) {
			disbandSelectedsGrpAffiliationsB = new JButton("disband from all");
			disbandSelectedsGrpAffiliationsB
					.setToolTipText("removes all group memberships for the selected hit(s)");
			disbandSelectedsGrpAffiliationsB.addActionListener(this);
		}
		return disbandSelectedsGrpAffiliationsB;
	}

	/**
	 * get the event notifier
	 * 
	 * @return the eventer
	 */
	private HMEventObj getEventer() {
		if (eventer == null) {
			eventer = new HMEventObj();
		}
		return eventer;
	}

	/**
	 * gets the grpColorB object
	 * 
	 * @return ColorButton grpColorB
	 */
	private ColorButton getGrpColorB() {
		if (grpColorB == null) {
			// create the colorbutton
			grpColorB = new ColorButton(applink.getColorChooser());
			String imgPath = applink.getAppImageDir() + "ColorButton.gif";
			// The image is looked up as a class resource under the application's image directory.
			URL location = applink.getClass().getResource(imgPath);
			ImageIcon ike = new ImageIcon(location);
			grpColorB.setIcon(ike);

			// set its appearance
			Dimension dim = new Dimension(ike.getIconWidth() + 10, ike
					.getIconHeight() + 10);
			grpColorB.setPreferredSize(dim);
			grpColorB.setMinimumSize(dim);

			grpColorB.addActionListener(this);
			grpColorB
					.setToolTipText("selects a color for the new group");
		}
		return grpColorB;
	}

	/**
	 * Obtain the grpNameTF object
	 * 
	 * @return the grpNameTF
	 */
	private JTextField getGrpNameTF() {
		if (grpNameTF == null) {
			grpNameTF = new JTextField("new name", 30);

			FontMetrics fm = getFontMetrics(grpNameTF.getFont());
			// Sized for 30 of the widest characters. With a max advance of 12 the field is 360
			// pixels wide and the font height plus 4 tall. Equal minimum and maximum sizes stop
			// BoxLayout from stretching it.
			Dimension dim = new Dimension(fm.getMaxAdvance() * 30, fm
					.getHeight() + 4);

			grpNameTF.setSize(dim);
			grpNameTF.setPreferredSize(dim);
			grpNameTF.setMinimumSize(dim);
			grpNameTF.setMaximumSize(dim);
		}
		return grpNameTF;
	}

	/**
	 * gets the modColorB object
	 * 
	 * @return ColorButton modColorB
	 */
	private ColorButton getModColorB() {
		if (modColorB == null) {
			// create the colorbutton
			modColorB = new ColorButton(applink.getColorChooser());
			String imgPath = applink.getAppImageDir() + "ColorButton.gif";
			URL location = applink.getClass().getResource(imgPath);
			ImageIcon ike = new ImageIcon(location);
			modColorB.setIcon(ike);

			// set its appearance
			Dimension dim = new Dimension(ike.getIconWidth() + 10, ike
					.getIconHeight() + 10);
			modColorB.setSize(dim);
			modColorB.setPreferredSize(dim);
			modColorB.setMinimumSize(dim);
			modColorB.setMaximumSize(dim);

			// configure its action
			modColorB.addActionListener(this);
			modColorB.setToolTipText("selects a new color for the selected group");
		}

		return modColorB;
	}

	/**
	 * Obtain the modNameTF object
	 * 
	 * @return the modNameTF
	 */
	private JTextField getModNameTF() {
		if (modNameTF == null) {
			modNameTF = new JTextField("new name", 30);

			FontMetrics fm = getFontMetrics(modNameTF.getFont());
			// Same fixed size as the create-group name field, so both rows line up.
			Dimension dim = new Dimension(fm.getMaxAdvance() * 30, fm
					.getHeight() + 4);

			modNameTF.setSize(dim);
			modNameTF.setPreferredSize(dim);
			modNameTF.setMinimumSize(dim);
			modNameTF.setMaximumSize(dim);
		}
		return modNameTF;
	}

	/**
	 * Obtain the okB object
	 * 
	 * @return the okB
	 */
	private JButton getOkB() {
		if (okB == null) {
			okB = new JButton("Apply");
			okB.addActionListener(this);
		}
		return okB;
	}

	/**
	 * retrieve the parent hitplotter
	 * 
	 * @return the parentHitPlotter
	 */
	private HitPlotter getParentHitPlotter() {
		return parentHitPlotter;
	}

	/**
	 * gets the removeSelectedFromSelectedGrpB object
	 * 
	 * @return JButton removeSelectedFromSelectedGrpB
	 */
	private JButton getRemoveSelectedFromSelectedGrpB() {
		if (removeSelectedFromSelectedGrpB == null) {
			removeSelectedFromSelectedGrpB = new JButton("disband from selected");
			removeSelectedFromSelectedGrpB.addActionListener(this);
			removeSelectedFromSelectedGrpB
					.setToolTipText("Removes this hit from the selected group");
		}
		return removeSelectedFromSelectedGrpB;
	}

	/**
	 * Obtain a list of the selected hit's associated groups
	 * 
	 * @return the selectedItemsGrpsLst
	 */
	private JList getSelectedItemsGrpsLst() {
		if (selectedItemsGrpsLst == null) {
			selectedItemsGrpsLst = new JList();

			// Building this list builds selectedItemsLst first and reads its lead selected hit,
			// which needs a non-null selection there.
			HitListItem hli = (HitListItem) getSelectedItemsLst()
					.getSelectedValue();
			Vector grps;

			grps = hli.getHitData().getGroups();
			selectedItemsGrpsLst.setCellRenderer(new GroupListCellRenderer());

			// With no groups the list starts empty; the selection listener below is attached
			// either way.
			if (grps != null && grps.size() > 0) {
				Iterator it = grps.iterator();
				GroupDataPanel gdp = null;
				HitGroup tmpGrp = null;
				Vector<GroupDataPanel> panels = new Vector();

				while (it.hasNext()) {
					tmpGrp = (HitGroup) it.next();
					gdp = new GroupDataPanel(tmpGrp, getParentHitPlotter());
					panels.add(gdp);
				}

				selectedItemsGrpsLst.setListData(panels);
			}

			selectedItemsGrpsLst
					.addListSelectionListener(new ListSelectionListener() {
						public void valueChanged(ListSelectionEvent lse) {
							selectedItemsGrpsLstSelectionChanged(lse);
						}
					});
		}

		return selectedItemsGrpsLst;
	}

	/**
	 * Obtain the selectedItems object from the parent list
	 * 
	 * @return the selectedItemsLst
	 */
	private JList getSelectedItemsLst() {
		if (selectedItemsLst == null) {
			// Copies the parent list's selection once, at first use. Later selection changes in
			// the parent list do not reach this dialog.
			selectedItemsLst = new JList(sourceLst.getSelectedValues());
			selectedItemsLst.setCellRenderer(new HitListCellRenderer());
			// Selecting the first hit lets the memberships list read a selected value. This
			// expects the parent list to have had at least one selected item.
			selectedItemsLst.setSelectedIndex(0);

			selectedItemsLst.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					updateSelectedItemsGrpsLst();
				}
			});
		}
		return selectedItemsLst;
	}

	/**
	 * report whether the parent container is a HitMap instance
	 * 
	 * @return <code>true<code> if HitMap
	 */
	private boolean isOwnerAHitMap() {
		return ownerIsHitMap;
	}

	/**
	 * report whether the list event was prompted by a programatic event
	 * 
	 * @return <code>true<code> if the event was programatically initiated
	 */
	private boolean isProgramaticListEvent() {
		return programaticListEvent;
	}

	/**
	 * Reacts to the selected groups being changed
	 * 
	 * @param lse
	 *            the native ListSelectionEvent object
	 */
	private void selectedItemsGrpsLstSelectionChanged(ListSelectionEvent lse) {
		// Mirror of the check in allGrpsLstSelectionChanged, for selections pushed from the All
		// groups list.
		if (isProgramaticListEvent()) {
			if (lse.getValueIsAdjusting()) {
				return;
			} else {
				setProgramaticListEvent(false);
				return;
			}
		}
		HitGroup grp = null;
		int[] selected = getSelectedItemsGrpsLst().getSelectedIndices();
		int modelSize = getAllGrpsLst().getModel().getSize();
		// Same spare-slot collection as in allGrpsLstSelectionChanged: matches at 1 and 4 give
		// [1,4,0] before the trim and [1,4] after it.
		int[] selectedIndices = new int[1];

		for (int i = 0; i < selected.length; i++) {
			grp = ((GroupDataPanel) getSelectedItemsGrpsLst()
					.getModel().getElementAt(selected[i])).getGroup();

			for (int j = 0; j < modelSize; j++) {
				if (((GroupDataPanel) getAllGrpsLst().getModel().getElementAt(j))
						.getGroup().equals(grp)) {
					selectedIndices[selectedIndices.length - 1] = j;
					int[] tmp = new int[selectedIndices.length + 1];
					for (int k = 0; k < tmp.length - 1; k++) {
						tmp[k] = selectedIndices[k];
					}

					selectedIndices = tmp;
				}
			}
		}

		int[] tmp = new int[selectedIndices.length - 1];
		for (int k = 0; k < tmp.length; k++) {
			tmp[k] = selectedIndices[k];
		}

		selectedIndices = tmp;

		// Raised so that allGrpsLstSelectionChanged does not copy this selection back into the
		// memberships list.
		setProgramaticListEvent(true);

		getAllGrpsLst().setValueIsAdjusting(true);
		getAllGrpsLst().setSelectedIndices(selectedIndices);
		getAllGrpsLst().setValueIsAdjusting(false);
		setProgramaticListEvent(false);
	}

	/**
	 * Sets the allGrpsLst object
	 * 
	 * @param newAllGrpsLst
	 *            the allGrpsLst to set
	 */
	private void setAllGrpsLst(JList newAllGrpsLst) {
		allGrpsLst = newAllGrpsLst;
	}

	/**
	 * Sets the createGrpB object
	 * 
	 * @param newCreateGrpB
	 *            the createGrpB to set
	 */
	private void setCreateGrpB(JButton newCreateGrpB) {
		createGrpB = newCreateGrpB;
	}

	/**
	 * set the event notifier to be used
	 * 
	 * @param newEventer
	 *            the eventer to set
	 */
	private void setEventer(HMEventObj newEventer) {
		eventer = newEventer;
	}

	/**
	 * Sets the grpNameTF object
	 * 
	 * @param newGrpNameTF
	 *            the grpNameTF to set
	 */
	private void setGrpNameTF(JTextField newGrpNameTF) {
		grpNameTF = newGrpNameTF;
	}

	/**
	 * Sets the modColorB object
	 * 
	 * @param newModColorB
	 *            the modColorB to set
	 */
	private void setModColorB(ColorButton newModColorB) {
		modColorB = newModColorB;
	}

	/**
	 * Sets the modNameTF object
	 * 
	 * @param newModNameTF
	 *            the modNameTF to set
	 */
	private void setModNameTF(JTextField newModNameTF) {
		modNameTF = newModNameTF;
	}

	/**
	 * @param newOwnerIsHitMap
	 *            the ownerIsHitMap to set
	 */
	private void setOwnerIsHitMap(boolean newOwnerIsHitMap) {
		ownerIsHitMap = newOwnerIsHitMap;
	}

	/**
	 * sets the parent HitPlotter
	 * 
	 * @param newParentHitPlotter The parent HitPlotter
	 */
	private void setParentHitPlotter(HitPlotter newParentHitPlotter) {
		parentHitPlotter = newParentHitPlotter;
	}

	/**
	 * sets the programaticListEvent flag
	 * 
	 * @param newProgramaticListEvent The desired value
	 */
	private void setProgramaticListEvent(boolean newProgramaticListEvent) {
		programaticListEvent = newProgramaticListEvent;
	}

	/**
	 * Sets the selectedItemsGrpsLst object
	 * 
	 * @param newSelectedItemsGrpsLst
	 *            the selectedItemsGrpsLst to set
	 */
	private void setSelectedItemsGrpsLst(JList newSelectedItemsGrpsLst) {
		selectedItemsGrpsLst = newSelectedItemsGrpsLst;
	}

	/**
	 * Sets the selectedItemsLst object
	 * 
	 * @param newSelectedItemsLst
	 *            the selectedItemsLst to set
	 */
	private void setSelectedItemsLst(JList newSelectedItemsLst) {
		selectedItemsLst = newSelectedItemsLst;
	}

	/**
	 * gets the GUI interface ready for action baby by setting its size,
	 * building the layout, etc
	 */
	private void setup() {
		// setup reads applink and the parent plotter through the getters, so constructors must
		// assign them before calling it.
		Dimension size = new Dimension(400, 350);
		setSize(size);
		setTitle("HitGroup editor");
		// The setLocation call below replaces this position with one offset by a fraction of the
		// application's size. For a 1200x800 window the dialog lands at (300,160).
		setLocationRelativeTo(applink);
		setLocation((int) (applink.getWidth() * 0.25),
				(int) (applink.getHeight() * 0.2));
		getContentPane().setLayout(new BorderLayout(1, 1));
		// Registers for the application's group events, so update() can refresh the lists after
		// edits made here or elsewhere.
		applink.getHMeventer().addObserver(this);

		JPanel topP = new JPanel(new BorderLayout(0, 0));
		JPanel bottomP = new JPanel(new BorderLayout(0, 0));

		// /////////
		// build our bottomPanel

		bottomP.setBorder(new TitledBorder("Options"));

		// list panel
		JPanel optP = new JPanel();
		optP.setLayout(new BoxLayout(optP, BoxLayout.Y_AXIS));

		JPanel tmpP = new JPanel();
		// Two columns; rows are added as needed for the four action buttons.
		tmpP.setLayout(new GridLayout(0, 2));
		tmpP.add(getDelSelectedGrpB());
		tmpP.add(getRemoveSelectedFromSelectedGrpB());
		tmpP.add(getDisbandSelectedsGrpAffiliationsB());
		tmpP.add(getAddHitsToSelectedGrpB());
		optP.add(tmpP);

		// create panel
		JPanel newP = new JPanel();
		newP.setLayout(new BoxLayout(newP, BoxLayout.X_AXIS));
		newP.setBorder(new TitledBorder("Create new group"));
		newP.add(getGrpNameTF());

		Dimension dim = new Dimension(5, 5);
		newP.add(Box.createRigidArea(dim));
		newP.add(getGrpColorB());
		newP.add(Box.createHorizontalGlue());
		newP.add(getCreateGrpB());
		optP.add(newP);

		// modPanel
		newP = new JPanel();
		newP.setLayout(new BoxLayout(newP, BoxLayout.X_AXIS));
		newP.setBorder(new TitledBorder("Modify selected group"));
		newP.add(getModNameTF());

		newP.add(Box.createRigidArea(dim));
		newP.add(getModColorB());
		newP.add(Box.createHorizontalGlue());
		newP.add(getOkB());
		optP.add(newP);

		optP.add(Box.createVerticalGlue());

		// cancel b
		tmpP = new JPanel();
		tmpP.setLayout(new GridLayout(0, 2));
		tmpP.add(getCancelB());
		optP.add(tmpP);

		// /////////
		// build our topPanel

		// top is selected items group lists + selected list
		tmpP = new JPanel(new BorderLayout(0, 0));
		tmpP.setBorder(new TitledBorder("Selected hit group memberships"));
		// Asked for before the selected hits list is added, but it builds that list itself on
		// first use.
		tmpP.add(new JScrollPane(getSelectedItemsGrpsLst()),
				BorderLayout.CENTER);

		// topST panel places the selected hits beside their group
		// memberships
		newP = new JPanel(new BorderLayout(0, 0));
		newP.setBorder(new TitledBorder("Selected hits"));
		newP.add(new JScrollPane(getSelectedItemsLst()), BorderLayout.CENTER);

		// The hits on the left and the memberships of the lead hit on the right.
		JSplitPane topST = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, false,
				newP, tmpP);
		topP.add(topST, BorderLayout.CENTER);

		// the options sit beside the list of all groups
		tmpP = new JPanel(new BorderLayout(0, 0));
		tmpP.setBorder(new TitledBorder("All groups"));
		tmpP.add(new JScrollPane(getAllGrpsLst()), BorderLayout.CENTER);

		// Options on the left, and on the right the All groups list that most actions read their
		// target groups from.
		JSplitPane botST = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, false,
				optP, tmpP);
		bottomP.add(botST, BorderLayout.CENTER);

		getContentPane().add(topP, BorderLayout.NORTH);
		getContentPane().add(bottomP, BorderLayout.SOUTH);
		// pack() recomputes the window size from the components' preferred sizes, replacing the
		// 400x350 set above.
		pack();
	}

	/**
	 * required method dictated by the <CODE>Observer</CODE> interface
	 * 
	 * @param obs
	 *            The observable object
	 * @param arg
	 */
	public void update(Observable obs, Object arg) {
		if (obs instanceof HMEventObj) {
			HMEventObj evo = (HMEventObj) obs;

			// Lists are rebuilt only at the end of a change, not at its start. Replacing a JList's
			// data also clears its selection.
			if (evo.getChangeType() == "GRP_CHANGES_ENDED") {
				Iterator it = applink.getGroupDataVec().iterator();
				GroupDataPanel gdp = null;
				Vector<GroupDataPanel> grpPanels = new Vector();

				while (it.hasNext()) {
					// Rebuilt from the application's group vector, so the list reflects groups
					// created or deleted anywhere.
					gdp = new GroupDataPanel((HitGroup) it.next(),
							getParentHitPlotter());
					grpPanels.add(gdp);
				}

				getAllGrpsLst().setListData(grpPanels);
				getAllGrpsLst().repaint();

				updateSelectedItemsGrpsLst();
				getSelectedItemsGrpsLst().repaint();
			}
		}
	}

	/**
	 * Updates the selectedItemsGrpsLst based on the selected value in
	 * selectedItemsLst
	 */
	public void updateSelectedItemsGrpsLst() {

		HitListItem hli = (HitListItem) getSelectedItemsLst()
				.getSelectedValue();
		// Shows the groups of the lead selected hit only, not of every hit in the selected list.
		Vector grps = hli.getHitData().getGroups();

		// A hit with no groups gets an empty list, so stale memberships from the previous hit are
		// not shown.
		if (grps == null || grps.size() < 1) {
			getSelectedItemsGrpsLst().setListData(new Vector());
			getSelectedItemsGrpsLst().repaint();
		} else {
			Iterator it = grps.iterator();
			GroupDataPanel gdp = null;
			HitGroup tmpGrp = null;
			Vector<GroupDataPanel> panels = new Vector();

			while (it.hasNext()) {
				tmpGrp = (HitGroup) it.next();
				gdp = new GroupDataPanel(tmpGrp, getParentHitPlotter());
				panels.add(gdp);
			}

			selectedItemsGrpsLst.setListData(panels);
			getSelectedItemsGrpsLst().repaint();
		}
	}

}
