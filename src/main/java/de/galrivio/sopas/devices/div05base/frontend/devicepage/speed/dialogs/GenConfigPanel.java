/*
 * Builds a scrollable form from one configuration group node, turning each child element, by its
 * tag name, into a spinner, checkbox, text field, text area, titled sub-panel or page list. Every
 * editable widget is recorded together with the node it came from. writeToConfig later copies each
 * widget's value back into that node's text. Border and pagelist elements recurse through the same
 * dispatch, so their widgets also land in the shared pair list.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.dialogs;

import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.config.SpeedEditorConfig;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Panel generated from a configuration group node; each child element
 * becomes an editing component bound to its node.
 */
public class GenConfigPanel extends JPanel {

    /**
     * Collects pairs from every nesting level, including border and pagelist children, so one
     * writeToConfig call covers the whole group.
     */
    private List<NCPair> _nodeComponentPairs = new ArrayList<NCPair>();
    private JScrollPane _scrollpanel;

    public GenConfigPanel(Node root) {
        super();
        this.setLayout(new BorderLayout());
        // The caption becomes the component name that ConfigDialog uses as list entry and card
        // key, so the root must carry a caption attribute.
        setName(GetAttribute(root, "caption"));
        _scrollpanel = new JScrollPane();
        JPanel configpanel = buildPane(root);
        _scrollpanel.setViewportView(configpanel);
        this.add(_scrollpanel, BorderLayout.CENTER);
    }

    private JPanel buildPane(Node bottom) {
        JPanel configpanel;
        configpanel = new JPanel();
        // Child nodes include the whitespace text between elements; those fall through
        // addConfigPaneElement without taking a row.
        NodeList nChilds = bottom.getChildNodes();

        configpanel.setLayout(new GridBagLayout());
        GridBagConstraints g;
        g = new GridBagConstraints();
        g.insets = new Insets(10, 10, 10, 10);

        int yPosition = 0;

        for (int n = 0; n < nChilds.getLength(); n++) {
            Node child = nChilds.item(n);
            // The add methods change fill and weightx on the shared constraints, so both are reset
            // for each child. weighty is not reset, so after a textarea or pagelist the following
            // rows of the same pane keep weighty 1.0.
            g.fill = GridBagConstraints.HORIZONTAL;
            g.weightx = 1.0;
            yPosition = addConfigPaneElement(configpanel, g, yPosition, child);
        }
        return configpanel;
    }

    /**
     * Returns the next free row, and every element takes a row even when its tag is unknown. For
     * an int element, a whitespace text node and a bool element, the rows are 0 and 1 and the
     * result is 2.
     */
    private int addConfigPaneElement(JPanel configpanel, GridBagConstraints g, int yPosition, Node node) {
        short nodeType = node.getNodeType();
        String name = node.getNodeName();
        if (nodeType == Node.ELEMENT_NODE) {
            g.gridy = yPosition++;

            if (name.equals("int")) {
                addIntComp(node, g, configpanel);
            } else if (name.equals("bool")) {
                addBoolComp(node, g, configpanel);
            } else if (name.equals("string")) {
                addStringComp(node, g, configpanel);
            } else if (name.equals("textarea")) {
                addTextAreaComp(node, g, configpanel);
            } else if (name.equals("border")) {
                addBorderComp(node, g, configpanel);
            } else if (name.equals("pagelist")){
                addPagelistComp(node,g,configpanel);
            }
        }
        return yPosition;
    }

    private void addPagelistComp(Node node, GridBagConstraints g,
            JPanel configpanel) {
        g.gridwidth = 2;
        g.gridx = 0;
        g.weightx = 1.0;
        g.weighty = 1.0;
        g.fill = GridBagConstraints.BOTH;
        // Each element child gets its own panel, starting at row 0 with default constraints, and
        // is handed to the page list under its caption.
        PageList l = new PageList();
        NodeList children = node.getChildNodes();
        for (int i = 0 ; i < children.getLength() ; i++)
        {
            Node fieldnode = children.item(i);
            if (fieldnode.getNodeType() == Node.ELEMENT_NODE)
            {
                String caption = GetAttribute(fieldnode, "caption");
                JPanel p = new JPanel();
                p.setLayout(new GridBagLayout());
                // The widgets created here register in _nodeComponentPairs like any others, so
                // page list entries are written back too.
                addConfigPaneElement(p, new GridBagConstraints(), 0, fieldnode);
                l.addListNode(caption, p);
            }
        }
        configpanel.add(l, g);
    }

    private void addTextAreaComp(Node node, GridBagConstraints g,
            JPanel configpanel) {
            g.gridwidth = 1;
            String value = "";
            JTextArea textarea = new JTextArea();
            g.gridx = 0;
            g.weightx = 1.0;
            g.weighty = 1.0;
            g.fill = GridBagConstraints.BOTH;
            // Spanning both columns with weighty 1.0 lets the area take the spare width and
            // height.
            g.gridwidth = 2;
            // An empty element gives an empty text area, whereas the string, bool and int handlers
            // need a text child.
            if (node.hasChildNodes())
            {
                value = node.getFirstChild().getNodeValue();
            }
            textarea.setText(value);
            textarea.setName(GetAttribute(node, "caption"));
            _nodeComponentPairs.add(new NCPair(node, textarea));
            configpanel.add(textarea, g);

    }

    private String GetAttribute (Node node,String attrib)
    {
        // Throws NullPointerException when the node lacks the attribute, since getNamedItem then
        // returns null.
        return node.getAttributes().getNamedItem(attrib).getNodeValue();
    }
    private void addBorderComp(Node node, GridBagConstraints g, JPanel configpanel)
    {
        g.gridwidth = 2;
        g.gridx = 0;
        g.weightx = 1.0;
        // Recurses with fresh row numbering inside the nested panel, which spans both the label
        // and value columns of the outer one.
        JPanel newPanel = buildPane(node);
        String caption = GetAttribute(node, "caption");
        newPanel.setBorder (new TitledBorder(caption));
        configpanel.add(newPanel, g);
    }

    private void addStringComp(Node node, GridBagConstraints g, JPanel configpanel) {
        g.gridwidth = 1;
        JLabel label = new JLabel();
        JTextField text = new JTextField();
        label.setText(GetAttribute(node, "caption"));
        g.gridx = 0;
        // Label and field split the spare width 0.2 to 0.8, so the field gets four times as much.
        g.weightx = 0.2;
        configpanel.add(label, g);

        g.gridx = 1;
        g.weightx = 0.8;
        // Needs a text child; an empty element has no first child and fails here.
        String value = node.getFirstChild().getNodeValue();
        text.setText(value);
        _nodeComponentPairs.add(new NCPair(node, text));
        configpanel.add(text, g);
    }

    private void addBoolComp(Node node, GridBagConstraints g, JPanel configpanel) {
        g.gridwidth = 1;
        g.gridx = 0;
        g.weightx = 1.0;
        String caption = GetAttribute(node, "caption");
        JCheckBox CB = new JCheckBox(caption);
        // Only the trimmed text "1" checks the box: " 1 " checks it, while "true" or "0" leave it
        // clear.
        String val = node.getFirstChild().getNodeValue().trim();
        _nodeComponentPairs.add(new NCPair(node, CB));
        CB.setSelected(val.equals("1"));
        configpanel.add(CB, g);
    }

    private void addIntComp(Node node, GridBagConstraints g, JPanel configpanel) {
        g.gridwidth = 1;

        JLabel label = new JLabel();
        JSpinner spinner = new JSpinner();
        label.setText(GetAttribute(node, "caption"));
        g.gridx = 0;
        g.weightx = 0.2;
        configpanel.add(label, g);

        g.gridx = 1;
        g.weightx = 0.8;
        _nodeComponentPairs.add(new NCPair(node, spinner));
        String value = node.getFirstChild().getNodeValue().trim();
        // Parses decimal text; a non-numeric value throws NumberFormatException out of the
        // constructor, where ConfigDialog.initPanels catches it. A default JSpinner holds Integer
        // values, which the cast in syncronize relies on.
        spinner.setValue(new Integer(value));
        configpanel.add(spinner, g);
    }

    /**
     * Values go into the DOM nodes this panel was built from; ConfigDialog calls postChanges
     * afterwards to make them take effect.
     */
    public void writeToConfig(SpeedEditorConfig config) {
        for (int i = 0; i < _nodeComponentPairs.size(); i++) {
            NCPair pair = _nodeComponentPairs.get(i);
            pair.syncronize();
        }
    }

    private class NCPair {

        private Node _node;
        private Component _component;

        public NCPair(Node node, Component nodeComp) {
            _node = node;
            _component = nodeComp;
        }

        /**
         * Turns the widget state into text: the spinner number in decimal, field and area text as
         * typed, and a checkbox as "1" or "0".
         */
        public void syncronize() {
            String value = "";
            if (_component instanceof JSpinner) {
                value = ((Integer) ((JSpinner) _component).getValue()).toString();
            } else if (_component instanceof JTextField) {
                JTextField tf = ((JTextField) _component);
                value = tf.getText();
            } else if (_component instanceof JCheckBox) {
                JCheckBox cb = ((JCheckBox) _component);
                value = cb.isSelected() ? "1":"0";
            } else if (_component instanceof JTextArea) {
                value = ((JTextArea) _component).getText();
            }
            // An empty element has no text child yet, so one is created to hold the value;
            // otherwise getFirstChild below would return null.
            if (!_node.hasChildNodes()) {
                Text text = _node.getOwnerDocument().createTextNode(value);
                _node.appendChild(text);
            }
            _node.getFirstChild().setNodeValue(value);
        }
    }
}
