/*
 * Provides the sorting building block of the filter/sort chain: a small titled panel that shows
 * the chosen numeric database tag and sort direction, with an edit button that opens a modal
 * dialog. The block's whole state is one selected DBTag and an ascending flag. setValues, the
 * dialog's OK path and getCopy all change that state and then rebuild the label through
 * updateDisplayString. getParameterResult turns the state into a map for transfer, and changes
 * made by the dialog or by setValues' fallback are reported to the content policy through
 * structureChanged. Instances built as drag-drop templates show disabled controls and add the
 * block itself as mouse and mouse-motion listener on the button.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.filtersortertools;

import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.DBTag;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.DBTagProvider;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.DBTagRelationEnum;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.DBTagTypeEnum;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.EscapeCloseDialog;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.ParentFrameGetter;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.StringUtils;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * BuildingBlock fuer Sortierung
 *
 */
public class BuildingBlockSorter extends BuildingBlockBase
{
    /**
     * The titled inner panel is placed into the base block's draw panel. _layout and _gbc are kept
     * as fields because init positions each child by setting its constraints on the layout before
     * adding it.
     */
    private JPanel _panel;
    private GridBagLayout _layout;
    private GridBagConstraints _gbc;
    private JLabel _displayLabel;
    private JButton _configButton;

    // Tag zum Zugriff auf Datenbank
    private DBTag _theSelectedTag = null;
    // true = aufsteigender Eintrag
    private boolean _ascending = true;


    /**
     * Builds a placed block. init(false) picks the first available tag and writes it into the
     * label right away.
     */
    public BuildingBlockSorter(final DataFlowElement parentPane, BuildingBlockPane theBuildingBlockPane, IMouseListenerGetter mlGetter)
    {
        super(parentPane, theBuildingBlockPane,mlGetter);
        init(false);
    }

    /**
     * isDragDropElement goes both to the base class and to init, which then keeps the placeholder
     * label text and disables the label and the button.
     */
    public BuildingBlockSorter(final DataFlowElement parentPane, BuildingBlockPane theBuildingBlockPane, boolean isDragDropElement, IMouseListenerGetter mlGetter)
    {
        super(parentPane, theBuildingBlockPane, isDragDropElement,mlGetter);
        init(isDragDropElement);
    }


    /** setzt Tag und Sortierrichtung neu und aktualisiert die Anzeige */
    private void setDBTag(DBTag newSelectedTag, final boolean ascending)
    {
        // Both fields must be set before updateDisplayString runs, because that method reads them
        // to build the label text.
        _theSelectedTag = newSelectedTag;
        _ascending = ascending;
        updateDisplayString();
    }

    /**
    *  Methode zum Setzen der Werte im DataFlowElement
    * @param dicCondition Metacode-Condition
    * @param sort Sortierrichtung (true = aufsteigend, false = absteigend)
    */
    public void setValues(String dicCondition, boolean sort)
    {
        DBTag tag;

        // dicCondition is looked up as a tag. Any exception from the lookup is handled as
        // "condition not found".
        try
        {
            tag = _theBuildingBlockPane.getTags().getTagProvider().getTag(dicCondition);
        }
        catch (Exception e)
        {
            // Entsprechende dic-condition nicht gefunden
            tag = _theBuildingBlockPane.getTags().getTagProvider().getTags(DBTagRelationEnum.CODE, DBTagTypeEnum.NUMERIC, 5, -5, true, true)[0];
            // The fallback takes element 0 of the numeric code tags, so this path needs at least
            // one such tag. The label is refreshed from the fields as they still stand, and the
            // policy is told the structure changed, because the stored condition will differ from
            // the requested one.
            updateDisplayString();
            // Struktur hat sich veraendert
            _theBuildingBlockPane.getContentPolicy().structureChanged();
        }

        // Applies the found or fallback tag together with the requested direction and redraws the
        // label, so the label ends up matching the stored values.
        setDBTag(tag, sort);
    }



    /**
     * The order of steps matters: the panel and its children are built first, then the default tag
     * is taken from the merged list, and only then is the label filled, because
     * updateDisplayString needs a non-null tag.
     */
    private void init(boolean isDragDropElement)
    {
        // Layout vorbereiten
        _layout = new GridBagLayout();
        _panel = new JPanel(_layout);
        _gbc = new GridBagConstraints();
        this.getDrawPanel().add(_panel);
        // Panel mit Titel versehen
        _panel.setBorder(BorderFactory.createTitledBorder(_theBuildingBlockPane.getProps().getText("TX_SF_SORTER")));
        // The preferred size is fixed at 200 by 70 rather than computed from the children. The
        // label text itself is limited by the 35-character cut in updateDisplayString.
        _panel.setPreferredSize(new Dimension(200, 70));

        // Erzeuge Labels und uebrige Komponoenten
        _displayLabel = new JLabel(_theBuildingBlockPane.getProps().getText("TX_SF_FIELD") + "...");
        _configButton = new JButton(new ImageIcon(_theBuildingBlockPane.getProps().getImage("IMG_SF_EDIT")));

        // The block itself receives the button's mouse events. Template blocks also receive motion
        // events, so drags that start over the button are seen by the block too.
        _configButton.addMouseListener(this);
        if (isDragDropElement)
        {
            // bei Drag-Elementen Maus-Events gezielt weiterleiten
            _configButton.addMouseMotionListener(this);
        }
        else
        {
            _configButton.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }

        // ...und ordne sie an
        _gbc.insets = new Insets(2, 2, 2, 2);
        // Label sits in column 0, row 0, and the button directly below it in row 1, each with a
        // 2-pixel inset.
        _gbc.gridy = 0;
        _gbc.gridx = 0;
        _layout.setConstraints(_displayLabel, _gbc);
        _panel.add(_displayLabel);
        _gbc.gridy++;
        _layout.setConstraints(_configButton, _gbc);
        _panel.add(_configButton);

        _configButton.addActionListener(new ConfigButtonListener());


        // nur numerische Code-Tags und numerische Enum-Code-Tags verwenden
        DBTag[] tags1 = _theBuildingBlockPane.getTags().getTagProvider().getTags(DBTagRelationEnum.CODE, DBTagTypeEnum.NUMERIC, 5, -5, true);
        // The candidate list holds all numeric code tags followed by all numeric enum code tags.
        // Only element 0 is used here, so an enum tag becomes the default only when there is no
        // plain numeric tag.
        DBTag[] tags2 = _theBuildingBlockPane.getTags().getTagProvider().getTags(DBTagRelationEnum.CODE, DBTagTypeEnum.NUMERIC_ENUM, 5, -5, true);
        DBTag[] tags = new DBTag[tags1.length + tags2.length];

        for (int i = 0; i < tags1.length; i++)
        {
            tags[i] = tags1[i];
        }
        // tags2 is appended at offset tags1.length. With 4 numeric and 2 enum tags, for example,
        // the enum tags land at indices 4 and 5.
        for (int i = 0; i < tags2.length; i++)
        {
            tags[i + tags1.length] = tags2[i];
        }

        // Standard-Tag
        if (tags.length > 0)
        {
            // With an empty list the tag stays null. updateDisplayString and getParameterResult
            // both dereference it, so they need a tag set first.
            _theSelectedTag = tags[0];
        }


        // Anzeige nur fuer platzierte Elemente aktualisieren
        if (!isDragDropElement && _theSelectedTag != null)
        {
            updateDisplayString();
        }

        // wir muessen hier schauen wegen DragDrop Elementen
        if (isDragDropElement)
        {
            // Template blocks show a disabled label and button, with a hand cursor over the
            // button.
            _displayLabel.setEnabled(false);
            _configButton.setEnabled(false);
            _configButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
        }


    }


    /**
     * Builds "<tag display> (<direction text>)". The 35-character limit applies to the combined
     * string, not to the tag name alone.
     */
    private void updateDisplayString()
    {
        // Kurzanzeige fuer neue Condition setzen
        String ascendingString = _theBuildingBlockPane.getProps().getText("TX_SF_ASCENDING");
        // Both direction texts are looked up on every call, using the same keys as ConfigDialog.
        String descendingString = _theBuildingBlockPane.getProps().getText("TX_SF_DESSCENDING");
        String descendanceString;
        if (_ascending)
        {
            descendanceString = "(" + ascendingString + ")";
        }
        else
        {
            descendanceString = "(" + descendingString + ")";
        }
        String displayString = StringUtils.ShortenString(_theSelectedTag.getDisplay() + " " + descendanceString, 35);

        _displayLabel.setText(displayString);
    }



    protected SetupBox getCopy()
    {
        // The copy is a placed block whose parent element is this block and which uses the same
        // mouse-listener source. setDBTag then overrides the default tag that the copy's init
        // picked and refreshes its label.
        BuildingBlockSorter returnSorter = new BuildingBlockSorter(this, getBuildingBlockPane(), false, getML());
        // setze selben Startzustand
        returnSorter.setDBTag(_theSelectedTag, _ascending);

        return returnSorter;
    }


    /**
    * Konvertiert den aktuellen Zustand des Elements in einen Wert,
    * der uebertragen werden kann
    *
    * @return Rueckgabewert fuer Parameter-String
    */
    public Object getParameterResult()
    {
        // Values are Short objects. Using Constants, an ascending block yields {Type=2, SortDir=0,
        // Condition=tag string} and a descending one yields SortDir=1. Condition is read from the
        // selected tag, so a tag must be set.
        HashMap resMap = new HashMap();
        resMap.put("Type", new Short((short)Constants.TYPE_SORTER));
        resMap.put("SortDir", new Short(_ascending ? (short)Constants.SORT_ASCENDING : (short)Constants.SORT_DESCENDING));
        resMap.put("Condition", _theSelectedTag.getTag());

        return resMap;
    }

    public boolean hasParallelCapability()
    {
        return false;
    }


    /**
     * The base class is updated first. The button is then enabled only when the block is enabled
     * and is not the master box, so a master box keeps its button disabled even inside an enabled
     * pane.
     */
    public void setEnabled(boolean enabled)
    {
        // rufe zuerst parent Methode auf
        super.setEnabled(enabled);

        _configButton.setEnabled(enabled && !isMasterBox());
    }


    /** interne Klasse, ActionListener fuer Button zum Konfigurieren der Sortierung */
    private class ConfigButtonListener implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            Frame parent = ParentFrameGetter.getParentFrame(BuildingBlockSorter.this);
            // The dialog is seeded with the block's current tag and direction.
            ConfigDialog configDiag = new ConfigDialog(parent, _theSelectedTag, _ascending);
            // Because the dialog is modal, setVisible(true) below blocks until OK or Cancel hides
            // it; only after that is the result read.
            configDiag.setModal(true);
            // Puts the dialog's top-left corner at the button's lower-right screen corner. For
            // example, a 24x24 button at screen position (100, 50) places it at (124, 74).
            configDiag.setLocation(_configButton.getLocationOnScreen().x + _configButton.getWidth(), _configButton.getLocationOnScreen().y + _configButton.getHeight());
            configDiag.setVisible(true);

            // pruefe, ob erfolgreich...
            if (!configDiag.wasCanceled())
            {
                // uebernimm neue Tags
                _theSelectedTag = configDiag.getSelectedDTag();
                // On OK, the dialog's copies of tag and direction replace the block's own. The
                // label is rebuilt and the policy is notified, even if the same values were picked
                // again.
                _ascending = configDiag.getSelectedAscendance();

                // aktualisiere DisplayString
                updateDisplayString();

                // Struktur aenderte sich
                _theBuildingBlockPane.getContentPolicy().structureChanged();
            }
        }

    }





    /** interne Klasse fuer den ConfigDialog */
    private class ConfigDialog extends EscapeCloseDialog
    {
        // Zeugs fuer Layout
        private GridBagLayout _layout;
        private GridBagConstraints _gbc;

        // UI-Komponenten
        private JLabel _fieldLabel;
        private JComboBox _dbTagSelectionCombo;
        private JRadioButton _ascendingButton;
        private JRadioButton _descendingButton;
        private ButtonGroup _buttonGroup;
        private JButton _okButton;
        private JButton _cancelButton;

        // waehlter Tag
        private DBTag _theSelectedTag = null;
        // true = aufsteigender Eintrag
        private boolean _ascending = true;
        // wurde abgebrochen
        private boolean _canceled = true;

        /**
         * The dialog's _theSelectedTag and _ascending shadow the block's fields of the same name,
         * so every listener below edits only the dialog's copies. _canceled starts as true and
         * only the OK button clears it, so any other way of closing reports a cancel.
         */
        public ConfigDialog(Frame owner, DBTag selectedTag, boolean selectedAscending)
        {
            super(owner);


            // The direction is copied now so the radio buttons can start from it. The tag is
            // resolved later from the combo's selection.
            _ascending = selectedAscending;
            Container cont = getContentPane();
            // erzeuge GridBagLayout
            _layout = new GridBagLayout();
            _gbc = new GridBagConstraints();
            _gbc.insets = new Insets(2, 2, 2, 2);
            _gbc.anchor = GridBagConstraints.WEST;
            cont.setLayout(_layout);


            // Tag von Datenbank ermitteln.
            DBTagProvider tagProvider = _theBuildingBlockPane.getTags().getTagProvider();

            String ascendingString = _theBuildingBlockPane.getProps().getText("TX_SF_ASCENDING");
            String descendingString = _theBuildingBlockPane.getProps().getText("TX_SF_DESSCENDING");
            String fieldString = _theBuildingBlockPane.getProps().getText("TX_SF_FIELD");


            // Erzeuge UI-Komponenten
            _fieldLabel = new JLabel(fieldString + ":");
            // Unlike in init, these calls pass a sixth argument of true, so this list may differ
            // from the one init took its default from. Numeric tags again come first and enum tags
            // after them.
            DBTag[] tags1 = tagProvider.getTags(DBTagRelationEnum.CODE, DBTagTypeEnum.NUMERIC, 5, -5, true, true);
            DBTag[] tags2 = tagProvider.getTags(DBTagRelationEnum.CODE, DBTagTypeEnum.NUMERIC_ENUM, 5, -5, true, true);
            DBTag[] tags = new DBTag[tags1.length + tags2.length];
            for (int i = 0; i < tags1.length; i++) tags[i] = tags1[i];
            for (int i = 0; i < tags2.length; i++) tags[i + tags1.length] = tags2[i];

            // A JComboBox built from a non-empty array starts with its first item selected.
            _dbTagSelectionCombo = new JComboBox(tags);

            _ascendingButton = new JRadioButton(ascendingString);
            _ascendingButton.setSelected(_ascending);
            _descendingButton = new JRadioButton(descendingString);
            _descendingButton.setSelected(!_ascending);

            _buttonGroup = new ButtonGroup();
            _buttonGroup.add(_ascendingButton);
            _buttonGroup.add(_descendingButton);

            // Listener anhaengen
            _dbTagSelectionCombo.addItemListener(
                new ItemListener()
                {
                    // The combo fires DESELECTED for the old item and then SELECTED for the new
                    // one. The field is written on both, so it ends on the newly selected item.
                    public void itemStateChanged(ItemEvent ie)
                    {
                        DBTag selectedTag = (DBTag)ie.getItem();
                        _theSelectedTag = selectedTag;
                    }
                }
            );

            _ascendingButton.addActionListener(
                new ActionListener()
                {
                    // Each radio listener derives the flag from its own button's state. Because
                    // the ButtonGroup allows only one selection, clicking either one leaves
                    // _ascending matching the ascending button.
                    public void actionPerformed(ActionEvent ae)
                    {
                        if (_ascendingButton.isSelected())
                        {
                            _ascending = true;
                        }
                        else
                        {
                            _ascending = false;
                        }
                    }
                }
            );

            _descendingButton.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent ae)
                    {
                        if (_descendingButton.isSelected())
                        {
                            _ascending = false;
                        }
                        else
                        {
                            _ascending = true;
                        }
                    }
                }
            );
            // A tag not contained in the list is ignored by the non-editable combo, which leaves
            // the first item selected. A null tag skips the call entirely.
            if (selectedTag != null)
            {
                _dbTagSelectionCombo.setSelectedItem(selectedTag);
            }
            // Reading the selection directly sets the field even when no item event fired, for
            // example when selectedTag is null or not in the list. It is null only when the list
            // is empty.
            _theSelectedTag = (DBTag)_dbTagSelectionCombo.getSelectedItem();


            // Buttons
            _okButton = new JButton(_theBuildingBlockPane.getProps().getText("TX_SF_OK"));
            _cancelButton = new JButton(_theBuildingBlockPane.getProps().getText("TX_SF_CANCEL"));

            // ...und ordne sie an
            _gbc.gridy = 0;
            _gbc.gridx = 0;
            // Label, combo and both radio buttons span two columns in rows 0 to 3. OK and Cancel
            // share the next row in columns 0 and 1.
            _gbc.gridwidth = 2;

            _layout.setConstraints(_fieldLabel, _gbc);
            cont.add(_fieldLabel);
            _gbc.gridy++;

            _layout.setConstraints(_dbTagSelectionCombo, _gbc);
            cont.add(_dbTagSelectionCombo);
            _gbc.gridy++;

            _layout.setConstraints(_ascendingButton, _gbc);
            cont.add(_ascendingButton);
            _gbc.gridy++;

            _layout.setConstraints(_descendingButton, _gbc);
            cont.add(_descendingButton);

            _gbc.gridwidth = 1;
            _gbc.gridy++;

            _layout.setConstraints(_okButton, _gbc);
            cont.add(_okButton);
            _gbc.gridx++;

            _layout.setConstraints(_cancelButton, _gbc);
            cont.add(_cancelButton);

            // Listener anhaengen
            _okButton.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        // Hiding the dialog ends the modal setVisible(true) call in
                        // ConfigButtonListener, which then checks wasCanceled.
                        _canceled = false;
                        setVisible(false);
                    }
                }
            );

            _cancelButton.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        _canceled = true;
                        setVisible(false);
                    }
                }
            );

            // pack sizes the dialog to its laid-out components, and resizing is then turned off so
            // it keeps that size.
            pack();
            setResizable(false);
        }

        /**
         * These return the dialog's working values. The caller uses them only when wasCanceled is
         * false.
         */
        public DBTag getSelectedDTag()
        {
            return _theSelectedTag;
        }

        public boolean getSelectedAscendance()
        {
            return _ascending;
        }

        public boolean wasCanceled()
        {
            return _canceled;
        }


    }

}

// END OF FILE BuildingBlockSorter.java----------------
