/*
 * Builds a property page for how boxes in the 3D view are drawn: an appearance mode, one box
 * color, and a neutral color plus three state colors, each with a condition and compare value.
 * createControls creates the widgets and fills statePanelComponents, createLayout places them,
 * load copies the shared settings into them, and store writes them back and rebuilds the
 * appearances in vrview. The widget fields stay null until createControls runs, so createLayout,
 * load, store and actionPerformed depend on it having run first. Picking an appearance in the
 * combo box enables or greys the color button and the whole state panel.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.set3dtracking;

import com.sun.j3d.utils.universe.SimpleUniverse;

import de.galrivio.sopas.dialogs.AbstractPropertyPage;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * This class maintains a property page for changing appearances of
 * the boxes displayed in the 3D View
 */
public class SET3DObjectSettingsPage extends AbstractPropertyPage implements ActionListener {

	private static final long serialVersionUID = -6396927184506112525L;

	private JLabel boxAppearanceLabel;
	private JLabel boxColorLabel;
	private JComboBox selectAppearanceBox;
	private SET3DSelectColorButton selectBoxColorButton;
	private SET3DSelectColorButton selectNeutralColorButton;
	private SET3DSelectColorButton selectOneColorButton;
	private SET3DSelectColorButton selectTwoColorButton;
	private SET3DSelectColorButton selectThreeColorButton;
	private JLabel if1Label;
	private JLabel if2Label;
	private JLabel if3Label;
	private JLabel else1Label;
	private JLabel else2Label;
	/**
	 * Each maker edits one state's condition array and compare value; load fills them and store
	 * reads them back.
	 */
	private SET3DStateConditionMaker stateOneMaker;
	private SET3DStateConditionMaker stateTwoMaker;
	private SET3DStateConditionMaker stateThreeMaker;
	private JPanel statePanel;
	// used for enabling/disabling buttons and etc.
	private ArrayList statePanelComponents;

	/**
	 * Shared with the other pages of the sheet; store assigns into it directly.
	 */
	private final SET3DSettings settings;
	private final SET3DVRview vrview;

	/**
	 * Constructor, parameterized by the SET3DSettings class
	 * @param settings SET3DSettings containing appearance and condition settings
	 * @param vrview The parent 3D viewer
	 */
	public SET3DObjectSettingsPage(SET3DSettings settings, SET3DVRview vrview) {
		// The page title comes from the resource texts in settings.
		super(settings.res.getText("TX_3DTRACKING_OBJECTS"));
		this.settings=settings;
		this.vrview=vrview;
	}

	/**
	 * Creates the controls for each property page
	 * @see de.galrivio.sopas.dialogs.AbstractPropertyPage#createControls()
	 */
	protected void createControls() {

		// These words are combined into button labels, e.g. select + " " + state + "1 " + color +
		// "!" for the first state button.
		String select=settings.res.getText("TX_3DTRACKING_SELECT");
		String color=settings.res.getText("TX_3DTRACKING_COLOR");
		String stringobject=settings.res.getText("TX_3DTRACKING_OBJECT");
		String state=settings.res.getText("TX_3DTRACKING_STATE");

		boxAppearanceLabel=new JLabel(stringobject+" "+settings.res.getText("TX_3DTRACKING_APPEARANCE"));

		boxColorLabel = new JLabel(stringobject+" "+color);
		selectBoxColorButton = new SET3DSelectColorButton(select+" "+stringobject+" "+color+"!", SET3DParams.bigButtonSize);

		TitledBorder titleBorder = BorderFactory.createTitledBorder(settings.res.getText("TX_3DTRACKING_STATE_APPEAR"));
		statePanel=new JPanel();
		statePanel.setBorder(titleBorder);
		statePanel.setSize(new Dimension(300,300));
		selectNeutralColorButton = new SET3DSelectColorButton(select+" "+state+" "+color+"!", SET3DParams.bigButtonSize);
		selectOneColorButton = new SET3DSelectColorButton(select+" "+state+"1 "+color+"!", SET3DParams.bigButtonSize);
		selectTwoColorButton = new SET3DSelectColorButton(select+" "+state+"2 "+color+"!", SET3DParams.bigButtonSize);
		selectThreeColorButton = new SET3DSelectColorButton(select+" "+state+"3 "+color+"!", SET3DParams.bigButtonSize);
		stateOneMaker=new SET3DStateConditionMaker(settings);
		stateTwoMaker=new SET3DStateConditionMaker(settings);
		stateThreeMaker=new SET3DStateConditionMaker(settings);

		if1Label=new JLabel("if");
		if2Label=new JLabel("if");
		if3Label=new JLabel("if");
		else1Label=new JLabel("else");
		else2Label=new JLabel("else");

		// setStatePanelEnabled casts every entry to Component, so only Swing components may be
		// added here; statePanel itself is included so the panel is greyed along with its
		// contents.
		statePanelComponents=new ArrayList();

		statePanelComponents.add(selectNeutralColorButton);
		statePanelComponents.add(selectOneColorButton);
		statePanelComponents.add(selectTwoColorButton);
		statePanelComponents.add(selectThreeColorButton);
		statePanelComponents.add(stateOneMaker);
		statePanelComponents.add(stateTwoMaker);
		statePanelComponents.add(stateThreeMaker);
		statePanelComponents.add(if1Label);
		statePanelComponents.add(if2Label);
		statePanelComponents.add(if3Label);
		statePanelComponents.add(else1Label);
		statePanelComponents.add(else2Label);
		statePanelComponents.add(statePanel);

		// The listener is registered after every control it touches exists, because adding the
		// first item to an empty JComboBox selects it and fires actionPerformed during this
		// method.
		selectAppearanceBox = new JComboBox();
		selectAppearanceBox.addActionListener(this);
		// Item order defines the appearance index stored in settings.boxAppearance: 0 state, 1
		// color, 2 wireframe, 3 wireframe with state, 4 the last mode; actionPerformed relies on
		// these indices.
		selectAppearanceBox.addItem(settings.res.getText("TX_3DTRACKING_STATE_APPEAR"));
		selectAppearanceBox.addItem(settings.res.getText("TX_3DTRACKING_COLOR_APPEAR"));
		selectAppearanceBox.addItem(settings.res.getText("TX_3DTRACKING_WIREFRAME"));
		selectAppearanceBox.addItem(settings.res.getText("TX_3DTRACKING_WIREFRAME")+" "+settings.res.getText("TX_3DTRACKING_STATE_APPEAR"));	
		selectAppearanceBox.addItem(settings.res.getText("TX_3DTRACKING_SICK_APPEAR"));		

	}

	/**
	 * Arranges the panel into a grid with the use of grid bag layout
	 * @see de.galrivio.sopas.dialogs.AbstractPropertyPage#createLayout()
	 */
	protected void createLayout() {	
		// Outer grid: row 0 holds the appearance combo, row 2 the box color, and from row 3 the
		// state panel spans both columns; row 1 holds nothing and so takes no height.
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.LINE_START;
		gbc.insets = new Insets(10,10,10,10);
		gbc.gridx = 0;
		gbc.gridy = 0;
		add(boxAppearanceLabel, gbc);		
		gbc.gridx = 1;
		gbc.gridy = 0;
		add(selectAppearanceBox, gbc);
		gbc.gridx = 0;
		gbc.gridy = 2;
		add(boxColorLabel, gbc);
		gbc.gridx = 1;
		gbc.gridy = 2;
		add(selectBoxColorButton, gbc);		
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.gridheight = 4;	
		gbc.gridwidth=2;
		add(statePanel, gbc);
		// Inner grid: column 0 holds the color buttons and "else" labels, column 1 the "if"
		// labels, and column 2 the condition makers spanning three columns, so each row reads
		// "color if condition".
		statePanel.setLayout(new GridBagLayout());
		GridBagConstraints stateGbc= new GridBagConstraints();
		stateGbc.anchor = GridBagConstraints.LINE_START;
		stateGbc.insets = new Insets(10,8,10,8);
		stateGbc.gridx = 0;
		stateGbc.gridy = 0;
		stateGbc.gridheight=1;
		stateGbc.gridwidth=1;
		statePanel.add(selectNeutralColorButton,stateGbc);
		stateGbc.gridx = 0;
		stateGbc.gridy = 2;
		stateGbc.gridheight=1;
		stateGbc.gridwidth=1;
		statePanel.add(selectOneColorButton,stateGbc);
		stateGbc.gridx = 1;
		stateGbc.gridy = 2;
		stateGbc.gridheight=1;
		stateGbc.gridwidth=1;
		statePanel.add(if1Label,stateGbc);
		stateGbc.gridx = 2;
		stateGbc.gridy = 2;
		stateGbc.gridheight=1;
		stateGbc.gridwidth=3;
		statePanel.add(stateOneMaker,stateGbc);
		stateGbc.gridx = 0;
		stateGbc.gridy = 3;
		stateGbc.gridheight=1;
		stateGbc.gridwidth=1;
		statePanel.add(else1Label,stateGbc);
		stateGbc.gridx = 0;
		stateGbc.gridy = 4;
		stateGbc.gridheight=1;
		stateGbc.gridwidth=1;
		statePanel.add(selectTwoColorButton,stateGbc);
		stateGbc.gridx = 1;
		stateGbc.gridy = 4;
		stateGbc.gridheight=1;
		stateGbc.gridwidth=1;
		statePanel.add(if2Label,stateGbc);
		stateGbc.gridx = 2;
		stateGbc.gridy = 4;
		stateGbc.gridheight=1;
		stateGbc.gridwidth=3;
		statePanel.add(stateTwoMaker,stateGbc);
		stateGbc.gridx = 0;
		stateGbc.gridy = 5;
		stateGbc.gridheight=1;
		stateGbc.gridwidth=1;
		statePanel.add(else2Label,stateGbc);
		stateGbc.gridx = 0;
		stateGbc.gridy = 6;
		stateGbc.gridheight=1;
		stateGbc.gridwidth=1;
		statePanel.add(selectThreeColorButton,stateGbc);
		stateGbc.gridx = 1;
		stateGbc.gridy = 6;
		stateGbc.gridheight=1;
		stateGbc.gridwidth=1;
		statePanel.add(if3Label,stateGbc);
		stateGbc.gridx = 2;
		stateGbc.gridy = 6;
		stateGbc.gridheight=1;
		stateGbc.gridwidth=3;
		statePanel.add(stateThreeMaker,stateGbc);
	}

	/**
	 * Loads the settings into the property dialog components
	 * @see de.galrivio.sopas.dialogs.AbstractPropertyPage#load()
	 */
	protected void load() {
		selectBoxColorButton.setBackground(settings.boxColor);

		selectNeutralColorButton.setBackground(settings.neutralStateColor);
		selectOneColorButton.setBackground(settings.stateOneColor);
		selectTwoColorButton.setBackground(settings.stateTwoColor);
		selectThreeColorButton.setBackground(settings.stateThreeColor);

		// compareValue entries 0, 1 and 2 belong to states one, two and three, so the array needs
		// at least three elements.
		stateOneMaker.setCondition(settings.stateOneCondition,settings.compareValue[0]);
		stateTwoMaker.setCondition(settings.stateTwoCondition,settings.compareValue[1]);
		stateThreeMaker.setCondition(settings.stateThreeCondition,settings.compareValue[2]);

		// Selecting the stored index makes the combo box notify actionPerformed, so the enabled
		// controls follow the loaded mode; the index must lie within 0 to 4 or setSelectedIndex
		// throws.
		selectAppearanceBox.setSelectedIndex(settings.boxAppearance);

	}

	/**
	 * Saves the settings from the property dialog components, if any were changed
	 * After saving it updates the visual attributes of the 3D plot
	 * @see de.galrivio.sopas.dialogs.AbstractPropertyPage#store()
	 */
	protected void store() {
		// Set when anything that affects the drawn boxes has changed, to decide whether the 3D
		// view must rebuild its appearances.
		boolean apply=false;
		
		if(selectAppearanceBox.getSelectedIndex()!=settings.boxAppearance){
			settings.boxAppearance=selectAppearanceBox.getSelectedIndex();
			apply=true;
		}
		if(selectBoxColorButton.getColorChanged()) {
			settings.boxColor=selectBoxColorButton.getBackground3f();	
			apply=true;
		}

		// If any one of the four state colors changed, all four are written back, the unchanged
		// ones with their current button color.
		if (selectNeutralColorButton.getColorChanged()
				|| selectOneColorButton.getColorChanged()
				|| selectTwoColorButton.getColorChanged()
				|| selectThreeColorButton.getColorChanged()) {		
			settings.neutralStateColor=selectNeutralColorButton.getBackground3f();	
			settings.stateOneColor=selectOneColorButton.getBackground3f();	
			settings.stateTwoColor=selectTwoColorButton.getBackground3f();	
			settings.stateThreeColor=selectThreeColorButton.getBackground3f();		
			apply=true;
		}

		// Fresh arrays are built from the makers' conditions; the loop bound is the first maker's
		// length, so all three conditions are expected to have that same length.
		int[] stateOneConditions = new int[stateOneMaker.getCondition().length];
		int[] stateTwoConditions = new int[stateTwoMaker.getCondition().length];
		int[] stateThreeConditions = new int[stateThreeMaker.getCondition().length];
		for (int i = 0; i < stateOneMaker.getCondition().length; i++) {
			stateOneConditions[i] = stateOneMaker.getCondition()[i];
			stateTwoConditions[i] = stateTwoMaker.getCondition()[i];
			stateThreeConditions[i] = stateThreeMaker.getCondition()[i];
		}
		settings.stateOneCondition=stateOneConditions;
		settings.stateTwoCondition=stateTwoConditions;
		settings.stateThreeCondition=stateThreeConditions;
		// Conditions are written on every store without a comparison, so apply is always true from
		// here on and the view is rebuilt each time.
		apply=true;

		// A new array in state order replaces the old one; load reads it back with the same
		// indices.
		float[] newCompareValues = new float[3];
		newCompareValues[0]=stateOneMaker.getUserValue();
		newCompareValues[1]=stateTwoMaker.getUserValue();
		newCompareValues[2]=stateThreeMaker.getUserValue();
		settings.compareValue=newCompareValues;

		// A null vrview is allowed and only skips the refresh; appearances are recreated before
		// the boxes are cleared.
		if(apply && vrview!=null){
			vrview.getAppmaker().createObjectAppearances();
			vrview.clearBoxes();
		}
	}

	/**
	 * No help topic is linked to this page.
	 */
	public String getHelpItemId() {	
		return null; 
	}

	/**
	 * Responds to the combo box selecting the appearance
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		// The Java 3D thread priority is set to 2 while the controls change and the previous value
		// is put back at the end of the handler.
		int oldpriority = SimpleUniverse.getJ3DThreadPriority();
		SimpleUniverse.setJ3DThreadPriority(2);

		if (e.getSource().equals(selectAppearanceBox)){
			int selecteditem=selectAppearanceBox.getSelectedIndex();
			// The single box color only applies to the color (1) and wireframe (2) modes; the
			// state panel only to the state modes (0 and 3); mode 4 greys both.
			if(selecteditem==1||selecteditem==2){
				selectBoxColorButton.setEnabled(true);
				boxColorLabel.setEnabled(true);
			}
			else{
				selectBoxColorButton.setEnabled(false);
				boxColorLabel.setEnabled(false);
			}
			if(selecteditem==0||selecteditem==3)
				setStatePanelEnabled(true);
			else
				setStatePanelEnabled(false);
		}
		SimpleUniverse.setJ3DThreadPriority(oldpriority);
	}

	/**
	 * Enables or disables the color and condition setting panel
	 * @param enable
	 */
	private void setStatePanelEnabled(boolean enable){
		for(Iterator i = statePanelComponents.iterator(); i.hasNext(); ){
			Component o=(Component)i.next();
			o.setEnabled(enable);
		}
		// Disabling the panel does not grey its titled border, so the title color is switched by
		// hand to match.
		if(enable)
			((TitledBorder)statePanel.getBorder()).setTitleColor(Color.black);
		else
			((TitledBorder)statePanel.getBorder()).setTitleColor(Color.gray);
	}

	/**
	 * Compares only up to the shorter length, so {1,2} and {1,2,3} count as identical, and an
	 * empty array matches anything.
	 */
	public boolean compareArrayElements(int[] array1, int[] array2){
		boolean identical=true;
		int maximumlength=Math.min(array1.length, array2.length);
		for(int i=0;i<maximumlength;i++)
			if(array1[i]!=array2[i]){
				identical=false;
				break;
			}
		return identical;
	}
	/**
	 * Elements are compared with !=, so a NaN element never matches, while 0.0f and -0.0f do; as
	 * above, only the common prefix is checked.
	 */
	public boolean compareArrayElements(float[] array1, float[] array2){
		boolean identical=true;
		int maximumlength=Math.min(array1.length, array2.length);
		for(int i=0;i<maximumlength;i++)
			if(array1[i]!=array2[i]){
				identical=false;
				break;
			}
		return identical;
	}
}
