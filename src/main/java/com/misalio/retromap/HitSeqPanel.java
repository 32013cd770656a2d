/*
 * Shows the bases behind a clicked hit and the details of a clicked reference sequence, reacting
 * to events it observes. update takes notices from an HMEventObj and passes hit clicks to
 * hitClicked and reference clicks to rsdClicked. hitClicked reads the hit's span from the FASTA
 * source, turns minus-strand hits into their reverse complement, and gives three forward and three
 * reverse-complement offsets to the six OrfPanel rows and the scale bar. rsdClicked builds an info
 * panel on the east side the first time it runs, then fills its labels; that panel's Visible and
 * Close controls report back through actionPerformed. setup runs in the constructor and creates
 * manip, pSeq and scalebar, which hitClicked needs before any click arrives.
 */
package com.misalio.retromap;

import com.misalio.sequtils.FastaFormatReader;
import com.misalio.sequtils.OrfPanel;
import com.misalio.sequtils.SeqManip;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class HitSeqPanel extends JPanel implements ActionListener, Observer{
	
	private static final long serialVersionUID = 3544395807362136368L;
	private               SeqManip            manip         = null;
	private FastaFormatReader ffh = null;	
	private               String              srcSeq        = null;	
	private               HitPlotter          hp            = null;			
	/**
	 * The first three panels get the sequence as read, from offsets 0, 1 and 2; the last three get
	 * its reverse complement from the same offsets and are marked as '-' strand in setup.
	 */
	private               OrfPanel            p1            = new OrfPanel(),
	                                          p2            = new OrfPanel(),
	                                          p3            = new OrfPanel(),
	                                          m1            = new OrfPanel(),
	                                          m2            = new OrfPanel(),
	                                          m3            = new OrfPanel();   		              
	private               JLabel              rsdNameL      = null;	
	private               JPanel              refInfoP      = null;	
	private               JLabel              rsdHitInfoL   = null;	
	private               JLabel              rsdLenL       = null;	
	private               JLabel              rsdFileL      = null;	
	private               JLabel              rsdOthInfL    = null;	
	private               ScaleBar            scalebar      = null;	
	private               JTextField          pSeq          = null;	
	/**
	 * Set by the latest reference click; the Visible button shows or hides this reference in the
	 * plotter.
	 */
	private               RefSeqData          activeRSD     = null;	
	private               JRadioButton        rsdVisibleRB  = null;
	private               JButton             closeRefInfoP = null;	
	//end of data declarations
	//begin data constructors and code
	//########################################################################################################	
	public HitSeqPanel(HitPlotter plot){
		hp = plot;
		setup();
	}
	//########################################################################################################	
	public void actionPerformed(ActionEvent ae){
		// The button's state after the click decides the action, so each click switches the
		// reference between shown and hidden.
		if (ae.getSource() == rsdVisibleRB){
			if (rsdVisibleRB.isSelected()){
				hp.showRefSeqData(activeRSD);
				rsdVisibleRB.repaint();
			} else {
				hp.hideRefSeqData(activeRSD);
				rsdVisibleRB.repaint();
			}
			return;
		}
		// Clearing all three fields lets the next reference click rebuild the panel, the radio
		// button and the close button from scratch, because the getters only create them when
		// null.
		if (ae.getSource() == closeRefInfoP){
			if (refInfoP != null){
				remove(refInfoP);
				refInfoP = null;
				rsdVisibleRB = null;
				closeRefInfoP = null;
				repaint();
			}
			return;
		}
	}	
	//########################################################################################################	
	private JButton getCloseRefInfoP(){
		if (closeRefInfoP == null){
			closeRefInfoP = new JButton("Close");
			closeRefInfoP.setToolTipText("Closes this RefSeqInformation Panel");
			closeRefInfoP.addActionListener(this);
		}
		return closeRefInfoP;
	}
	//########################################################################################################	
	private JPanel getRefInfoP(){
		if (refInfoP == null){
			refInfoP = new JPanel(new GridLayout(0,1,0,0));
			refInfoP.add(rsdNameL = new JLabel());	
			refInfoP.add(rsdLenL = new JLabel());
			refInfoP.add(rsdHitInfoL = new JLabel());			
			refInfoP.add(rsdFileL = new JLabel());
			refInfoP.add(rsdOthInfL = new JLabel());
		}
		return refInfoP;
	}
	//########################################################################################################	
	private JRadioButton getRSDVisibleRB(){
		if (rsdVisibleRB == null){
			rsdVisibleRB = new JRadioButton("Visible");
			rsdVisibleRB.setSelected(true);
			rsdVisibleRB.setToolTipText("Shows/Hides this Reference Sequence");
			rsdVisibleRB.addActionListener(this);
		}
		return rsdVisibleRB;
	}
	//########################################################################################################	
	private void hitClicked(Object o){
		if (o == null){
			return;
		}
		if (o instanceof HitData){
			HitData hd = (HitData)o;	
			RefSeqData rsd = hd.getSourceRefSeqData();
			//check to see if filename/sequence exists
			if (!hp.getDataSource().getFastaInfo().hasSeq(rsd.getName())){
				return;
			}
			// The reader is fetched once and reused for every later hit.
			if (ffh == null){
				ffh = hp.getDataSource().getFastaInfo().getFastaReader();
			}
			// Both bounds are inclusive, so an upstream bound of 100 and a downstream bound of 149
			// give a length of 50 bases.
			int L = hd.getDownstreamBound() - hd.getUpstreamBound() + 1;
			srcSeq = ffh.getSeqFromFastaFile(rsd.getName(), hd.getUpstreamBound(), L);
			
			// For a minus-strand hit the first frame row then reads in the hit's own direction.
			if (hd.getStrand() == '-'){
				srcSeq = manip.reverseComplement(srcSeq);
			}
			pSeq.setText(srcSeq);
			scalebar.setSize(m3.getWidth(), 18);

			// Gives bases per pixel, which is length divided by panel width; 600 bases in a
			// 300-pixel-wide panel give 2.0.
			double scalefactor = 1/((double)getWidth()/(double)srcSeq.length());
			
			scalebar.setScaleFactor(scalefactor);
			scalebar.setMaxValue(srcSeq.length());
			scalebar.preparePaintData();
			scalebar.repaint();
			
			p1.setSequenceToRender(srcSeq);
			// The offset rows drop one and two leading bases, which shifts the reading frame by
			// one and two.
			p2.setSequenceToRender(srcSeq.substring(1));
			p3.setSequenceToRender(srcSeq.substring(2));
			m1.setSequenceToRender(manip.reverseComplement(srcSeq));
			m2.setSequenceToRender(manip.reverseComplement(srcSeq).substring(1));
			m3.setSequenceToRender(manip.reverseComplement(srcSeq).substring(2));
		}
		repaint();
	}
	//########################################################################################################	
	private void rsdClicked(Object o){
		if (o == null){
			return;
		}
		if (o instanceof RefSeqData){
			activeRSD = (RefSeqData)o;
			RefSeqData rsd = activeRSD;
			
			// Built only on the first reference click; later clicks reuse the same labels.
			if (refInfoP == null){
				add(getRefInfoP(),BorderLayout.EAST);
				JPanel tmpP = new JPanel(new BorderLayout(0,0));
				tmpP.add(getRSDVisibleRB(), BorderLayout.WEST);
				tmpP.add(getCloseRefInfoP(), BorderLayout.EAST);
				refInfoP.add(tmpP);
			}
			// Only a visible bar can be clicked.
			rsdVisibleRB.setSelected(true);
			rsdNameL.setText(rsd.getName() + " ID: " + rsd.getID());
			rsdNameL.setBackground(Color.white);
			rsdNameL.setOpaque(true);
			
			NumberFormat nf = NumberFormat.getInstance();
			nf.setGroupingUsed(true);
			nf.setParseIntegerOnly(true);
			// Grouping separators follow the default locale, so 1234567 shows as 1,234,567 where
			// commas are used.
			String len = nf.format((double)rsd.getLength());
			rsdLenL.setText("Length: " + len + " nt");
			rsdLenL.setOpaque(true);
			rsdLenL.setBackground(Color.white);
			
			rsdHitInfoL.setText("Contains " + rsd.getNumHits() + " hit(s)");
			rsdHitInfoL.setOpaque(true);
			rsdHitInfoL.setBackground(Color.white);
			
			// Cleared first so that a reference without a file or extra info does not keep the
			// text of the one clicked before.
			rsdFileL.setText("");
			rsdOthInfL.setText("");
			if (rsd.getRefSeqFile() != null){
				rsdFileL.setText("Sequence source: " + rsd.getRefSeqFile().getName());	
				rsdFileL.setOpaque(true);
				rsdFileL.setBackground(Color.white);
			}
			// Only entries starting with Centromere-Start or Centromere-End are used, and the text
			// after the first colon is kept. For example, "Centromere-Start:1200" and
			// "Centromere-End:1800" give "Centromere:1200-1800".
			if (rsd.getOtherInfoVec().size() > 0){
				Iterator it = rsd.getOtherInfoVec().iterator();
				rsdOthInfL.setOpaque(true);
				rsdOthInfL.setBackground(Color.white);
				StringBuffer sb = new StringBuffer();	
				int i = 0;
				String tmp;
				while (it.hasNext()){
					tmp = (String)it.next();
					if (tmp.startsWith("Centromere-Start")){
						sb.append("Centromere:");
						if ((i = tmp.indexOf(':')) > -1){
							sb.append(tmp.substring(i+1)).append("-");
						}
					}
					if (tmp.startsWith("Centromere-End")){						
						if ((i = tmp.indexOf(':')) > -1){
							sb.append(tmp.substring(i+1));
						}
					}
				}
				rsdOthInfL.setText(sb.toString());
			}
			
			
		}		
	}
	//########################################################################################################	
	private void setup(){
		if (pSeq == null){
			pSeq = new JTextField();
		}
	
		JPanel orfPanel = new JPanel(new BorderLayout(0,0));
		
		if (manip == null){
			manip = new SeqManip();
		}
		if (scalebar == null){
			scalebar = new ScaleBar();
		}
		orfPanel.add(scalebar, BorderLayout.NORTH);
		JPanel tmpPanel = new JPanel(new GridLayout(0,1,0,0));
		// Rows run top to bottom in the order of offset 2, 1 and 0 forward, then the text field,
		// then reverse offsets 0, 1 and 2, so the sequence sits between its two sets of frames.
		tmpPanel.add(p3);
		tmpPanel.add(p2);
		tmpPanel.add(p1);
		
		tmpPanel.add(pSeq);
		
		tmpPanel.add(m1);
		tmpPanel.add(m2);
		tmpPanel.add(m3);
		m1.setStrand('-');
		m2.setStrand('-');
		m3.setStrand('-');
		orfPanel.add(tmpPanel, BorderLayout.CENTER);
		// The layout is set after the rows are built but before the block is added;
		// BorderLayout.NORTH keeps the frame block at the top, and the reference panel later goes
		// to EAST.
		setLayout(new BorderLayout(0,0));
		add(orfPanel,BorderLayout.NORTH);
		
	}
	//########################################################################################################	
	public void update(java.util.Observable obs, Object o) {
		// Notices from any other kind of observable are ignored, and so is any change type other
		// than the two handled.
		if (obs instanceof HMEventObj){
			HMEventObj evo = (HMEventObj)obs;
			if (evo.getChangeType() == "HSD_CLICKED"){
				hitClicked(o);
			}
			if (evo.getChangeType() == "RSD_CLICKED"){
				rsdClicked(o);
			}
		}		
		
	}	
	
}
