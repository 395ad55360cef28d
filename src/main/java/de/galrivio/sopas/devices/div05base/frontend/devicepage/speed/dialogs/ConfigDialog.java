/*
 * Shows a modal editor for the speed editor configuration. A list of group names sits on the left,
 * and on the right is one card per group, built from the configuration XML. showConfig stores the
 * SpeedEditorConfig and rebuilds one GenConfigPanel per group element before showing the dialog,
 * and picking a name in the list flips the card layout to the panel with that name. OK writes
 * every panel's widget values into its XML nodes and calls postChanges, Cancel only hides, and
 * Restore rebuilds the panels from the stored or the factory XML.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.dialogs;

import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.config.SpeedEditorConfig;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*
 * Dialog to configure some iparameter for the speed editor.
 */
/**
 * <p><b>Class to show the configuration dialog.</b></p>
 */
public class ConfigDialog extends JDialog {

    /**
     * Set by showConfig and left null when the dialog is started through main, which is why the
     * button handlers test it.
     */
    private SpeedEditorConfig _config;
    /**
     * Panels in list order; the navigation list model reads from here, and the same panels are
     * cards in _layeredPanel under their names.
     */
    private List<JPanel> _panelList = new ArrayList<JPanel>();

    /**
     * Because the dialog is modal, setVisible(true) in showConfig blocks until OK or Cancel hides
     * it.
     */
    public ConfigDialog() {
        super(new JFrame());
        setModal(true);
        initComponents();
    }

    /**
     * _config has to be assigned before initPanels, which reads the XML from it.
     */
    public void showConfig(SpeedEditorConfig config) {
        _config = config;
        initPanels(false);
        setVisible(true);
    }

    private void initComponents() {//GEN-BEGIN:initComponents

        _affirmPanel = new JPanel();
        _restoreButton = new JButton();
        _toFactory = new JCheckBox("to factory settings", false);
        _OKButton = new JButton();
        _CancelButton = new JButton();
        _splitpane = new JSplitPane();
        _rightSplitside = new JPanel();
        _Header = new JPanel();
        _HeaderText = new JLabel();
        _layeredPanel = new JPanel();
        _leftSplitside = new JScrollPane();
        _naviList = new JList();

        setTitle("SPEED Edit Configurator");
        _affirmPanel.setLayout(new GridBagLayout());

        _restoreButton.setText("Restore...");
        // Without the checkbox this rebuilds the panels from the current XML, dropping widget
        // edits that OK has not yet written. With it, restoreConfigXML stores the factory XML into
        // the configuration at this point, before either OK or Cancel. The checkbox is cleared
        // after every click.
        _restoreButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (_config != null)
                    initPanels(_toFactory.isSelected());
                _toFactory.setSelected(false);
            }
        });

        GridBagConstraints gridBagConstraints1;
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 0.0;
        gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
        _affirmPanel.add(_restoreButton, gridBagConstraints1);
        // The constraints object is reused; raising weightx only for the checkbox lets it take the
        // spare width, which pushes OK and Cancel to the right edge.
        gridBagConstraints1.weightx = 1.0;
        _affirmPanel.add(_toFactory, gridBagConstraints1);

        _OKButton.setText("OK");
        _OKButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Widgets write into their XML nodes only here, so the nodes stay untouched until
                // OK.
                writeToConfig();
                if (_config != null)
                    _config.postChanges();
                setVisible(false);
            }
        });

        GridBagConstraints gridBagConstraints2;
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.anchor = GridBagConstraints.EAST;
        gridBagConstraints2.insets = new Insets(3, 3, 3, 3);
        _affirmPanel.add(_OKButton, gridBagConstraints2);

        _CancelButton.setText("Cancel");
        _CancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Edits remain only in the widgets, which the next showConfig or Restore replaces.
                setVisible(false);
            }
        });

        GridBagConstraints gridBagConstraints3;
        gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.anchor = GridBagConstraints.EAST;
        gridBagConstraints3.insets = new Insets(3, 3, 3, 3);
        _affirmPanel.add(_CancelButton, gridBagConstraints3);

        getContentPane().add(_affirmPanel, BorderLayout.SOUTH);

        _rightSplitside.setLayout(new BorderLayout());

        _Header.setLayout(new BorderLayout());

        _Header.setBackground(Color.blue);
        _Header.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        _Header.setMinimumSize(new Dimension(400, 21));
        _Header.setPreferredSize(new Dimension(400, 21));
        _Header.setRequestFocusEnabled(false);
        _HeaderText.setFont(new Font("Arial", 1, 14));
        _HeaderText.setForeground(new Color(255, 255, 255));
        _HeaderText.setText("TOOLS");
        _HeaderText.setFocusable(false);
        _Header.add(_HeaderText, BorderLayout.CENTER);

        _rightSplitside.add(_Header, BorderLayout.NORTH);

        // Cards are keyed by panel name, the same string the navigation list shows, so
        // _naviListValueChanged can show a card by the selected text.
        _layeredPanel.setLayout(new CardLayout());

        _layeredPanel.setMinimumSize(new Dimension(400, 300));
        _layeredPanel.setPreferredSize(new Dimension(400, 300));
        _rightSplitside.add(_layeredPanel, BorderLayout.CENTER);

        _splitpane.setRightComponent(_rightSplitside);

        // Reads _panelList on each call, so the list reflects whatever initPanels last built.
        _naviList.setModel(new AbstractListModel() {

            public Object getElementAt(int index) {
                return _panelList.get(index).getName();
            }

            public int getSize() {
                return _panelList.size();
            }
        });

        _naviList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        _naviList.setMinimumSize(new Dimension(100, 80));
        _naviList.setPreferredSize(new Dimension(100, 80));
        _naviList.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                _naviListValueChanged(e);
            }
        });

        _leftSplitside.setViewportView(_naviList);

        _splitpane.setLeftComponent(_leftSplitside);

        getContentPane().add(_splitpane, BorderLayout.CENTER);

        pack();
    }//GEN-END:initComponents

    private void _naviListValueChanged(ListSelectionEvent e) {//GEN-FIRST:event__naviListValueChanged
        // The selected value is the panel name, used both as the header caption and as the card
        // key.
        String selectedKey = (String) _naviList.getSelectedValue();
        _HeaderText.setText(selectedKey);
        ((CardLayout) _layeredPanel.getLayout()).show(_layeredPanel, selectedKey);
    }//GEN-LAST:event__naviListValueChanged

    /**
     * Opens the dialog without a configuration: no panels exist, and the null checks keep Restore
     * and OK from touching a configuration.
     */
    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                new ConfigDialog().setVisible(true);
            }
        });
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton _CancelButton;
    private JPanel _Header;
    private JLabel _HeaderText;
    private JButton _OKButton;
    private JPanel _affirmPanel;
    private JPanel _layeredPanel;
    private JScrollPane _leftSplitside;
    private JList _naviList;
    private JButton _restoreButton;
    private JCheckBox _toFactory;
    private JPanel _rightSplitside;
    private JSplitPane _splitpane;
    // End of variables declaration//GEN-END:variables

    private void writeToConfig() {
        int size = _panelList.size();
        for (int n = 0; n < size; n++) {
            // The cast holds because initPanels adds only GenConfigPanel instances.
            GenConfigPanel gcp = ((GenConfigPanel) _panelList.get(n));
            gcp.writeToConfig(_config);
        }
    }

    private void addConfigPanel(JPanel panel) {
        // Card key and list entry both come from getName, which GenConfigPanel sets from the
        // group's caption attribute.
        _layeredPanel.add(panel.getName(), panel);
        _panelList.add(panel);
    }

    private void initPanels(boolean factorySettings) {
        _panelList.clear();
        _layeredPanel.removeAll();

        Document configDoc = null;
        // A factory restore replaces the stored configuration first, so the panels then edit nodes
        // of the factory document.
        if (factorySettings) {
            configDoc = _config.getFactoryConfigXML();
            _config.restoreConfigXML(configDoc);
        } else {
            configDoc = _config.getConfigXML();
        }

        // Selects every group element at any depth, in document order, so a group nested inside
        // another group also gets its own panel.
        String expression = "//group";
        // create an XPath object
        XPath xpath =
                XPathFactory.newInstance().newXPath();

        // Now we use XPath to select all group nodes anywhere in our document
        try {
            NodeList nodes =
                    (NodeList) xpath.evaluate(expression, configDoc, XPathConstants.NODESET);

            for (int i = 0; i < nodes.getLength(); i++) {
                Node gnode = nodes.item(i);
                GenConfigPanel gcp;
                gcp = new GenConfigPanel(gnode);
                addConfigPanel(gcp);
            }

        } catch (Exception e) {
        	// Any failure here, including one thrown while building a panel, is only printed;
        	// panels added before it stay in the dialog.
        	e.printStackTrace();
        }
        // Selects the first group so its card and header show; when no panel was built, JList
        // ignores an index beyond the model size.
        _naviList.setSelectedIndex(0);
    }
}
