/*
 * Resets the writable variables of the control behind the current action context to their
 * defaults. actionPerformed first compares the control's class name with a fixed list of names. A
 * match shows an error dialog instead of resetting. Otherwise setToDefault reads each writable
 * variable, passes its value tree to the recursive setNodeToDefault, and writes it back, and a
 * device error ends the reset and is logged.
 */
package de.galrivio.sopas.devices.div05base.frontend.actions.menu;

import de.galrivio.sopas.control.api.DAAction;
import de.galrivio.sopas.control.api.DAControl;
import de.galrivio.sopas.control.api.IDAActionContext;
import de.galrivio.sopas.control.api.IDAResources;
import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.DAInvalidTypeException;
import de.galrivio.sopas.device.api.DAInvalidValueException;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * Sets all writable parameters within a DAControl to default values.
 */
public class SetControlToDefaultAction extends DAAction {

	/**
	 * Fully qualified class names of controls that may not be reset; the match is exact, so a
	 * subclass of a listed class is not blocked.
	 */
	private static final String[] FORBIDDEN_CLASS_NAMES = {

	};

	private static final Logger LOG = Logger.getLogger(SetControlToDefaultAction.class.getName());

	/**
	 * Resource keys looked up in showForbiddenMessage; the English text there is used whenever a
	 * key yields null or an empty string.
	 */
	private static final String FORBIDDEN_MESSAGE_TITLE = "TX_SF_SETTODEFAULT_ERROR_TITLE";
	private static final String FORBIDDEN_MESSAGE_MSG = "TX_SF_SETTODEFAULT_ERROR_MSG";

	public void actionPerformed(ActionEvent e) {
		IDAActionContext context = getContext();

		DAControl ctr = context.getDAControl();
		// Without a control there is nothing to reset, so the action does nothing.
		if (null != ctr) {

			String cName = ctr.getClass().getName();
			boolean isForbiddenFlag = false;

			// The loop condition stops at the first matching name, so once the flag is true it
			// stays true.
			for (int i = 0; i < FORBIDDEN_CLASS_NAMES.length && !isForbiddenFlag; i++) {
				isForbiddenFlag = cName.equals(FORBIDDEN_CLASS_NAMES[i]);
			}

			if (isForbiddenFlag) {
				showForbiddenMessage(context);
			}

			else {
				try {
					// A DAException from any variable stops the remaining variables, while those
					// already written keep their defaults.
					setToDefault(ctr);
				} catch (DAException ex) {
					LOG.log(Level.SEVERE, e.getClass() + ": " + ex.getLocalizedMessage());
				}
			}
		}
	}

	/**
	 * Reads every writable variable of the control, resets its value tree to the defaults and writes it back.
	 */
	private void setToDefault(DAControl ctr) throws DAException {
		// Reading first yields a node tree with the variable's current structure, which is edited
		// in place and written back whole; read-only variables are skipped.
		for (Object item : ctr.getRelatedVariables()) {
			IDAVariable variable = (IDAVariable) item;
			if (variable.isWritable()) {
				IDANode node = variable.read();
				setNodeToDefault(node);
				variable.write(node);
			}
		}
	}

	/**
	 * Recursively sets a node and all its children to their default values.
	 */
	private void setNodeToDefault(IDANode node) throws DAInvalidTypeException, DAInvalidValueException {
		if (node.isArray()) {
			// The default length is read before any resizing and also bounds the loop below, so
			// with a default of 3 only the children named "0", "1" and "2" are visited.
			int defaultLength = node.getArrayAttributes().getDefaultLength();
			if (!node.getArrayAttributes().isFixedLength()) {
				node.setArrayLength(defaultLength);
			}
			for (int i = 0; i < defaultLength; i++) {
				try {
					setNodeToDefault(node.getChild("" + i));
				} catch (DAException ex) {
					// element cannot be reset, continue with the next one
				}
			}
		} else if (node.isBasicType()) {
			// Only the boolean, choice, number and string kinds get a default; any other basic
			// type keeps the value that was read.
			if (node.isBoolean()) {
				node.setBoolean(node.getBooleanAttributes().getDefaultValue());
			} else if (node.isChoice()) {
				node.setChoice(node.getChoiceAttributes().getDefaultValue());
			} else if (node.isNumber()) {
				node.setNumber(node.getNumberAttributes().getDefaultValue());
			} else if (node.isString()) {
				node.setString(node.getStringAttributes().getDefaultValue());
			}
		} else {
			// Any other node is a composite whose children are reset one by one, and a null child
			// list is skipped; unlike array elements, a failing child stops the whole reset.
			List<?> children = node.getChildren();
			if (null != children) {
				for (Object child : children) {
					setNodeToDefault((IDANode) child);
				}
			}
		}
	}

	private void showForbiddenMessage(Object trigger) {
		String title = "Error";
		String msg = "<html>Could not set to default since this is not<br>allowed for that parameter</html>";

		IDAResources resources = getContext().getResources();
		title = resources.getText(FORBIDDEN_MESSAGE_TITLE);
		if (title == null || title.length() == 0) {
			title = "Error";
		}
		msg = resources.getText(FORBIDDEN_MESSAGE_MSG);
		if (msg == null || msg.length() == 0) {
			msg = "<html>Could not set to default since this is not<br>allowed for that parameter</html>";
		}

		Component owner = null;
		// The owner is set only when the trigger is a Component; with null, JOptionPane uses its
		// default frame.
		if (trigger instanceof Component) {
			owner = (Component) trigger;
		}
		JOptionPane.showMessageDialog(owner, msg, title, JOptionPane.ERROR_MESSAGE);

	}

}
