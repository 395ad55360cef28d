/*
 * Builds a property page for the environment of the 3D tracking view: background, band and ruler
 * colors, and whether band and ruler are shown. load copies these values from the shared
 * SET3DSettings into three color buttons and two checkboxes. store writes changed values back and
 * asks the view to redraw only the affected part. Each of the three groups is checked and
 * refreshed on its own, so changing the ruler does not redraw the background or the band.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.set3dtracking;

import de.galrivio.sopas.dialogs.AbstractPropertyPage;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JSeparator;

/**
 * SettingsPage to set the environment colors (background, band, ruler) and whether band and ruler are drawn
 */
public class SET3DColorSettingsPage extends AbstractPropertyPage
{

	private static final long serialVersionUID = -7004843150891292976L;

	private JLabel backGroundLabel;
	private JLabel bandLabel;
	private JLabel linealLabel;
	private JLabel viewLabel;
	private JLabel colorLabel;
	private SET3DSelectColorButton selectBandColor;
	private SET3DSelectColorButton selectBackGroundColor;
	private SET3DSelectColorButton selectLinealColor;

	private JCheckBox viewLineal;
	private JCheckBox viewBand;
	/**
	 * May be null, in which case store only updates the settings and refreshes no view.
	 */
	private final SET3DVRview vrview;

	private final SET3DSettings settings;

	public SET3DColorSettingsPage(SET3DSettings settings, SET3DVRview vrview)
	{
		super(settings.res.getText("TX_3DTRACKING_ENVIRONMENT"));
		this.settings = settings;
		this.vrview = vrview;
	}

	protected void createControls()
	{
		backGroundLabel = new JLabel(settings.res.getText("TX_3DTRACKING_BACKGROUND"));
		bandLabel = new JLabel(settings.res.getText("TX_3DTRACKING_BAND"));
		linealLabel = new JLabel(settings.res.getText("TX_3DTRACKING_LINEAL"));
		viewLabel = new JLabel(settings.res.getText("TX_3DTRACKING_SHOW"));
		colorLabel = new JLabel(settings.res.getText("TX_3DTRACKING_COLOR"));

		viewBand = new JCheckBox();
		viewLineal = new JCheckBox();

		selectBackGroundColor = new SET3DSelectColorButton(settings.res.getText("TX_3DTRACKING_SELECT") + " " + settings.res.getText("TX_3DTRACKING_BACKGROUND") + " " + settings.res.getText("TX_3DTRACKING_COLOR") + "!", SET3DParams.bigButtonSize);
		selectBandColor = new SET3DSelectColorButton(settings.res.getText("TX_3DTRACKING_SELECT") + " " + settings.res.getText("TX_3DTRACKING_BAND") + " " + settings.res.getText("TX_3DTRACKING_COLOR") + "!", SET3DParams.bigButtonSize);
		selectLinealColor = new SET3DSelectColorButton(settings.res.getText("TX_3DTRACKING_SELECT") + " " + settings.res.getText("TX_3DTRACKING_LINEAL") + " " + settings.res.getText("TX_3DTRACKING_COLOR") + "!", SET3DParams.bigButtonSize);

	}

	protected void createLayout()
	{
		setLayout(new GridBagLayout());
		GridBagConstraints cons = new GridBagConstraints();
		cons.anchor = GridBagConstraints.LINE_START;
		// The grid has three columns: label, show checkbox and color button. The background row
		// has no show checkbox, so its column 1 stays empty.
		cons.insets = new Insets(10, 10, 10, 10);

		// Zeile 1
		cons.gridx = 1;
		cons.gridy = 0;
		add(viewLabel, cons);
		cons.gridx = 2;
		cons.gridy = 0;
		add(colorLabel, cons);

		// Zeile 2
		cons.gridx = 0;
		cons.gridy = 1;
		// The separator spans all three columns. gridheight and gridwidth are reset to 1 in the
		// next row and keep that value for all later rows, because the same constraints object is
		// reused.
		cons.gridheight = 1;
		cons.gridwidth = 3;
		add(new JSeparator(JSeparator.HORIZONTAL), cons);

		// Zeile 3
		cons.gridx = 0;
		cons.gridy = 2;
		cons.gridheight = 1;
		cons.gridwidth = 1;
		add(backGroundLabel, cons);
		cons.gridx = 2;
		cons.gridy = 2;
		add(selectBackGroundColor, cons);

		// Zeile 4
		cons.gridx = 0;
		cons.gridy = 3;
		add(bandLabel, cons);

		cons.gridx = 1;
		cons.gridy = 3;
		add(viewBand, cons);
		cons.gridx = 2;
		cons.gridy = 3;
		add(selectBandColor, cons);

		// Zeile 5
		cons.gridx = 0;
		cons.gridy = 4;
		add(linealLabel, cons);
		cons.gridx = 1;
		cons.gridy = 4;
		add(viewLineal, cons);
		cons.gridx = 2;
		cons.gridy = 4;
		add(selectLinealColor, cons);

	}

	protected void load()
	{
		// The buttons show the stored colors as their backgrounds; store reads them back with
		// getBackground3f.
		selectBackGroundColor.setBackground(settings.backgroundColor);
		selectBandColor.setBackground(settings.bandColor);
		selectLinealColor.setBackground(settings.linealColor);
		viewBand.setSelected(settings.viewBelt);
		viewLineal.setSelected(settings.viewRuler);
	}

	protected void store()
	{
		if (selectBackGroundColor.getColorChanged())
		{
			settings.backgroundColor = selectBackGroundColor.getBackground3f();
			if(vrview != null)
			{
				vrview.updateBackground();	
				System.out.println("updating BG");
			}
		}
		// Band color and visibility are written together when either has changed, so toggling only
		// the checkbox also rewrites the color from the button.
		if (selectBandColor.getColorChanged() || settings.viewBelt != viewBand.isSelected())
		{
			settings.bandColor = selectBandColor.getBackground3f();
			settings.viewBelt = viewBand.isSelected();
			if(vrview != null)
			{
				vrview.updateBand();	
				System.out.println("updating Band");
			}
		}
		// Same rule as for the band: a change of the ruler color or of its checkbox rewrites both
		// values and redraws only the ruler.
		if (selectLinealColor.getColorChanged() || settings.viewRuler != viewLineal.isSelected())
		{
			settings.linealColor = selectLinealColor.getBackground3f();
			settings.viewRuler = viewLineal.isSelected();
			if(vrview != null)
			{
				vrview.updateLineal();
				System.out.println("updating Ruler");
			}
		}
	}

    /** {@inheritDoc} */
    public String getHelpItemId()
    {
        // No help text is linked to this page.
        return null;
    }
}
