/*
 * Builds a property page that edits how the 3D tracking view draws barcodes: a master show
 * checkbox, tolerance and ring checkboxes, geometry and texture combo boxes and a color button.
 * createControls and createLayout build the widgets. load copies values from the shared
 * SET3DSettings into them. store writes changed values back and rebuilds the barcode appearances
 * in the view. Combo entries are localized texts that getStringID and getString translate to and
 * from the integer IDs kept in the settings.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.set3dtracking;

import de.galrivio.sopas.dialogs.AbstractPropertyPage;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * SettingsPage to set whether and how barcodes are drawn.
 */
public class SET3DBarcodeSettingsPage extends AbstractPropertyPage implements ActionListener
{
	private static final long serialVersionUID = 4329752510648905671L;

	// Barcode Element
	private JCheckBox viewBarcodeCB;
	private JComboBox barcodeGeomCB;
	private JComboBox barcodeTextureCB;
	private JCheckBox viewBCToleranceCB;
	private JCheckBox viewBCRingCB;

	private JLabel barcodeLabel;
	private JLabel textureLabel;
	private JLabel toleranceLabel;
	private JLabel ringLabel;
	private JLabel barcodeAppLabel;
	private JLabel barcodeColorLabel;
	private SET3DSelectColorButton selectBarcodeColor;
	private JPanel barcodePane;

	private final SET3DSettings settings;
	private final SET3DVRview vrview;
	/**
	 * Localized texts that are both combo box items and lookup keys for getStringID, so they must
	 * differ from one another; they stay null until createControls runs.
	 */
	private String cubeGeom, flatGeom, crossGeom, noneText, bc1dText, bc2dText;

	public SET3DBarcodeSettingsPage(SET3DSettings settings, SET3DVRview vrview)
	{
		super(settings.res.getText("TX_3DTRACKING_BARCODE"));
		this.settings = settings;
		this.vrview = vrview;
	}

	protected void createControls()
	{

		// The barcode text is the base of the 1D and 2D texture entries and of several labels; for
		// example a base text B gives the items "1D-B" and "2D-B".
		String res = settings.res.getText("TX_3DTRACKING_BARCODE");

		cubeGeom = settings.res.getText("TX_3DTRACKING_CUBE");
		flatGeom = settings.res.getText("TX_3DTRACKING_FLAT");
		crossGeom = settings.res.getText("TX_3DTRACKING_CROSS");
		noneText = settings.res.getText("TX_3DTRACKING_NONE");
		bc1dText = "1D-" + res;
		bc2dText = "2D-" + res;

		selectBarcodeColor = new SET3DSelectColorButton(settings.res.getText("TX_3DTRACKING_SELECT") + " " + res + " " + settings.res.getText("TX_3DTRACKING_COLOR") + "!", SET3DParams.bigButtonSize);

		viewBarcodeCB = new JCheckBox();
		viewBarcodeCB.addActionListener(this);
		viewBCToleranceCB = new JCheckBox();
		viewBCRingCB = new JCheckBox();

		barcodeTextureCB = new JComboBox();
		barcodeTextureCB.addItem(noneText);
		barcodeTextureCB.addItem(bc1dText);
		barcodeTextureCB.addItem(bc2dText);

		barcodeGeomCB = new JComboBox();
		// The geometry combo needs this listener so that choosing the cross geometry can force the
		// texture to none in actionPerformed.
		barcodeGeomCB.addActionListener(this);
		barcodeGeomCB.addItem(cubeGeom);
		barcodeGeomCB.addItem(flatGeom);
		barcodeGeomCB.addItem(crossGeom);

		textureLabel = new JLabel(settings.res.getText("TX_3DTRACKING_TEXTURE"));
		barcodeAppLabel = new JLabel(res + " " + settings.res.getText("TX_3DTRACKING_APPEARANCE"));
		barcodeLabel = new JLabel(res);
		toleranceLabel = new JLabel(settings.res.getText("TX_3DTRACKING_POSTOL"));
		ringLabel = new JLabel("Barcode Ring");

		barcodeColorLabel = new JLabel(res + " " + settings.res.getText("TX_3DTRACKING_COLOR"));
		barcodePane = new JPanel();
		barcodePane.setBorder(BorderFactory.createTitledBorder(""));
	}

	protected void createLayout()
	{
		setLayout(new GridBagLayout());
		GridBagConstraints cons = new GridBagConstraints();
		cons.anchor = GridBagConstraints.LINE_START;
		cons.insets = new Insets(10, 10, 10, 10);

		cons.gridx = 0;
		cons.gridy = 0;
		add(viewBarcodeCB, cons);
		cons.gridx = 1;
		cons.gridy = 0;
		add(barcodeLabel, cons);

		// gridwidth 2 lets the framed pane span both columns of the first row; GridBagLayout skips
		// the unused row 1, so no gap appears.
		cons.gridx = 0;
		cons.gridy = 2;
		cons.gridheight = 2;
		cons.gridwidth = 2;
		add(barcodePane, cons);

		// The inner pane has its own grid, where the texture label and combo sit in column 3 to
		// the right of the appearance label, which spans columns 0 and 1.
		barcodePane.setLayout(new GridBagLayout());
		GridBagConstraints bpcons = new GridBagConstraints();
		bpcons.anchor = GridBagConstraints.LINE_START;
		bpcons.insets = new Insets(10, 10, 10, 10);
		bpcons.gridx = 0;
		bpcons.gridy = 2;
		bpcons.gridwidth = 1;
		barcodePane.add(viewBCToleranceCB, bpcons);
		bpcons.gridx = 1;
		bpcons.gridy = 2;
		bpcons.gridwidth = 2;
		barcodePane.add(toleranceLabel, bpcons);

		bpcons.gridx = 0;
		bpcons.gridy = 3;
		bpcons.gridwidth = 1;
		barcodePane.add(viewBCRingCB, bpcons);
		bpcons.gridx = 1;
		bpcons.gridy = 3;
		bpcons.gridwidth = 2;
		barcodePane.add(ringLabel, bpcons);

		bpcons.gridx = 0;
		bpcons.gridy = 4;
		bpcons.gridwidth = 2;
		barcodePane.add(barcodeAppLabel, bpcons);
		bpcons.gridx = 3;
		bpcons.gridy = 4;
		bpcons.gridwidth = 1;
		barcodePane.add(textureLabel, bpcons);

		bpcons.gridx = 0;
		bpcons.gridy = 5;
		bpcons.gridwidth = 1;
		barcodePane.add(barcodeGeomCB, bpcons);

		bpcons.gridx = 3;
		bpcons.gridy = 5;
		bpcons.gridwidth = 1;
		barcodePane.add(barcodeTextureCB, bpcons);

		bpcons.gridx = 0;
		bpcons.gridy = 6;
		bpcons.gridwidth = 1;
		barcodePane.add(selectBarcodeColor, bpcons);
		bpcons.gridx = 1;
		bpcons.gridy = 6;
		bpcons.gridwidth = 1;
		barcodePane.add(barcodeColorLabel, bpcons);

	}

	protected void load()
	{
		// JCheckBox.setSelected fires no action event, so the explicit setBarcodeEnabled call at
		// the end of load is what applies the enabled state.
		viewBarcodeCB.setSelected(settings.viewBarcodes);
		viewBCToleranceCB.setSelected(settings.viewPosTolerance);
		viewBCRingCB.setSelected(settings.barcodeRing);
		// Selecting the geometry fires the combo's action event, so with the cross geometry
		// actionPerformed sets the texture to none; the final setBarcodeEnabled call re-applies
		// that rule after the stored texture is selected.
		barcodeGeomCB.setSelectedItem(getString(settings.barcodeGeom));
		barcodeTextureCB.setSelectedItem(getString(settings.barcodeAppearance));
		selectBarcodeColor.setBackground(settings.barcodeColor);
		setBarcodeEnabled(viewBarcodeCB.isSelected());
	}

	protected void store()
	{
		boolean needUpdate = false;
		// The three flags are compared as a group, and if any of them differs all three are
		// written back together.
		if (settings.viewBarcodes != viewBarcodeCB.isSelected() || settings.viewPosTolerance != viewBCToleranceCB.isSelected() || settings.barcodeRing != viewBCRingCB.isSelected())
		{
			settings.viewBarcodes = viewBarcodeCB.isSelected();
			settings.viewPosTolerance = viewBCToleranceCB.isSelected();
			settings.barcodeRing = viewBCRingCB.isSelected();
			needUpdate = true;
		}
		// Each change only sets needUpdate, so several changes still cause a single rebuild below.
		if (getStringID((String) barcodeGeomCB.getSelectedItem()) != settings.barcodeGeom)
		{
			settings.barcodeGeom = getStringID((String) barcodeGeomCB.getSelectedItem());
			needUpdate = true;
		}
		if (getStringID((String) barcodeTextureCB.getSelectedItem()) != settings.barcodeAppearance)
		{
			settings.barcodeAppearance = getStringID((String) barcodeTextureCB.getSelectedItem());
			needUpdate = true;
		}
		// The color is written only when the button reports a change, so an untouched button keeps
		// the stored color.
		if (selectBarcodeColor.getColorChanged())
		{
			settings.barcodeColor = selectBarcodeColor.getBackground3f();
			needUpdate = true;
		}
		// Without a view the settings are still stored. With a view, the barcode appearances are
		// rebuilt from the new settings and clearBoxes is called afterwards.
		if (needUpdate && vrview != null)
		{
			vrview.getAppmaker().createBarcodeAppearances();
			System.out.println("updating Barcode");
			vrview.clearBoxes();
		}
	}

	/** Returns the ID that is used for retrieving the relevant help text. */
	public String getHelpItemId()
	{
		// No help text is linked to this page.
		return null;
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource().equals(viewBarcodeCB))
			setBarcodeEnabled(viewBarcodeCB.isSelected());
		if (e.getSource().equals(barcodeGeomCB))
		{
			// With the cross geometry the texture is fixed to none and locked; any other geometry
			// unlocks it only while barcodes are shown.
			if (barcodeGeomCB.getSelectedItem().equals(crossGeom))
			{
				barcodeTextureCB.setSelectedItem(noneText);
				barcodeTextureCB.setEnabled(false);
			}
			else
				barcodeTextureCB.setEnabled(viewBarcodeCB.isSelected());
		}
	}

	/** Maps a combo box text to the geometry or appearance ID stored in the settings. */
	private int getStringID(String name)
	{
		// The IDs mirror the cases in getString, so a value written by store is shown again by
		// load; for example bc2dText maps to 1102 and back.
		if (name.equals(bc1dText))
			return 1101;
		if (name.equals(bc2dText))
			return 1102;
		if (name.equals(noneText))
			return 1103;
		if (name.equals(crossGeom))
			return 20;
		if (name.equals(flatGeom))
			return 22;
		if (name.equals(cubeGeom))
			return 21;
		return 0;
	}

	private String getString(int id)
	{
		switch (id)
		{
		case 1101:
			return bc1dText;
		case 1102:
			return bc2dText;
		case 1103:
			return noneText;
		case 20:
			return crossGeom;
		case 22:
			return flatGeom;
		case 21:
			return cubeGeom;
		}
		return "";
	}

	/**
	 * Enables or disables every dependent control of the barcode section together; the master
	 * checkbox itself is left enabled.
	 */
	public void setBarcodeEnabled(boolean b)
	{
		viewBCToleranceCB.setEnabled(b);
		toleranceLabel.setEnabled(b);
		viewBCRingCB.setEnabled(b);
		ringLabel.setEnabled(b);
		barcodeAppLabel.setEnabled(b);
		textureLabel.setEnabled(b);
		barcodeGeomCB.setEnabled(b);
		barcodeTextureCB.setEnabled(b);
		barcodeColorLabel.setEnabled(b);
		selectBarcodeColor.setEnabled(b);
		// Re-selecting the current index fires the geometry combo's action event. actionPerformed
		// then runs again and locks the texture box if the cross geometry is chosen, undoing the
		// unconditional enable above.
		barcodeGeomCB.setSelectedIndex(barcodeGeomCB.getSelectedIndex());
	}
}
