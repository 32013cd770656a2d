/*
 * Shows an imported phylogenetic tree in a frame, with a scrollable tree view on the left and a
 * list of taxa rows on the right, and lets listeners learn about new trees and group assignments.
 * The constructor runs initialize, which builds the window and shows it at once. openFile then
 * reads a chosen file into a fresh PhyloTree, puts a PhylogramTreeView and a TaxaPanel list into
 * the two scroll panes, and fires "ImportedTreeFile". updateTaxaInfoPanel later copies group
 * colours and names onto matching taxa rows, collects the groups in GROUPS_Vec and fires
 * "ModifiedGroups". Group and node ID managers are static, so every PhyloView shares them.
 */
package com.misalio.phylogenetics;

import com.misalio.commongui.StatusBar;
import com.misalio.retromap.HitGroup;
import com.misalio.utility.IDmanager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.URL;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.SwingPropertyChangeSupport;

/**
 * Allows user to view imported phylogenetic trees.
 * Allows user to define taxa groups by color and lineage labels
 * Sends group data to channels that subscribe to it
 */
public class PhyloView extends JFrame implements ActionListener {
private static final long serialVersionUID = 3691035465663199539L;
	//gui controls and stuff
	PhyloView					pv				= null;
	private PhyloTree			TREE_MODEL		= null;
	/**
	 * Only grows: each opened file appends a new default group, and updateTaxaInfoPanel appends
	 * any group not already present, so groups from earlier files remain.
	 */
	private Vector				GROUPS_Vec		= null; // all groups encountered
														// in the phylogenetic
														// tree
	private JMenuBar			menubar			= null;
	private JMenu				fileM			= null;
	private JMenuItem			openMI			= null;
	private JColorChooser		CCHOOSER		= null;
	private JFileChooser		FCHOOSER		= null;

	/**
	 * Start folder for the file chooser; used only when initialize creates FCHOOSER, so a chooser
	 * given through setFileChooser replaces it.
	 */
	private String				CUR_DIRECTORY	= "c://analysis//Projects//HitMapper//AthAnaly";

	ImageIcon					AppIcon			= null;
	private JSplitPane			CTR_SPLIT		= null;

	private JScrollPane			VIEWSP			= null;
	private JScrollPane			TAXAINFOSP		= null;
	private JPanel				TAXAINFOPANEL	= null;
	private JPanel				southPanel		= null;
	private StatusBar			status			= null;
	private JPanel				buttonP			= null;
	private JPanel				zoomP			= null;
	private JPanel				groupInfoP		= null;
	/**
	 * Carries the events this class fires itself; see addPropertyChangeListener for how listeners
	 * are registered with it.
	 */
	private SwingPropertyChangeSupport propChange = new SwingPropertyChangeSupport(this);

	// controls
	private JButton				ShowTaxaNamesBtn	= null;
	private JButton				ShowNodeLblsBtn	= null;

	/**
	 * Static and created lazily by getGrpIDmgr, so group IDs are drawn from one manager across all
	 * PhyloView instances unless setGrpIDmgr swaps it.
	 */
	private static IDmanager	GrpIDmgr		= null;
	private static IDmanager	nodeIDmgr		= null;

	public PhyloView() {
		super();
		initialize();
	}

	public PhyloView(String title) {
		super(title);
		initialize();
	}

	public void actionPerformed(ActionEvent event) {
		// Buttons are pressed; before a file is opened the viewport holds no tree to toggle.
		if (VIEWSP.getViewport().getComponentCount() == 0) {
			return;
		}

		if (event.getSource() == ShowTaxaNamesBtn) {
			// test if names are shown
			// toggle visibility
			PhylogramTreeView ptv = (PhylogramTreeView) VIEWSP.getViewport()
					.getComponent(0);
			// The button text holds the toggle state: a label starting with "Hide" means the
			// labels are shown now. openFile has placed a PhylogramTreeView in the viewport.
			if (ShowTaxaNamesBtn.getText().startsWith("Hide")) {
				// hide taxa names
				ptv.showTaxaLabels(false);
				ShowTaxaNamesBtn.setText("Show taxa names");
			} else {
				// show taxa names
				ptv.showTaxaLabels(true);
				ShowTaxaNamesBtn.setText("Hide taxa names");
			}

			// The view is rebuilt after the label flag changes so the new setting takes effect
			// before the frame repaints.
			ptv.forceRebuild();
			this.repaint();
			return;
		}

		if (event.getSource() == ShowNodeLblsBtn) {
			// test if node labels are shown
			// toggle visibility
			PhylogramTreeView ptv = (PhylogramTreeView) VIEWSP.getViewport()
					.getComponent(0);
			if (ShowNodeLblsBtn.getText().startsWith("Hide")) {
				// hide weight labels
				ptv.showWeightLabels(false);
				ShowNodeLblsBtn.setText("Show inner labels");
			} else {
				// show weight labels
				ptv.showWeightLabels(true);
				ShowNodeLblsBtn.setText("Hide inner labels");
			}

			ptv.forceRebuild();
			this.repaint();
			return;
		}

	}

	// override to make propChange run right through the nested listeners
	@Override
	public void addPropertyChangeListener(PropertyChangeListener l) {
		// Listeners are registered in both places: the frame's own support and propChange, which
		// is the one that fires "ImportedTreeFile" and "ModifiedGroups".
		super.addPropertyChangeListener(l);
		propChange.addPropertyChangeListener(l);
	}

	public ImageIcon getApplicationIcon() {
		return this.AppIcon;
	}

	public JColorChooser getColorChooser() {
		return this.CCHOOSER;
	}

	public Vector getGroupDataVector() {
		// Hands out the live vector, so callers see later additions and share it with this view.
		return this.GROUPS_Vec;
	}

	public IDmanager getGrpIDmgr() {
		if (GrpIDmgr == null) {
			GrpIDmgr = new IDmanager();
		}
		return GrpIDmgr;
	}

	public PhyloTree getModel() {
		return this.TREE_MODEL;
	}

	/**
	 * Lazily creates the shared node ID manager, which openFile passes to each tree import.
	 */
	private IDmanager getNodeIDMgr() {
		if (nodeIDmgr == null) {
			nodeIDmgr = new IDmanager();
		}
		return nodeIDmgr;
	}

	private void initialize() {
		if (this.pv == null) {
			PhyloView pv = this;
			// Hiding on close together with the listener below disposes the frame when the user
			// closes it.
			pv.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
			WindowListener winCloser = new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					dispose();
				}
			};
			pv.addWindowListener(winCloser);
		}

		this.setTitle("PhyloChooser");
		URL location = getClass().getResource("/images/PhyloView.gif");
		if (this.AppIcon == null) {
			this.AppIcon = new ImageIcon(location);
		}
		this.setIconImage(this.AppIcon.getImage());

		if (this.FCHOOSER == null) {
			this.FCHOOSER = new JFileChooser(this.CUR_DIRECTORY);
		}

		if (this.CCHOOSER == null) {
			this.CCHOOSER = new JColorChooser();
		}

		this.setSize(Toolkit.getDefaultToolkit().getScreenSize());
		// Frame ends up at 80% of the screen in each direction, e.g. a 1920x1080 screen gives
		// 1536x864.
		this.setSize((int)(this.getSize().getWidth() * 0.8),
					 (int)(this.getSize().getHeight()* 0.8 ));
		this.getContentPane().setLayout(new BorderLayout(1, 1));
		// populate gui elements
		TREE_MODEL = new PhyloTree();

		if (this.VIEWSP == null) {
			this.VIEWSP = new JScrollPane();
			this.VIEWSP.setName("viewsp");
			this.VIEWSP.setOpaque(true);
		}

		if (this.TAXAINFOSP == null) {
			this.TAXAINFOSP = new JScrollPane();
			this.TAXAINFOSP.setName("taxainfosp");
			this.TAXAINFOSP.setOpaque(true);
		}

		if (this.CTR_SPLIT == null) {
			this.CTR_SPLIT = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
					this.VIEWSP, this.TAXAINFOSP);
			this.CTR_SPLIT.setContinuousLayout(false);
			this.CTR_SPLIT.setOpaque(true);
		}

		if (this.GROUPS_Vec == null) {
			GROUPS_Vec = new Vector();
		}

		this.getContentPane().setBackground(Color.white);

		this.getContentPane().add("Center", this.CTR_SPLIT);
		// Divider placed at 80% of the frame width, e.g. 1536 * 0.8 = 1228.8, truncated to 1228
		// pixels for the tree view.
		this.CTR_SPLIT.setDividerLocation((int)(this.getSize().getWidth()*0.8));

		// Must run after setSize, since setupSouthPanel sizes the status bar to the frame width.
		this.getContentPane().add("South", this.setupSouthPanel());

		setupMenus();

		// The frame becomes visible inside the constructor, so callers receive an already-shown
		// window.
		this.setVisible(true);
		repaint();
	}

	public static void main(String[] args) {
		PhyloView pv = new PhyloView();
		// Closing the standalone window ends the JVM through the listener below, on top of the
		// dispose that initialize registers.
		pv.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		WindowListener winCloser = new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		};
		pv.addWindowListener(winCloser);
	}

	public void openFile() {
		this.repaint();
		int result = this.FCHOOSER.showOpenDialog(this);
		if (result != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File filename = this.FCHOOSER.getSelectedFile();
		// attempt to read & parse data
		try {
			// A fresh model is created before the import, so the new file is not merged into the
			// previous tree.
			this.reset();
			// The import is given the current TREE_MODEL and the shared node ID manager; the tree
			// view and taxa rows below are built from that model once it returns.
			ImportTreeFile itf = new ImportTreeFile(filename, TREE_MODEL,
					this.getNodeIDMgr());

			// setup PhylogramTreeView
			PhylogramTreeView ptv = new PhylogramTreeView(TREE_MODEL);
			ptv.setParentAplication(this);
			ptv.setOpaque(true);
			this.VIEWSP.setViewportView(ptv);

			this.setupTaxaInfoPanel();
			// setupTaxaInfoPanel creates a new panel each time, so it must be set as the viewport
			// view again afterwards.
			this.TAXAINFOSP.setViewportView(this.TAXAINFOPANEL);

			this.status.setLeftText(filename.getName() + " is active");

			if (this.isVisible() == false) {
				this.setVisible(true);
			}
			this.repaint();

			// data is available, tell the world!
			propChange.firePropertyChange(new PropertyChangeEvent(this,
					"ImportedTreeFile", null, null));
		} catch (Exception e) {
			// Any failure during import or view setup is only printed; the status bar and earlier
			// views are left as they were.
			e.printStackTrace();
		}
	}

	/**
	 * Starts a new, empty tree model for the file about to be read.
	 */
	private void reset() {
		TREE_MODEL = new PhyloTree();
	}

	public void setFileChooser(JFileChooser fc) {
		this.FCHOOSER = fc;
	}

	public void setGrpIDmgr(IDmanager mgr) {
		// A null argument is ignored, so the shared manager is never cleared; a non-null one
		// replaces it for every instance.
		if (mgr != null) {
			GrpIDmgr = mgr;
		}
	}

	private void setupMenus() {
		// setup menus
		URL location = null;
		ImageIcon ike = null;
		ActionListener lis = null;

		if (this.menubar == null) {
			this.menubar = new JMenuBar();
		}
		if (this.fileM == null) {
			this.fileM = new JMenu("File");
			this.fileM.setMnemonic('f');
		}
		if (this.openMI == null) {
			this.openMI = new JMenuItem("Open file...");
			location = getClass().getResource("/images/open.gif");
			ike = new ImageIcon(location);
			this.openMI.setIcon(ike);
			this.openMI.setMnemonic('o');
			lis = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					openFile();
				}
			};
			this.openMI.addActionListener(lis);
		}
		// Repeated calls reuse the same menu objects, so the menubar keeps one File menu with one
		// Open item.
		this.fileM.add(this.openMI);
		
		
		
		this.menubar.add(this.fileM);
		
		this.setJMenuBar(this.menubar);
	}

	public JPanel setupSouthPanel() {
		this.southPanel = new JPanel(new BorderLayout(1, 1));

		// Center panel holds group info, toggle buttons and zoom panel
		JPanel centerP = new JPanel(new BorderLayout(1, 1));

		// populate panels
		this.groupInfoP = new JPanel();
		this.buttonP = new JPanel();
		this.zoomP = new JPanel();

		// contents
		centerP.add("West", this.groupInfoP);

		// Buttons start with "Hide" labels because labels are shown by default; actionPerformed
		// reads this text as the current state.
		this.ShowTaxaNamesBtn = new JButton("Hide taxa names");
		this.ShowTaxaNamesBtn.addActionListener(this);

		this.ShowNodeLblsBtn = new JButton("Hide inner labels");
		this.ShowNodeLblsBtn.addActionListener(this);

		this.buttonP.add(this.ShowTaxaNamesBtn);
		this.buttonP.add(this.ShowNodeLblsBtn);

		centerP.add("Center", this.buttonP);
		centerP.add("East", this.zoomP);

		this.status = new StatusBar();
		this.status.setSize(this.getWidth(), 20);
		this.status.setLeftText("No active datafile");
		this.southPanel.add("Center", centerP);
		this.southPanel.add("South", this.status);

		this.southPanel.setVisible(true);
		return this.southPanel;
	}

	/**
	 * Builds one row per taxon under a single new black "DefaultPhylo" group whose ID comes from
	 * the shared group manager. With no model or zero taxa the panel stays empty and no group is
	 * added. Each row's lineage label shows the group ID as text.
	 */
	private void setupTaxaInfoPanel() {
		// create taxainfo panel
		this.TAXAINFOPANEL = new JPanel();
		if (TREE_MODEL == null) {
			return;
		}
		int numTaxa = TREE_MODEL.getNumberOfTaxa();
		if (numTaxa < 1) {
			return;
		}
		String[] names = TREE_MODEL.getTaxaNames();
		this.TAXAINFOPANEL.setLayout(new BoxLayout(this.TAXAINFOPANEL,
				BoxLayout.Y_AXIS));

		// setup taxanames and default info
		TaxaPanel tp = null;
		HitGroup grp = new HitGroup();
		grp.setGroupColor(Color.black);
		grp.setGroupName("DefaultPhylo");
		grp.setGroupID(this.getGrpIDmgr().newID());
		grp.setGroupType(HitGroup.PHYLOGENETIC);
		grp.setDataType(HitGroup.TAXA_NAMES);

		// initialize first group
		GROUPS_Vec.add(grp);

		for (int i = 0; i < names.length; i++) {
			tp = new TaxaPanel(names[i], Color.black,
					String.valueOf(grp.getID()), this.CCHOOSER);
			grp.addTaxaName(names[i]);
			TAXAINFOPANEL.add(tp);
		}

		// add filler panel
		this.TAXAINFOPANEL.add(Box.createVerticalGlue());
		this.TAXAINFOPANEL.setVisible(true);

		this.status.setRightText(String.valueOf(numTaxa) + " taxa are visible");
	}

	// update taxaInfoPanel and move data to grp's when groups are assigned
	public void updateTaxaInfoPanel(Vector phylonodes) {
		Component[] comps = this.TAXAINFOPANEL.getComponents();
		Vector tpanels = new Vector();
		Object obj = null;

		for (int i = 0; i < comps.length; i++) {
			obj = comps[i];
			// Picks out taxa rows by class name, skipping the vertical glue and any other child
			// components.
			if (obj.getClass().getName().endsWith("TaxaPanel")) {
				tpanels.add(obj);
			}
		}

		TaxaPanel tp = null;
		PhyloNode node = null;
		// Each node is matched to the first row whose text equals its name ignoring case, e.g.
		// node "ath1" matches row "ATH1"; nodes without a matching row are skipped.
		for (int a = 0; a < phylonodes.size(); a++) {
			node = (PhyloNode) phylonodes.get(a);
			for (int i = 0; i < tpanels.size(); i++) {
				tp = (TaxaPanel) tpanels.get(i);
				if (node.getNodeName().equalsIgnoreCase(
						tp.getTaxaTextField().getText()) == false) {
					continue;
				}
				// copy attributes
				if (this.GROUPS_Vec.contains(node.getGroup()) == false) {
					this.GROUPS_Vec.add(node.getGroup());
				}
				node.getGroup().addTaxaName(tp.getTaxaTextField().getText());
				// paint taxaPanel grouprelated stuff
				tp.setTaxaColor(node.getGroup().getGroupColor());
				tp.getLineageLabel().setText(node.getGroup().getGroupName());

				// go to next taxon
				break;
			}
		}

		// tell the world that the phylonodes have been assigned to new and
		// modified HitGroups
		this.propChange.firePropertyChange(new PropertyChangeEvent(this,
				"ModifiedGroups", null, this.GROUPS_Vec));

	}
}
