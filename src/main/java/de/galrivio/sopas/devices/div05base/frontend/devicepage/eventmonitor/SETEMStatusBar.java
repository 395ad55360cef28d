package de.galrivio.sopas.devices.div05base.frontend.devicepage.eventmonitor;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

/**
 * Statusbar mit einem Label für den Recorder-Status
 * Die Komponenten werden per Flowlayout neben einander angeordnet
 */
public class SETEMStatusBar extends JPanel {

   private static final long serialVersionUID = 977594L;
   private JLabel recorder;
   private JLabel inpBufferStatus;
   private GridBagPanel gbp;

   SETEMStatusBar() {

   }

   /**
    * Must run before setRecorder or setInpBufferStatus, because the constructor leaves both labels
    * null.
    */
   void initialize() {
       setBorder(new LineBorder(Color.BLACK, 1));
       setLayout(new FlowLayout(FlowLayout.LEFT));

       gbp = new GridBagPanel();
       recorder = new JLabel("");
       inpBufferStatus = new JLabel("");
       // only the recorder label is shown
       gbp.add(recorder, 0, 0, 1, 1, 2, GridBagConstraints.WEST);
       add(gbp);
    }

   /**
    * Recorder-Status wird neu gesetzt
    *
    * @param status
    */
   void setRecorder(String status) {
        recorder.setText(status);
        // Re-applies the look-and-feel delegate after the text change.
        updateUI();
    }

    /**
     * Status des Inpbuffers wird neu gesetzt
     *
     * @param status
     */
    void setInpBufferStatus(String status) {
        // The status text follows the localized caption, separated by one space.
        inpBufferStatus.setText(SETEMUtility.getTextResource("TX_EM_INPUT_BUFFER") + " " + status);
        updateUI();
    }


}
