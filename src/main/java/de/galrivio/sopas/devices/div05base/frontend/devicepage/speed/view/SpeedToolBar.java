/*
 * Builds the speed editor's toolbar from the coding desk's configuration and rebuilds it whenever
 * that configuration changes. The constructor registers the bar as a config listener and then runs
 * setupToolbar. That method clears all components and adds image buttons bound to actions in the
 * desk's action map, with optional project, debugger and preferences groups chosen by the config.
 * Every button made by makeImageButton joins the current enable group, so setEnabled switches them
 * together with the debug buttons. Debugger state changes only update the debug buttons' mode and
 * repaint.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.view;

import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.abstraction.DeviceHandler;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.config.ConfigChangeListener;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.config.SpeedEditorConfig;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.debugger.Debugger;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.debugger.StateChangeListener;

import java.awt.Color;
import java.awt.Image;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JToolBar;

public class SpeedToolBar extends JToolBar implements ConfigChangeListener, StateChangeListener {
	private EnableGroup _enableGroup;
	private DebugButtons _debugButtons;
	private SpeedCodingDesk _codingDesk;

	public SpeedToolBar(SpeedCodingDesk codingDesk) {
		// The desk must be stored before setupToolbar runs, because makeImageButton reads its
		// device handler and action map.
		_codingDesk = codingDesk;
		codingDesk.getConfig().AddConfigChangeListener(this);
		setupToolbar();
	}

	/**
	 * Depends on setupToolbar having already created the enable group and the debug buttons.
	 */
	public void setEnabled(boolean state) {
		super.setEnabled(state);
		_debugButtons.setEnabled(state);
		_enableGroup.setEnable(state);
	}

    private void setupToolbar() {
        // Clearing first keeps a rebuild after a config change from appending a second set of
        // buttons.
        removeAll();

		// A fresh group and fresh debug buttons are made on each rebuild, so setEnabled only
		// touches buttons that are on the bar now.
		_enableGroup = new EnableGroup();
		_debugButtons = new DebugButtons(_codingDesk);
		setFloatable(false);

        // Add "Save Script and Apply"
        add(makeImageButton(KeyFeatureMapper.SYNC, "IMG_SPEED_SYNC", "TX_SPEED_SAVE_SCRIPT_AND_APPLY"));

        SpeedEditorConfig config = _codingDesk.getConfig();

        if (!config.isLegacy()) {
            // Add "New Project"
            addSeparator();
            add(makeImageButton(KeyFeatureMapper.NEW_PROJECT, "IMG_SPEED_NEW_PROJ", "TX_SPEED_NEW_PROJECT"));
            // Add Project
            add(makeImageButton(KeyFeatureMapper.ADD_PROJECT, "IMG_SPEED_ADD_PROJ", "TX_SPEED_LOAD_PROJECT"));
        }

        // Add "Print Script"
        addSeparator();
        add(makeImageButton(KeyFeatureMapper.PRINT, "IMG_SPEED_PRINT", "TX_SPEED_PRINT_SCRIPT"));

        // Add "Copy" "Cut" "Paste"
        addSeparator();
        add(makeImageButton(KeyFeatureMapper.COPY, "IMG_SPEED_COPY", "TX_SPEED_COPY"));
        add(makeImageButton(KeyFeatureMapper.CUT, "IMG_SPEED_CUT", "TX_SPEED_CUT"));
        add(makeImageButton(KeyFeatureMapper.PASTE, "IMG_SPEED_PASTE", "TX_SPEED_PASTE"));

        // Add "Undo" "Redo"
        addSeparator();
        add(makeImageButton(KeyFeatureMapper.UNDO, "IMG_SPEED_UNDO", "TX_SPEED_UNDO"));
        add(makeImageButton(KeyFeatureMapper.REDO, "IMG_SPEED_REDO", "TX_SPEED_REDO"));

        // Add Global Debug
        addSeparator();

        // The debug buttons are created even when they are not shown, so setEnabled and change
        // still work without a debugger.
        if(config.hasDebugger()) {
            add(_debugButtons.getModeButton());
            add(_debugButtons.getStepButton());
            add(_debugButtons.getOverButton());
            add(_debugButtons.getStopButton());
            addSeparator();
        }

        // Add Preferences
        if (config.getConfig("debug", "cnfon").equals("1")) {
            add(makeImageButton(KeyFeatureMapper.CONFIG, "IMG_SPEED_PREF", "TX_SPEED_CONFIG"));
            addSeparator();
        }

        // Add Help
        add(makeImageButton(KeyFeatureMapper.HELP, "IMG_SPEED_HELP", "TX_SPEED_HELP"));

		// Add Version
		add(Box.createHorizontalGlue());
		JLabel version = new JLabel(SpeedEditorConfig.getVersion());
		version.setForeground(Color.LIGHT_GRAY);
		version.setAlignmentY(JLabel.TOP_ALIGNMENT);
        add(version);
	}

	/**
	 * Without an image, the button shows the feature's enum name and gets no tooltip. With an
	 * image, the tooltip is the localized text, falling back to the feature description, followed
	 * by the key binding text.
	 */
	private AbstractButton makeImageButton(KeyFeatureMapper table, String imgId, String toolTipId) {
		AbstractButton button = new JButton();
        DeviceHandler deviceHandler = _codingDesk.getDeviceHandler();
        Image img = deviceHandler.getImage(imgId);

        if (img == null) {
        	button.setText(table.name());
        }
        else {
            String keysDisplay = KeyFeatureMapper.getKeyAsString(table);
            
			button.setIcon(new ImageIcon(img));
            button.setToolTipText(deviceHandler.getText(toolTipId, table.getDescription()) + keysDisplay);
        }

		button.addActionListener(_codingDesk.getActionMap().get(table));
		_enableGroup.add(button);
        return button;
    }

	@Override
    public void onConfigChange(SpeedEditorConfig config) {
        // Rebuilding from scratch picks up changed legacy, debugger and preference settings, and
        // updateUI then refreshes the look of the new components.
        setupToolbar();
        updateUI();
    }

	@Override
    public void change(Debugger debugger) {
        _debugButtons.setMode(debugger.getMode());
        updateUI();
    }
}
