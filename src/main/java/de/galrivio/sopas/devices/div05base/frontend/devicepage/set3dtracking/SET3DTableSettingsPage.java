/*
 * Lets the user pick which table columns are shown, with one check box per available head. The
 * controls are built before the layout. load ticks the boxes whose indices are in
 * settings.selectedTableHeads, and store writes the ticked indices back as a new array and asks
 * the view to refresh.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.set3dtracking;

import de.galrivio.sopas.dialogs.AbstractPropertyPage;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * Properties page allowing the user to select the columns displayed in the
 * table.
 */
public class SET3DTableSettingsPage extends AbstractPropertyPage {

    private static final long serialVersionUID = -5752067136109678743L;
    private JLabel headerLabel, viewLabel; // Differentiated labels for table
    // head text and the possibility to
    // muster
    private final int tableComponents; // Total number of table heads to be
    // offered
    private JLabel[] tableLabel; // Identification name of the table head - each
    // array entry corresponds to one row of this page
    private JCheckBox[] tableCheckBoxes; // Check box list-enabling the column
    // display/omission
    private final SET3DSettings settings;

    private final SET3DVRview vrview;

    /**
     * Constructor.
     * 
     * @param settings
     *            - the settings object containing all user settings
     * @param vrview
     *            - the view that needs to be refreshed when the settings change
     */
    public SET3DTableSettingsPage(SET3DSettings settings, SET3DVRview vrview) {
	super(settings.res.getText("TX_3DTRACKING_TABLE"));
	this.settings = settings;
	this.vrview = vrview;
	// Fixed at construction; the number of labels and check boxes created later always equals it.
	tableComponents = settings.resTableComponents.length;
    }

    /** Sets up the display the user has been offered to modify the settings. */
    protected void createControls() {
	// Identification name muster
	headerLabel = new JLabel(settings.res
		.getText("TX_3DTRACKING_TABLEHEAD"));
	// divide into title header and selection mark
	viewLabel = new JLabel(settings.res.getText("TX_3DTRACKING_SHOW"));
	// initialize the table rows
	tableLabel = new JLabel[tableComponents];
	tableCheckBoxes = new JCheckBox[tableComponents];
	for (int i = 0; i < tableComponents; i++) {
	    tableLabel[i] = new JLabel(settings.res
		    .getText(settings.resTableComponents[i]));
	    tableCheckBoxes[i] = new JCheckBox();
	    // All boxes start unticked; load marks the selected ones.
	    tableCheckBoxes[i].setSelected(false);
	}
    }

    /** Arranges the elements in a grid bag. */
    protected void createLayout() {
	setLayout(new GridBagLayout());

	GridBagConstraints gbc = new GridBagConstraints();

	gbc.anchor = GridBagConstraints.LINE_START;
	gbc.insets = new Insets(8, 10, 8, 10);
	// create row headings
	gbc.gridx = 0;
	gbc.gridy = 0;
	add(headerLabel, gbc);
	gbc.gridx = 1;
	gbc.gridy = 0;
	add(viewLabel, gbc);
	// add separator
	gbc.gridx = 0;
	gbc.gridy = 1;
	// The separator spans both columns; the loop resets gridwidth to 1 for the rows below.
	gbc.gridwidth = 2;
	add(new JSeparator(SwingConstants.HORIZONTAL), gbc);
	// display the rows to be selected
	for (int i = 0; i < tableComponents; i++) {
	    // Header name
	    gbc.gridx = 0;
	    // Rows start at 2 because row 0 holds the headings and row 1 the separator.
	    gbc.gridy = i + 2;
	    gbc.gridheight = 1;
	    gbc.gridwidth = 1;
	    add(tableLabel[i], gbc);
	    // and still display check box
	    gbc.gridx = 1;
	    gbc.gridy = i + 2;
	    gbc.gridheight = 1;
	    gbc.gridwidth = 1;
	    add(tableCheckBoxes[i], gbc);
	}
    }

    /** Makes the enabling specifications to be modifiable in the dialog. */
    protected void load() {
	// Each stored head value must be an index below tableComponents, and createControls must have
	// run before this.
	for (int i = 0; i < settings.selectedTableHeads.length; i++)
	    tableCheckBoxes[settings.selectedTableHeads[i]].setSelected(true);
    }

    /** Stores the desired settings and refreshes the view. */
    protected void store() {
	ArrayList auxarray = new ArrayList();
	// Indices are collected in ascending order, so columns appear in head order regardless of the
	// order they were ticked; for example, ticking 6 then 0 gives {0, 6}.
	for (int i = 0; i < tableComponents; i++)
	    if (tableCheckBoxes[i].isSelected())
		auxarray.add(Integer.valueOf(i));
	int[] list = new int[auxarray.size()];
	Iterator iterator = auxarray.iterator();
	int i = 0;
	while (iterator.hasNext()) {
	    list[i] = ((Integer) iterator.next()).intValue();
	    i++;
	}
	// A new array object, which SET3DTable detects by reference and answers by rebuilding its
	// header.
	settings.selectedTableHeads = list;
	// Re-applies the view's current selection as the refresh step after the change.
	vrview.setSelectedObject(vrview.getSelectedObject());
    }

    public String getHelpItemId() {
	// No help item is linked to this page.
	return null;
    }
}
