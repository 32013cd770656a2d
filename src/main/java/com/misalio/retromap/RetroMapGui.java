package com.misalio.retromap;

import com.misalio.commongui.StatusBar;
import com.misalio.commongui.swgFileChooser;
import com.misalio.phylogenetics.PhyloView;
import com.misalio.sequtils.FastaFileInfo;
import com.misalio.sequtils.FastaRecord;
import com.misalio.sequtils.SeqManip;
import com.misalio.sequtils.SimpleSeqDB;
import com.misalio.stringsearch.StringSearch;
import com.misalio.utility.IDmanager;
import com.misalio.utility.XmlFileWriter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * The main Retromap class.
 * Retromap creates and manages all data objects and the data views used in 
 * an application session.
 */
public class RetroMapGui extends JFrame implements ChangeListener, Observer
{
	private static final long serialVersionUID = 23953717675510539L;
/*
 * Constants and ppt data
 */
	private static final double VERSION = 0.021;
	/**
	 * The single application instance, created in main. Many instance methods and listeners go
	 * through this rather than "this", so they assume main has already run.
	 */
	private static RetroMapGui rmGui = null;

	//List of groups
	private Vector<HitGroup> GROUPS_VEC = null;
	//List of RefSeqData objects.
	private Vector<RefSeqData> RefSeqInfo = null;
	//List of HitData objects
	private Vector<HitData> HitInfo = null;
	//List of QrySeqData objects
	private Vector<QrySeqData> QuerySeqDataVec = null;
	//IDmanagers for ID generation
	private IDmanager grpIDmgr = null;
	/**
	 * One ID manager per kind of data object. reset() nulls them all, so the getters hand out
	 * fresh managers for the next session.
	 */
	private IDmanager hitIDmgr = null;
	private IDmanager ltrIDmgr = null;
	private IDmanager qsdIDmanager = null;
	private IDmanager refIDmgr = null;
	//Data manager
	private SimpleSeqDB seqDB = null;
	//File separator -- system dependent
	private String sep = File.separator;
	//image directory token (classpath resource path)
	private String IMAGE_DIR = "/images/";
	//Current nucleotide substitution rate - for PhyloView
	private double CurNucSubsRate = -1;
	//static blast2seqs absolute path.  Used to prevent asking for blast2sequences
	//location more than once per session.
	private static File Blast2SeqsLocation = null;
	//File chooser current directory
	String cwd = System.getProperty("user.dir");
	//File chooser for Retro Map
	private swgFileChooser fchooser = null;
	//Package color chooser for putting, managing, and handing out color information
	private JColorChooser cChoose = new JColorChooser();
	//String searcher used for hit return validation
	private StringSearch search = null;
	//FastaFileInfo object
	private FastaFileInfo ffi = null;
	//object used by most dialogs etc. for hit acquisition and other tasks
	private RmTools hmt = null;
	//Important import/file processing work engine for handling Blast and GFF results:
	private Importer importer = null;
	//Simple sequence file parser, manipulator, and accession mapper class
	private SeqManip manip = null;
	//Previous refseqdata names hashed to file names
	private String[][] prevRefSeqToFileMapping = null; 
	//Icon used for the application
	private ImageIcon AppIcon = null;
	private ImageIcon infIcon = null;
	//Everybody needs something to put stuff on!
	private JDesktopPane desktop = null;
	//Progress bar used throughout the app to keep busy users entertainted
	private JProgressBar progress = null;
	//Toolbar
	private JToolBar TOOLBAR = null;
	//Status bar
	private StatusBar STATUS = null;
	//Phyloview -- Tree making app
	private PhyloView PHY_VW = null;
    //Application mapper frame -- Phylogenetics
    private PhyloMap PMAP = null;
	//Retromap mapper views (frames):
	//#Generic RetroMap JInternalFrame -- hit map or location mapping view.
	private HitMap HMAP = null;
	//#LTR (long terminal repeat) location map:
	private LTRmap LMAP = null;
	
	//preview panel (text)
	private JInternalFrame PveiwJif = null;
	//File options dialog
	private JInternalFrame fileOptions = null;
	//Help frame
	private RmHelpFrame HELPF = null;
    //Log Window
    private HMLogWindow LOGGER = null;
	//main menubar
	private RmMenuBar menubar = null;
	private JMenuItem saveMI = null;
	
	/**
	 * Changes to reference sequence and hit data are announced through this object. The frame, the
	 * HitMap and outside callers all observe it.
	 */
	private HMEventObj HMeventer = null;	//handles events stemming from the most import data objects, refseqData and hitdata.
    /**
     * Replaced only when an import finishes with a non-null hash, so an earlier import's hash
     * survives an import that returns none.
     */
    public Hashtable BlastImportHash = null;
	//Background color for application (lightOrange if you're nice)
	Color BG_COLOR = new Color(255,180,120);
/**
 * HitMapper constructor
 */
public RetroMapGui()
{
	// Builds no GUI. initialize(), called from main after sizing, builds the menus, toolbar,
	// desktop and status bar.
	super();
	
	//sets up alternate color for Progress Bar
	UIManager.put("ProgressBar.selectionForeground", new Color(0,128,0));
}
/**
 * Adds an observer to the HMEventObj
 * @param Observer obs
 * <p>@return void</p>
 */
public void addObserver(Observer obs){
	// Creates the event object first if needed, so observers can be added before initialize()
	// runs.
	getHMeventer().addObserver(obs);
}

/*
 * checks and returns the map of previously used files and the names they were identified by in this session.
 */
public File checkForFile(RefSeqData refDat){
	
	if(prevRefSeqToFileMapping == null){
		return null;
	}
	if(refDat == null){
		return null;
	}
	String name = refDat.getName();
	// Scans from the end, so with duplicate names the last entry written by reset() wins. Names
	// match case-insensitively.
	for(int i = prevRefSeqToFileMapping.length-1; i > -1; i--){
		if(prevRefSeqToFileMapping[i][0].equalsIgnoreCase(name)){			
			String old = prevRefSeqToFileMapping[i][1];
			// reset() stores the literal "null" for a reference sequence that had no file. It is
			// read back here as "no file".
			if(old.equalsIgnoreCase("null")){
				return null;
			}
			return new File(prevRefSeqToFileMapping[i][1]);
		}
	}
	return null;
}
/*
 * Intended to move a JInternalFrame off the RetroMap desktop into a JFrame; currently does nothing.
 * 
 * @param JInternalFrame jiftoextern  input jinternalframe
 * @param JFrame target  output frame
 * 
 * <p>@return void</p>
 */
public void externalizeIFrame(JInternalFrame jiftoextern, JFrame target){
	
}

/**
 * Gets the value of the Blast2SeqsLocation absolute pathname
 * @return a File representing the path to the Blast2Sequences program file
 */
public File getBlast2SeqsLocation()
{
	// The location is static, so it is shared by every instance. The user is prompted only until a
	// file is approved.
	if (Blast2SeqsLocation == null)
    {
		JFileChooser choose = rmGui.getFileChooser();
		choose.setToolTipText("select the blast 2 sequences progam executable file");
		choose.setDialogTitle("Please set the location of the Blast2Sequences program file");
		choose.rescanCurrentDirectory();
		int result = choose.showOpenDialog(rmGui);
		
		// A cancelled chooser returns null. An error result falls through and returns the current
		// value, which is still null here.
		if (result == JFileChooser.CANCEL_OPTION)
        {
			rmGui.repaint();
			return null;
		}
		else
		if (result == JFileChooser.APPROVE_OPTION)
        {
			Blast2SeqsLocation = choose.getSelectedFile();
			rmGui.repaint();
		}
	}
	return Blast2SeqsLocation;	
}
/*
 * Gets the color chooser used by this program, instantiating a new one if necessary.
 * @return JColorChooser.
 */
public JColorChooser getColorChooser(){
	
	if(cChoose == null){
		cChoose = new JColorChooser();
	}
	return cChoose;
}
/*
 * reads from configuration file rmcfg if it exists in the current user's working directory.
 */
private void getConfigData(){
	
	try{
		File cfg = new File(System.getProperty("user.dir") + File.separator + "rmcfg");
		if(cfg.exists()){
			FileReader fr = new FileReader(cfg); 
			File f = null;
			BufferedReader br = new BufferedReader(fr);
			String line = null;
			String token = null;
			StringTokenizer st = null;
			
			// Each line is a key token followed by whitespace-separated values, in the same layout
			// writeConfigData() produces. Unknown keys are ignored.
			while((line = br.readLine()) != null){
				
				st = new StringTokenizer(line);
				token = st.nextToken();
				
				if(token.equalsIgnoreCase("FastaFile")){
					f = new File(st.nextToken());
					if(f.exists()){
						getFastaInfo().generateInfo(true, f);
					}
				}
				else
				if(token.equalsIgnoreCase("LUD")){
					f = new File(st.nextToken());
					if(f.exists()){
						getFileChooser().setCurrentDirectory(f);
					}
				}
				else
				if(token.equalsIgnoreCase("B2S")){
					token = st.nextToken();
					// writeConfigData() writes "B2S null" when no location was set. Skipping it
					// leaves the location unset, so the user is prompted on first use.
					if(token.equalsIgnoreCase("null")){
						continue;
					}
					f = new File(token);
					if(f.exists()){
						setBlast2SeqsLocation(f);
					}
				}
				else
				if(token.equalsIgnoreCase("FH")){
					// Every remaining token on an FH line becomes one history entry. The line lists
					// the newest first and each entry is inserted on top, so the last goes in first.
					// The menubar is created on demand if it does not exist yet.
					Vector<String> hist = new Vector<String>();
					while(st.hasMoreTokens()){
						hist.add(0, st.nextToken());
					}
					for(String path : hist){
						getRmMenuBar().getFileMenu().getFileHistory().insertPathname(path);
					}
				}
			}
			br.close();
		}
	}
	catch(IOException ioe){
		// Settings applied before the failure stay in effect.
		ioe.printStackTrace();
		return;
	}
}
/**
 * Gets the value of CurNucSubsRate
 * @return double
 */
public double getCurrentNucleotideSubstitutionRate()
{
	return CurNucSubsRate;
}
/*
 * Retrieves protected field: IMAGE_DIR
 * @return String : image directory ids.
 */
public String getAppImageDir(){
	
	return IMAGE_DIR;
}
/**
 * Gets the desktop property
 * @return JDesktopPane desktop
 */
public JDesktopPane getDesktop()
{
	// Only used when the desktop is asked for before initialize(). initialize() reuses this pane
	// if it exists and makes it transparent.
	if (desktop == null)
    {
		desktop = new JDesktopPane();
		desktop.setBackground(BG_COLOR);
		desktop.setOpaque(true);
		add(desktop);
	}
	return desktop;
}
/**
 * Gets the value of ffi (FastaFileInfo object)
 * @return FastaFileInfo ffi
 */
public FastaFileInfo getFastaInfo(){
	
	if(ffi == null){
		ffi = new FastaFileInfo();
	}
	return ffi;
}
/**
 * Gets the JFileChooser used for file opening and saving in RetroMapGui, presuming
 * all subsequenct file opening operations will be based on this 
 * JFileChooser.
 * @return JFileChooser
 */
public JFileChooser getFileChooser(){
	
	if(fchooser == null){
		// The chooser starts in the working directory captured when this object was built. A LUD
		// config line may move it afterwards.
		fchooser = new swgFileChooser(cwd);	//Be sure to set the current directory with cwd.
	}
	return fchooser;
}
/**
 * Gets the value of GROUPS_VEC (container of HitGroup objects)
 * @return Vector - contains objects of type HitGroup
 */
public Vector<HitGroup> getGroupDataVec(){
	
	if(GROUPS_VEC == null){
		GROUPS_VEC = new Vector<HitGroup>();
	}
	return GROUPS_VEC;
}
/**
 * Gets the value of grpIDmgr
 * @return IDmanager grpIDmgr
 */
public IDmanager getGrpIDmgr()
{
	if (grpIDmgr == null)
    {
		grpIDmgr = new IDmanager();
	}
	return grpIDmgr;
}
/**
 * Gets the instance of the help frame.
 * @return RmHelpFrame
 */
public RmHelpFrame getHelpF()
{
	if (HELPF == null)
    {
		HELPF = new RmHelpFrame("RetroMap Help");
		HELPF.addWindowListener(
			new WindowAdapter()
			{	//hides the help frame if it is closed by the user
				public void windowClosed(WindowEvent e)
				{
					rmGui.HELPF.setVisible(false);	//set the help frame to be invisible
					rmGui.repaint();
				}
			}
		);
	}
	// The frame is refreshed only when it is hidden, so its content is current each time it
	// reappears. Every call also raises it to the front.
	if (!HELPF.isVisible())	//we want the user to get the latest information, so we're loading first then setting visible to true.
	{
		HELPF.refresh();
		HELPF.setVisible(true);
	} 
	
	HELPF.toFront();
	return HELPF;
}
/**
 * Gets the value of HitInfo
 * @return Vector - contains objects of type HitData
 */
public Vector<HitData> getHitDataVec(){
	
	if(HitInfo == null){
		HitInfo = new Vector<HitData>();
	}
	return HitInfo;
}

/**
 * Gets the value of hitIDmgr 
 * @return IDmanager hitIDmgr
 */
public IDmanager getHitIDmgr()
{
	if (hitIDmgr == null)
    {
		hitIDmgr = new IDmanager();
	}
	return hitIDmgr;
}
/**
 * Gets the primary HitMap view for a given app session.
 * @return HitMap
 */
public HitMap getHMAP()
{
	// Requires initialize() to have created the desktop. The close listener nulls the field, so
	// the next call builds a new map at half the frame size.
	if (HMAP == null)
    {
		HMAP = new HitMap("Main", true, false, true, true);
		HMAP.setAppLink(this);
		HMAP.setSize(this.getWidth()/2, this.getHeight()/2);
		HMAP.addInternalFrameListener(
			new InternalFrameAdapter()
			{
				public void internalFrameClosed(InternalFrameEvent e)
				{
					desktop.remove(HMAP);
					HMAP = null;
					desktop.repaint();
				}
			}
		);
		// Registered so the map redraws when reference or hit data change.
		getHMeventer().addObserver(HMAP);   //Indicating the hitmap will be notified when the eventobj changes
		desktop.add(HMAP);
		HMAP.repaint();
	}
	if (!HMAP.isVisible())
    {
		HMAP.setVisible(true);
	} 
	return HMAP;
}
/**
 * Gets the master notification handler, HMEventObj
 * @return HMEventObj
 */
public HMEventObj getHMeventer(){

	if(HMeventer == null){
		HMeventer = new HMEventObj();
	}
	return HMeventer;
}
/*
 * Get icon for JInternal Frames
 * @return ImageIcon infIcon.
 */
public ImageIcon getInternalFrameIcon(){
	
	if(infIcon == null){
		String imgPath = getAppImageDir() + "RetroMapIF.gif";
		// The leading slash in the image directory makes the lookup start at the classpath root
		// rather than this package.
		URL location = getClass().getResource(imgPath);
		infIcon = new ImageIcon(location);
	}
	return infIcon;
}
/**
 * Gets the primary LTRmap view for a given app session.
 * @return LTRmap
 */
public LTRmap getLMAP()
{
	// With no hits, any existing map is returned unchanged, or null if none exists.
	if (getHitDataVec().size() > 0)
    {
		if (LMAP == null)
        {
			rmGui.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			LMAP = new LTRmap("LTR Map", true, true, true, true);
			LMAP.setDataSource(this);
			LMAP.setSize(new Dimension((int)(this.getSize().getWidth()*0.5), (int)(this.getSize().getHeight()*0.5)));
			LMAP.addInternalFrameListener(
				new InternalFrameAdapter()
				{
					public void internalFrameClosed(InternalFrameEvent e)
					{
						desktop.remove(LMAP);
						LMAP = null;
						desktop.repaint();
					}
				}	
			);
			rmGui.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			desktop.add(LMAP);
			LMAP.repaint();
		}
		if (!LMAP.isVisible())
        {
			LMAP.setVisible(true);
			LMAP.repaint();
		}
		LMAP.toFront();
	}
	return LMAP;
}
/*
 * gets the internal instance of this hit mapper's hmlogwindow if one exists.
 * 
 * <p>@return hmLogWindow JInternaLFrame.</p>
 */
public HMLogWindow getLogWindow(){
	
	if(LOGGER == null){
		
		LOGGER = new HMLogWindow();
		String imgPath = rmGui.getAppImageDir() + "RetroMapIF.gif";
		URL location = rmGui.getClass().getResource(imgPath);	
		LOGGER.setFrameIcon(new ImageIcon(location));
		LOGGER.addInternalFrameListener(
				new InternalFrameAdapter()
				{
					public void internalFrameClosed(InternalFrameEvent e)
					{
						desktop.remove(LOGGER);
						LOGGER = null;
						desktop.repaint();
					}
				}	
			);
		Rectangle r = getDesktop().getBounds();
		// The log sits along the bottom of the desktop, 100 px tall. For example, with desktop
		// bounds (0,0,1000,800) it gets (1,654,997,100), leaving 46 px below it.
		LOGGER.setBounds((int)(r.getX() + 1), (int)(r.getY() + (int)r.getHeight() - 146), (int)(r.getWidth() - 3) , 100);
		getDesktop().add(LOGGER);
		LOGGER.show();
		LOGGER.repaint();
	}
	if (!LOGGER.isVisible())
    {
		LOGGER.setVisible(true);
	} 
	
	return LOGGER;
}
/**
 * Gets the value of ltrIDmgr
 * @return IDmanager ltrIDmgr
 */
public IDmanager getLtrIDmgr()
{
	if (ltrIDmgr == null)
    {
		ltrIDmgr = new IDmanager();
	}
	return ltrIDmgr;
}
/**
 * Gets a view of a set of DNA (or any) sequences, as a tree.
 * @return PhyloView com.misalio.phylogenetics.PhyloView
 */
public PhyloView getPHY_VW()
{
	if (PHY_VW == null)
    {
		PHY_VW = new PhyloView();
		PHY_VW.setGrpIDmgr(getGrpIDmgr());
		PHY_VW.setFileChooser(getFileChooser());
		
		PHY_VW.addPropertyChangeListener(
			new PropertyChangeListener()
			{	
				public void propertyChange(PropertyChangeEvent evt) 
				{
					// Forwards tree changes to the PhyloMap, creating it again if it was closed.
					getPMAP().refresh(evt);
				}
			}
		);
		PHY_VW.addWindowListener(
			new WindowAdapter()
			{
				public void windowClosed(WindowEvent e)
				{
					// Clearing the field lets the next call build a new PhyloView after the user
					// closes this one. The map bound to the closed view goes with it.
					rmGui.PHY_VW = null;
					if(rmGui.PMAP != null){
						desktop.remove(rmGui.PMAP);
						rmGui.PMAP.dispose();
						rmGui.PMAP = null;
					}
					rmGui.repaint();
				}
			}
		);
		desktop.repaint();
	}
	return PHY_VW;
}
/**
 * Gets the phylogenetic mapping instance
 * @return PhyloMap
 */
public PhyloMap getPMAP()
{
	if (PMAP == null)
    {
		// Creating the map first creates the PhyloView it is bound to.
		PMAP = new PhyloMap(this, getPHY_VW());
		PMAP.setFrameIcon(AppIcon);
		PMAP.addInternalFrameListener(
			new InternalFrameAdapter()
			{
				public void internalFrameClosed(InternalFrameEvent e)
				{
					desktop.remove(PMAP);
					PMAP = null;
					desktop.repaint();
				}
			}
		);
		PMAP.run();
		// The map is added only if it is not already on the desktop, so it is never added twice.
		if (desktop.getIndexOf(PMAP) < 0)
        {
			getDesktop().add(PMAP);
		}
	}
	return PMAP;
}
/**
 * Gets the value of qsdIDmanager
 * @return IDmanager qsdIDmanager - creates object when needed.
 */
public IDmanager getQsdIDmanager(){
	
	if(qsdIDmanager == null){
		qsdIDmanager = new IDmanager();
	}
	return qsdIDmanager;
}
/**
 * Gets the value of QSD (Query sequence data) (vector containing QrySeqData objects)
 * @return Vector - containing QrySeqData objects
 */
public Vector<QrySeqData> getQuerySeqDataVec(){
	
	if(QuerySeqDataVec == null){
		QuerySeqDataVec = new Vector<QrySeqData>();
	}
	return QuerySeqDataVec;
}
/**
 * Gets the value of refIDmgr - for ReferenceSeqData (RefSeqData) objects
 * @return IDmanager refIDmgr
 */
public IDmanager getRefIDmgr()
{
	if (refIDmgr == null)
    {
		refIDmgr = new IDmanager();
	}
	return refIDmgr;
}
/**
 * Gets the value of RefSeqInfo -- a Vector containing RefSeqData objects
 * See the RefSeqData class for explanation
 * @return Vector
 */
public Vector<RefSeqData> getRefSeqDataVec(){
	
	if(RefSeqInfo == null){
		RefSeqInfo = new Vector<RefSeqData>();
	}
	return RefSeqInfo;
}
/**
 * Gets the menuitem used for saving sequences for hits.
 * @return JMenuItem
 */
private JMenuItem getSaveSeqForHitsMI(){
	
	if(saveMI == null){
		saveMI = new JMenuItem("Save sequence for hits");
		saveMI.setToolTipText("Saves the nucleotide or amino acid sequences of the displayed hits.");
		saveMI.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae){
				saveSeqforHits();
			}
		});
	}
    return saveMI;
}
/**
 * Gets the value of seqDB
 * @return SimpleSeqDB seqDB --a simple sequence database that contains all application level data sequence records.
 */
public SimpleSeqDB getSeqDB(){
	
	if(seqDB == null){
		seqDB = new SimpleSeqDB(50);
	}
	return seqDB;
}
/**
 * Gets the RetroMap Status bar
 * @return StatusBar
 */
public StatusBar getStatusBar()
{
	if (STATUS == null)
    {
		STATUS = new StatusBar();
		STATUS.setVisible(true);
		STATUS.setOpaque(true);
	}
	return STATUS;
}
/**
 * Sets up the importing machinery
 * @param File filename - the subject file
 * @see Importer
 * This method does one thing, starts a thread for importing the results
 * specified by the file filename.
 */
public void importFile(File filename)
{
	// File.length() is 0 for a missing file as well as an empty one, so both cases are reported as
	// empty. STATUS must already exist, which initialize() ensures.
	if(filename.length() < 1){
		STATUS.setLeftText(" " + filename.getName() + " is an empty file.  Import aborted!");
		return;
	}
	// The field is replaced on each import. update() reads the hash from whichever importer ran
	// last when IMPORT_ENDED arrives.
	importer = new Importer(rmGui, filename);
	Thread importThread = new Thread(importer);
	importThread.start();
}
/**
 * This method initializes this -- construction of the application gui.
 * @return void
 */
private void initialize(){
	
	setName("RetroMap");
	setTitle("RetroMap");
	// Config is read before the menubar is installed. FH entries go into the same lazily created
	// menubar that is set on the next line.
	getConfigData();
	setJMenuBar(getRmMenuBar());
	getRmMenuBar().getToolsMenu_m().add(getSaveSeqForHitsMI());
	getContentPane().setLayout(new BorderLayout());

	TOOLBAR = new JToolBar(JToolBar.HORIZONTAL);
	TOOLBAR.setOpaque(true);
	getContentPane().add(BorderLayout.NORTH, TOOLBAR);	
	getContentPane().setBackground(BG_COLOR);
	
	if(desktop == null){
		desktop = new JDesktopPane();
	}
	desktop.setOpaque(false);
	desktop.putClientProperty("JDesktopPane.dragMode", "outline");
	getContentPane().add(BorderLayout.CENTER, desktop);
	getContentPane().add(BorderLayout.SOUTH, this.getStatusBar());	
	//make Retromap observe the event object
	this.getHMeventer().addObserver(this);
}
/**
 * Port something onto the desktop.
 */
public void internalizeFrame(JFrame frametoaddtoDesk, JInternalFrame targetJIF){
	
	if(frametoaddtoDesk == null){
		return;
	}
	if(targetJIF == null){
		// Arguments are title, resizable, closable, maximizable and iconifiable. The new frame
		// therefore has no close box.
		targetJIF = new JInternalFrame("", true, false, true, true);
		targetJIF.setTitle(frametoaddtoDesk.getTitle());
		if(frametoaddtoDesk.getIconImage() != null){
			targetJIF.setFrameIcon(new ImageIcon(frametoaddtoDesk.getIconImage()));
		}
		targetJIF.setJMenuBar(frametoaddtoDesk.getJMenuBar());
	}
	
	if(desktop.getIndexOf(targetJIF) < 0){
		desktop.add(targetJIF);
	}
	// A Swing component can have only one parent, so the content pane moves to the internal frame.
	// The external frame is then hidden, not disposed.
	targetJIF.setContentPane(frametoaddtoDesk.getContentPane());
		
	targetJIF.setVisible(true);
	frametoaddtoDesk.setVisible(false);
	
	return;
}
/**
 * Main - class RetroMapGui
 * @param String[] args
 * @see RetroMapGui
 */
public static void main(String[] args)
{
    try
    {
		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		
	 	if (rmGui == null)
        {
			rmGui = new RetroMapGui();
		}
		String imgPath = rmGui.getAppImageDir() + "RetroMap.gif";
		URL location = rmGui.getClass().getResource(imgPath);
		rmGui.AppIcon = new ImageIcon(location);
	    rmGui.setIconImage(rmGui.AppIcon.getImage());
		//Center the window
    	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    	// The frame takes the full screen size, so the clamping and centering below give (0,0).
    	// For example, a 1920x1080 screen centers at ((1920-1920)/2, (1080-1080)/2).
    	rmGui.setSize(screenSize);
    	Dimension frameSize = rmGui.getSize();
    	if(frameSize.height > screenSize.height)
    	{
  	    	frameSize.height = screenSize.height;
    	}
  	    if(frameSize.width > screenSize.width)
    	{
  	    	frameSize.width = screenSize.width;
    	}
    	rmGui.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);

		rmGui.initialize();
		rmGui.addWindowListener(
			new WindowAdapter()
			{
				public void windowClosing(WindowEvent e)
				{
					// Settings are saved before exit. writeConfigData() itself exits with status 1
					// if writing fails.
					rmGui.writeConfigData();
					System.exit(0);
				}
			}
		);
	}
	catch(Throwable exception)
    {
		System.err.println("Exception occurred in main() of HitMapper");
		exception.printStackTrace(System.out);
	}
	rmGui.setVisible(true);
}

public void regenAppViews(){

}
/**
 * Closes all open viewers and references primary data objects for closure
 * once a user chooses to reset the application.
 * @return void
 */
public void reset(){
	// Nothing is cleared when no reference sequences are loaded; only the status text is blanked.
	if(getRefSeqDataVec().size() > 0){
		
		//set up array with previous pulled file names and the names which identified that file.
		//prior (via RefSeqData) refseq names to pathnames
		prevRefSeqToFileMapping = new String[RefSeqInfo.size()][2];
		RefSeqData refDat = null;
		for(int i = 0; i < RefSeqInfo.size(); i++){
			
			refDat = RefSeqInfo.get(i);
			prevRefSeqToFileMapping[i][0] = refDat.getName();
			if(refDat.getRefSeqFile() == null){
				prevRefSeqToFileMapping[i][1] = "null";
			}
			else{
				prevRefSeqToFileMapping[i][1] = refDat.getRefSeqFile().getPath();
			}
		}
		
		// Nulling the fields makes the lazy getters create empty containers. saveFile() and
		// saveSeqforHits() do nothing until those getters run again.
		RefSeqInfo = null;
		HitInfo = null;
		GROUPS_VEC = null;
		QuerySeqDataVec = null;
		refIDmgr = null;
		hitIDmgr = null;
		ltrIDmgr = null;
		grpIDmgr = null;
		qsdIDmanager = null;
		if(importer !=null){
			importer = null;
		}
		if(PHY_VW != null){
			PHY_VW.dispose();
			PHY_VW = null;
		}
		if(PMAP != null){
			desktop.remove(PMAP);
			PMAP.dispose();
			PMAP = null;
		}
		if(LMAP != null){
			desktop.remove(LMAP);
			LMAP.dispose();
			LMAP = null;
		}
		if(HMAP != null){
			desktop.remove(HMAP);
			HMAP.dispose();
			HMAP = null;
		}
		if(LOGGER != null){
			desktop.remove(LOGGER);
			LOGGER.dispose();
			LOGGER =  null;
		}
		// HMeventer was created by initialize(), so it is non-null here. The main window is
		// registered again, and a new main HitMap is created and registered.
		HMeventer.deleteObservers();
		HMeventer.addObserver(this);
		this.getHMAP();
	}
	this.getStatusBar().setLeftText("");
	this.getStatusBar().setRightText("");
	rmGui.repaint();
}
/**
 * Saves the session data to a file; caller 2 writes the .hmx format
 * through a "save as" dialog.
 */
private void saveFile(int caller){
	
	// Acts only when both hit and reference vectors exist. Callers other than 2 just show the save
	// dialog.
	if(HitInfo != null && RefSeqInfo != null){
		
		if(caller == 2){	//save as
			
			HMapSaveFilter filt = new HMapSaveFilter();
			getFileChooser().setFileFilter(filt);	//we're only interested in files of this general type.
			fchooser.setDialogTitle("Save data as...");
			fchooser.setAccessory(new JRadioButton("Hits are LTRs", false));
			Component[] comps = fchooser.getComponents();
			Vector<Component> compVec = new Vector<Component>();
			if(comps == null){
				return;
			}
			for(int i = 0; i <comps.length; i++){
				compVec.add(comps[i]);
			}
			JLabel changeLbl = null;
			//repeatedly attain all the components, and when encountering
			//a Container, drill down until all the JLabels are found.
			for(int i = 0; i < compVec.size(); i++){
				comps = null;
				if(compVec.get(i) instanceof Container){
					if(compVec.get(i) instanceof JLabel){
						// Relabels the filter caption for saving. It is set back to "Files of
						// type:" only after a successful write.
						if(((JLabel)compVec.get(i)).getText().toLowerCase().startsWith("files of")){
							changeLbl = (JLabel)compVec.get(i);
							((JLabel)compVec.get(i)).setText("Save as type:");
							break;
						}
					}
					else
					if(compVec.get(i) instanceof JComboBox){
						//combo boxes are not searched
					}
					else
					if(compVec.get(i) instanceof   JButton){
						//buttons are not searched
					}
					else{
						
						comps = ((Container)compVec.get(i)).getComponents();
						if(comps !=null){
							for(int j = 0; j < comps.length; j++){
								compVec.add(comps[j]);
							}
						}
					}
				}
			}
				
			if(fchooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION){
				fchooser.removeChoosableFileFilter(filt);
				fchooser.rescanCurrentDirectory();
				fchooser.setAccessory(null); //For next time (clean).
				rmGui.repaint();		
				return;
				}
			this.repaint();	//clearing any hangover.
			//setup for current filetype
			if(fchooser.getFileFilter() instanceof HMapSaveFilter){ //true if User has chosen the .hmx type extension
				
				File filename = fchooser.getSelectedFile();
				
				// .hmx is appended only when the name has no dot anywhere. "run" becomes
				// "run.hmx", but "run.v2" stays as it is.
				if(filename.getName().indexOf('.') < 0){
					String path = filename.getPath();
					File newF = new File(path + ".hmx");
					filename = newF;
				}
				
				try{
					XmlFileWriter xw = new XmlFileWriter(filename);
					xw.writeDocTypeTag("HitMapper");	//the doc type root
					
					//accessory: rb (JRadioButton)
					boolean isLTRdata = ((JRadioButton)fchooser.getAccessory()).isSelected();
					Iterator it = null;
					Iterator it2 = null;
					
					HitData hitDat = null;
					
					//sort hitData:
					HitData_Comparator hcomp = new HitData_Comparator(HitData_Comparator.BEGIN);
					// Collections.sort is stable, so sorting by criterion 4 and then by criterion
					// 0 orders hits by 0, with ties kept in criterion 4 order.
					Collections.sort(this.getHitDataVec(), hcomp);
					hcomp = new HitData_Comparator(HitData_Comparator.NAME);
					Collections.sort(this.getHitDataVec(), hcomp);
					
					// The query and group sections are written only when they have entries. An RSD
					// block is written for every reference sequence.
					if(this.getQuerySeqDataVec().size() > 0){
						
						it = this.getQuerySeqDataVec().iterator();
				    	QrySeqData qDat = null;
				    
				    	xw.writeOpenTag("QuerySeqData", true);
					    while(it.hasNext()){
					    	
					    	qDat = (QrySeqData)it.next();
	 
					    	xw.writeOpenTag("QSD", true);
					    	
					    	xw.writeOpenTag("QSD-Name", false);
					    	xw.writeData(qDat.getName());
					    	xw.writeCloseTag("QSD-Name", false);
					    	
					    	xw.writeOpenTag("QSD-NucLength", false);
					    	xw.writeData(qDat.getLengthInNuc() + "");
					    	xw.writeCloseTag("QSD-NucLength", false);

					    	xw.writeOpenTag("QSD-SeqType", false);	//ex. nucleotide
					    	xw.writeData(qDat.getSeqType() + "");
					    	xw.writeCloseTag("QSD-SeqType", false);
					    	
					    	xw.writeCloseTag("QSD", true);
					    }
					    xw.writeCloseTag("QuerySeqData", true);
					}
					
				    if(this.getGroupDataVec().size() > 0){	//If there is at least 1 group
				    	
				    	it = this.getGroupDataVec().iterator();
				    	HitGroup grp = null;
				    
				    	xw.writeOpenTag("Groups", true);
					    while(it.hasNext()){
					    	
					    	grp = (HitGroup)it.next();
	 
					    	xw.writeOpenTag("Group", true);
					    	xw.writeOpenTag("Group-Name", false);
					    	xw.writeData(grp.getGroupName());
					    	xw.writeCloseTag("Group-Name", false);
					    	
					    	xw.writeOpenTag("Group-Type", false);
					    	xw.writeData(HitGroup.getGroupType(grp) + "");
					    	xw.writeCloseTag("Group-Type", false);

					    	xw.writeOpenTag("Group-Color", false);
					    	// The color is stored as the packed ARGB int returned by getRGB().
					    	xw.writeData(grp.getGroupColor().getRGB() + "");
					    	xw.writeCloseTag("Group-Color", false);
					    	
					    	if(grp.getMemberCount() > 0){
					    		//write hitdata
					    		xw.writeOpenTag("Group-Members", true);
					    		it2 = grp.getAllMembers().iterator();
					    		
					    		while(it2.hasNext()){
					    			hitDat = (HitData)it2.next();
							    	// Members are saved by hit name only, so loading must resolve
							    	// names back to hits.
							    	xw.writeOpenTag("Group-MemberName", false);
							    	xw.writeData(hitDat.getName());
							    	xw.writeCloseTag("Group-MemberName", false);
					    		}
					    		xw.writeCloseTag("Group-Members", true);
					    	}
					    	xw.writeCloseTag("Group", true);
					    	
					    }
				    	xw.writeCloseTag("Groups", true);
				    }
					
					RefSeqData refDat = null;
					it = this.getRefSeqDataVec().iterator();
					while(it.hasNext()){
						
						refDat = (RefSeqData)it.next();

						xw.writeOpenTag("RSD", true);

						xw.writeOpenTag("RSD-Name", false); 
						xw.writeData(refDat.getName());
						xw.writeCloseTag("RSD-Name", false); 

						xw.writeOpenTag("RSD-Length", false);
						xw.writeData(refDat.getLength() + "");
						xw.writeCloseTag("RSD-Length", false); 
						
						if(refDat.getRefSeqFile() != null){
							xw.writeOpenTag("RSD-LastKnownFile", false);
							xw.writeData(refDat.getRefSeqFile().getPath() + "");
							xw.writeCloseTag("RSD-LastKnownFile", false);
						}
						
						xw.writeOpenTag("RSD-NumHits", false);
						xw.writeData(refDat.getNumHits() + "");
						xw.writeCloseTag("RSD-NumHits", false);

						//write other information ("key:value" entries)
						if(refDat.hasOtherInfo()){
							
							Iterator it3 = refDat.getOtherInfoVec().iterator();
							String s;
							while(it3.hasNext()){
								s = (String)it3.next();
								
								// Split at the first colon, so the value part may itself contain
								// colons.
								int idx = s.indexOf(':');
								
								xw.writeOpenTag("RSD-" + s.substring(0, idx), false);
								xw.writeData(s.substring(idx+1));
								xw.writeCloseTag("RSD-" + s.substring(0, idx), false); 
							}
						}
						//write all hits for this refSeqData out and then
						//move on and repeat
						it2 = this.getHitDataVec().iterator();
						// The whole hit list is scanned once per reference sequence, which places
						// each hit under the RSD whose ID matches its source.
						while(it2.hasNext()){		//iterate through the hitdatavec until finding one with the same ID

							hitDat = (HitData)it2.next();
							
							//if the hit is from this ref seq, then write it.
							if(hitDat.getSourceRefSeqData().getID() == refDat.getID()){
								xw.writeOpenTag("HitData", true);

								xw.writeOpenTag("HitData-Name", false); 
								xw.writeData(hitDat.getName());
								xw.writeCloseTag("HitData-Name", false); 

								xw.writeOpenTag("HitData-Strand", false);
								xw.writeData(hitDat.getStrand()+"");
								xw.writeCloseTag("HitData-Strand", false); 

								xw.writeOpenTag("HitData-Start", false);
								xw.writeData(hitDat.getHitBegin() + "");
								xw.writeCloseTag("HitData-Start", false);

								xw.writeOpenTag("HitData-Stop", false);
								xw.writeData(hitDat.getHitEnd()+"");
								xw.writeCloseTag("HitData-Stop", false);

								xw.writeOpenTag("HitData-FoundByNames", true); 
								for(int i = 0; i < hitDat.getFoundByQrySeqDataVec().size(); i++){
									
									xw.writeOpenTag("HitData-QryName", false);
									xw.writeData(hitDat.getFoundByQrySeqDataVec().get(i).getName());
									xw.writeCloseTag("HitData-QryName", false);
								}
								xw.writeCloseTag("HitData-FoundByNames", true); 
									
								xw.writeOpenTag("HitData-LTRs", true);
								
									if(!isLTRdata){

										// A hit holds at most two LTR slots, and empty slots are
										// skipped.
										for(int i = 0; i < 2; i++){	//two ltrs per hit, at most.
											
											if(hitDat.getLtrs()[i] == null){
												continue;
											}
											else{
												
												xw.writeOpenTag("LTR", true);
												xw.writeOpenTag("LTR-Type", false);
												xw.writeData((((hitDat.getLtrs()[i]).getTypeOfLTR()) + ""));
												xw.writeCloseTag("LTR-Type", false);
												
												xw.writeOpenTag("LTR-Start", false);
												xw.writeData(hitDat.getLtrs()[i].getStartLocation() + "");
												xw.writeCloseTag("LTR-Start", false);	

												xw.writeOpenTag("LTR-Stop", false);
												xw.writeData(hitDat.getLtrs()[i].getStopLocation() + "");
												xw.writeCloseTag("LTR-Stop", false); 
												
												xw.writeOpenTag("LTR-Strand", false);
												xw.writeData(hitDat.getStrand() + "");
												xw.writeCloseTag("LTR-Strand", false); 
												
												if(!LTRinfo.SOLO.equals(hitDat.getLtrs()[i].getTypeOfLTR())){
													xw.writeOpenTag("LTR-PercentIdentity", false);
													xw.writeData(hitDat.getLtrs()[i].getPercentIdentity() + "");
													xw.writeCloseTag("LTR-PercentIdentity", false); 
												}
												xw.writeCloseTag("LTR", true);
											}
										}
									}
									//here's what we write if we're doing ltr centric data:
									//each hit is written as a solo ltr.
									else{
										
										// In LTR-centric mode the LTR spans the whole hit and
										// carries no percent identity.
										xw.writeOpenTag("LTR", true);
										xw.writeOpenTag("LTR-Type", false);
										xw.writeData("SOLO");
										xw.writeCloseTag("LTR-Type", false);
										
										xw.writeOpenTag("LTR-Start", false);
										xw.writeData(hitDat.getHitBegin() + "");
										xw.writeCloseTag("LTR-Start", false);	

										xw.writeOpenTag("LTR-Stop", false);
										xw.writeData(hitDat.getHitEnd() + "");
										xw.writeCloseTag("LTR-Stop", false); 
										
										xw.writeOpenTag("LTR-Strand", false);
										xw.writeData(hitDat.getStrand() + "");
										xw.writeCloseTag("LTR-Strand", false); 
										xw.writeCloseTag("LTR", true);
									}
								xw.writeCloseTag("HitData-LTRs", true);
								xw.writeCloseTag("HitData", true);
							}
						}//end while through hit vec.
						xw.writeCloseTag("RSD", true);
					}
					xw.close();	//closes file
					//reset all states (file filter, accessory, file chooser).
					if(changeLbl != null){
						changeLbl.setText("Files of type:");
					}
					// The accessory and filter are cleared so later open dialogs do not show the
					// save options.
					fchooser.setAccessory(null);	//For the next use.
					getFileChooser().removeChoosableFileFilter(filt);
					filt = null;
				}
				catch(IOException ex){
					ex.printStackTrace();
					JOptionPane.showMessageDialog(this, "The session could not be saved: " + ex.getMessage(), "Alert!", JOptionPane.ERROR_MESSAGE);
				}
				fchooser.rescanCurrentDirectory();
				this.repaint();
				return;
			}
			return;
		}
		if(fchooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION){
			return;
		}
	}
}
/**
 * Sets up the SaveSeqForHitsDialog, utilizing
 * the 'save sequence for hits process'.
 * <p>@see SaveSeqForHitsDialog</p>
 */
private void saveSeqforHits(){
	
	if(HitInfo == null){
		return;
	}
	
	// Requires HitInfo to exist; getHitDataVec() creates it.
	SaveSeqForHitsDialog seqDia = new SaveSeqForHitsDialog("Save sequence for hits setup", true, true, false, true, rmGui);
	seqDia.setFrameIcon(this.AppIcon);
	seqDia.setVisible(true);
  	desktop.add(seqDia);
  	
  	try{
  		seqDia.toFront();
  	}
  	catch(Exception e){
  		e.printStackTrace();
  	}
	this.repaint();
}
/**
 * Sets the value of Blast2SeqsLocation.
 * @param File newBlast2SeqsLocation - the Blast2sequences file.
 */
public void setBlast2SeqsLocation(File newBlast2SeqsLocation)
{
	Blast2SeqsLocation = newBlast2SeqsLocation;
}
/**
 * Sets the value of CurNucSubsRate (double)
 * @param double rate : New nucleotide substitution rate
 */
public void setCurrentNucleotideSubstitutionRate(double rate)
{
	CurNucSubsRate = rate;
}
/**
 * Sets the value of GROUPS_VEC 
 */
private void setGROUPS_VEC(Vector newGROUPS_VEC)
{
	GROUPS_VEC = newGROUPS_VEC;
}
/**
 * Sets the value of HitInfo
 * refer to the getHitDataVec() method info
 * @see getHitDataVec()
 */
public void setHitDataVec(Vector<HitData> newHitInfo){
	
	HitInfo = newHitInfo;
}
/**
 * Sets the value of HMeventer
 */
private void setHMeventer(HMEventObj newHMeventer)
{
	HMeventer = newHMeventer;
}
/**
 * Sets the value of RefSeqInfo
 * refer to getRefSeqDataVec() method info
 * @see getRefSeqDataVec()
 */
public void setRefDataVec(Vector<RefSeqData> newRefSeqInfo){
	
	RefSeqInfo = newRefSeqInfo;
}
/**
 * Sets the value of STATUS
 * @return void
 */
public void setStatusBar(StatusBar newStatusBar)
{
	STATUS = newStatusBar;
}
/**
 * Gets the menubar object from which the user can
 * make several fundamental application control decisions.
 */
private RmMenuBar getRmMenuBar(){
	
	if(menubar == null){
		menubar = new RmMenuBar(this, RmMenuBar.MASTER);
	}
	return menubar;
}
public void stateChanged(ChangeEvent ce){
	
}
/**
 * Receives state change messages from a master event Object.
 * An object - HMEventObj is found inside this class that provides all of the
 * notification of state changes for key application objects.
 * <p>@see HMEventObj</p>
 */
public void update(Observable observable, Object arg)
{
    try
    {
		if (observable instanceof HMEventObj)
        {
			HMEventObj evo = (HMEventObj)observable;
			// IMPORT_BEGUN sets the wait cursor; IMPORT_ENDED restores it below.
			if (evo.getChangeType() == "IMPORT_BEGUN")
            {
				this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				return;
			}
			if (evo.getChangeType() == "IMPORT_ENDED")
            {
				this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				// With no hits the user is told so. The map is still shown if reference sequences
				// were loaded.
				if (this.getHitDataVec().size() < 1)
                {
					this.STATUS.setLeftText("No hits were found in the selected file");
					rmGui.repaint();
					if (this.getRefSeqDataVec().size() < 1)
                    {
						return;
					}
				}
                if (importer.getSeqImportHash() != null)
                {
                    BlastImportHash = importer.getSeqImportHash();
                }
				if (!this.getHMAP().isMaximum())
                {
					this.getHMAP().show();		//calls show to make this visible again.
				}
				this.getHMAP().repaint();
				return;
			}
		}
	}
	catch(Exception e)
    {
		e.printStackTrace();
	}
}
/*
 * A simple method used to get the version number.
 * @return String version number.
 */
String getVersion(){
	
	// Gives "0.021" for the current constant.
	return Double.toString(VERSION);
}
/*
 * Writes directory and linkages info used to previous user actions to file.
 */
void writeConfigData(){
	
	try{
		File cfg = new File(System.getProperty("user.dir") + "/rmcfg");
		FileWriter fw = new FileWriter(cfg);
		fw.write("LUD " + getFileChooser().getCurrentDirectory() + "\n");
		// Written as the literal "null" so getConfigData() can tell an unset location from a path.
		if(Blast2SeqsLocation == null){
			fw.write("B2S null\n");
		}
		else{
			fw.write("B2S " + Blast2SeqsLocation.getAbsolutePath() + "\n");
		}
		
		String[] fileHist = getRmMenuBar().getFileHistoryFilenames();
		if(fileHist != null && fileHist.length > 0){
		
			fw.write("FH");
			for(int i = 0; i < fileHist.length; i++){
				fw.write(" " + fileHist[i]);
			}
			fw.write("\n");
		}
		Hashtable<String, String> hash = new Hashtable<String, String>();
		String filename = null;
		// Several records can come from one file, so the hash keeps one FastaFile line per source
		// path.
		for(FastaRecord rec : getFastaInfo().getFastaRecords()){
		
			filename = rec.getSourceFile().getAbsolutePath();
			if(hash.containsKey(filename)){
				continue;
			}
			else{
				hash.put(filename, "present");
				fw.write("FastaFile " + filename + "\n");
			}
		}
		fw.close();
	}
	catch(IOException ioe){
		ioe.printStackTrace();
		// A failed write ends the process, including when called from window closing.
		System.exit(1);
	}
	return;
}
}
