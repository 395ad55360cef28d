/*
 * Maps each IDE feature to the keystrokes configured for it and binds those keystrokes to Swing
 * actions. setkeyStrokes fills a static table shared by all constants, and getKeyAsString and
 * bindAction read from it. setkeyStrokes must therefore run before bindAction, which iterates the
 * table entry for its key.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.view;

import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

public enum KeyFeatureMapper{
	PRINT               ("prints the current document"),
	COPY                ("copy the current selected text"),
	CUT                 ("cut the current selected text"),
	PASTE               ("paste to the current document"),
	ADD_PROJECT         ("loads a project"),
	NEW_PROJECT         ("creates a new project"),
	HELP                ("shows help"),
	INPUT_HELP          ("enables intelligent code completion"),
	UNDO                ("undo"),
	REDO                ("redo"),
	CONFIG              ("open configuration"),
	GOTO                ("open goto dialog"),
	FIND                ("open find dialog"),
	FIND_NEXT           ("find next"),
	FIND_PREV           ("find prev"),
	NEXT_TAB            ("next tab"),
	PREV_TAB            ("prev tab"),
	TOGGLE_COMMENTS     ("toggle comments"),
	FIND_BRACES         ("find braces"),
	DEBUG_INTO          ("debug into"),
	DEBUG_OVER          ("debug over"),
	TOGGLE_BREAKPOINT   ("toggle breakpoint"),
	COMPILE_INTERNAL    ("compile internal"),
	SYNC                ("syncronize"),
	DEBUG_RUN           ("run/pause debugger"),
	DEBUG_STOP          ("stop debugger");

	private static HashMap<KeyFeatureMapper, Vector<KeyStroke>> _inputmap = new HashMap<KeyFeatureMapper, Vector<KeyStroke>>();
	private String _description;

	private KeyFeatureMapper(String description) {
		_description = description;
    }

	public String getDescription() {
	    return _description;
    }

	/**
	 * Clears the table by giving each constant an empty list, then reads lines of the form
	 * NAME=keystroke. Because the split is limited to two parts, the keystroke text may itself
	 * contain '='. Lines without '=' are skipped, and unknown names are caught and reported on the
	 * console.
	 */
	public static void setkeyStrokes(String[] data) {
		for (KeyFeatureMapper k : KeyFeatureMapper.values()) {
			_inputmap.put(k, new Vector<KeyStroke>());
		}

		for(String line:data){
			String[] keyValue = line.split("=",2);
			if(keyValue.length == 2){
				try{
					KeyFeatureMapper key = KeyFeatureMapper.valueOf(keyValue[0]);
					_inputmap.get(key).add(KeyStroke.getKeyStroke(keyValue[1]));
				}catch(Exception e){
					System.out.println(keyValue[0] + " is no IDE Action");
				}
			}
		}
    }

	/**
	 * Formats every keystroke of the feature as "(modifiers+key)" and joins them without a
	 * separator; for example, ctrl S gives "(Ctrl+S)". The result is empty when the feature has no
	 * keystrokes.
	 */
	public static String getKeyAsString(KeyFeatureMapper key) {
	    String str = "";
		Vector<KeyStroke> input = _inputmap.get(key);
		if(input != null){
			for(KeyStroke keyStroke:input){
				String modifier = KeyEvent.getKeyModifiersText(keyStroke.getModifiers());
				modifier = modifier.isEmpty() ? modifier : modifier + "+";
				String keyName = KeyEvent.getKeyText(keyStroke.getKeyCode());
				str += "(" + modifier + keyName + ")";
			}
		}
	    return str;
    }
	
	/**
	 * The constant itself is the action-map key. Registering with
	 * WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes the shortcuts fire while any child of the component
	 * has focus.
	 */
	public static void bindAction(JComponent component, KeyFeatureMapper key, Action action){
		component.getActionMap().put(key, action);
		InputMap map = component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		for(KeyStroke keyStroke:_inputmap.get(key)){
	        map.put(keyStroke, key);
		}
	}
}
