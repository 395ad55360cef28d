/*
 * Wraps a root pane element in a transparent panel and uses it as a string-template editor.
 * setStringtemplate puts text in and getStringtemplate takes it out, both through the editor kit
 * of the root element's first text pane. The static helpers insert a loop element or an if element
 * into whichever text pane of a given element is selected. As a focus listener, the panel passes
 * focus-lost events to the parent listener only when focus leaves this pane's element tree.
 * Nothing is passed on while forwarding is switched off or while the ignore counter is above zero.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.stringtemplatetools;

import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IDBTagProviderProvider;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.IEvalConditionsProvider;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.IOException;
import java.io.StringWriter;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class StringTemplatePane extends JPanel implements ExtFocusListener
{
	public static final long serialVersionUID = -889275714L;
	private PaneElement _mainpanel;
	private FocusListener _parentFocusListener = null;
	/**
	 * When false, focusLost forwards nothing, whatever the ignore counter says.
	 */
	private boolean _focusEnabled = true;
	private HeartBeatMode _heartBeatMode = HeartBeatMode.NO_HEARTBEAT;
	/**
	 * Nesting depth of setIgnoreFocusLost calls. Forwarding is suppressed while it is above zero,
	 * so each set must be matched by exactly one unset.
	 */
	private int stackIgnoreFocusLost = 0;

	public StringTemplatePane(final FocusListener parentFocusListener, final IEnhancedPropertiesProvider propertiesProvider, final IDBTagProviderProvider tagProviderProvider, final IEvalConditionsProvider evalConditionsProvider, final HeartBeatMode heartBeatMode, final ActionListener actionListener, final JComponent header, final boolean alwaysMaximized, final boolean withoutShell)
	{
		_heartBeatMode = heartBeatMode;
		_mainpanel = new PaneElementRoot(this, propertiesProvider, tagProviderProvider, evalConditionsProvider, _heartBeatMode, actionListener, header, alwaysMaximized, withoutShell);
		_parentFocusListener = parentFocusListener;
		// The root element fills the center of a BorderLayout, with a 2-pixel empty margin on
		// every side.
		_mainpanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		this.setLayout(new BorderLayout());
		this.setOpaque(false);
		super.add(this._mainpanel, BorderLayout.CENTER);
	}

	/**
	 * <b>inserts a PaneElementLoop into the selected text pane of the given element</b>
	 * @param superElement
	 * @param propertiesProvider
	 * @param tagProviderProvider
	 * @param evalConditionsProvider
	 * @return JTextPane
	 */
	public static JTextPane addCodeloop(final PaneElement superElement, final IEnhancedPropertiesProvider propertiesProvider, final IDBTagProviderProvider tagProviderProvider, final IEvalConditionsProvider evalConditionsProvider)
	{
		// A new loop starts with its count limit inactive and a count of 1. It takes the
		// heart-beat mode and the always-maximized preset from the element it goes into.
		final PaneElement loop = new PaneElementLoop(superElement, false, 1, propertiesProvider, tagProviderProvider, evalConditionsProvider, superElement.getHeartBeatMode(), superElement.isAlwaysMaximizedPreset());
		final JExtTextPane parent = superElement.getSelectedTextPane();
		// The loop is inserted at the caret of the selected pane, and JTextPane.insertComponent
		// replaces any text that is selected there.
		parent.insertComponent(loop);

		parent.requestFocus();
		loop.repaintSelfAndParents();

		return parent;
	}

	/**
	 * <b>inserts a PaneElementIf into the selected text pane of the given element</b>
	 * @param superElement
	 * @param propertiesProvider
	 * @param tagProviderProvider
	 * @param evalConditionsProvider
	 * @param condition
	 * @return JTextPane
	 */
	public static JTextPane addIf(final PaneElement superElement, final IEnhancedPropertiesProvider propertiesProvider, final IDBTagProviderProvider tagProviderProvider, final IEvalConditionsProvider evalConditionsProvider, final String condition)
	{
		final PaneElement loop = new PaneElementIf(superElement, propertiesProvider, tagProviderProvider, evalConditionsProvider, superElement.getHeartBeatMode(), superElement.isAlwaysMaximizedPreset(), condition);
		final JExtTextPane parent = superElement.getSelectedTextPane();
		// JTextPane.insertComponent replaces the current selection. Cutting the selection and
		// pasting it back keeps the text in place and clears the selection, so the If element
		// lands after the text instead of replacing it. The selected text is also left on the
		// clipboard.
		final boolean selectedText = parent.getSelectedText() != null;
		if (selectedText)
		{
			parent.cut();
			parent.paste();
		}
		parent.insertComponent(loop);
		parent.revalidate();
		// Focus is requested only when nothing was selected.
		if (!selectedText)
			parent.requestFocus();

		loop.repaintSelfAndParents();

		return parent;
	}

	/**
	 * <b>get a stringtemplate-format string of the StringTemplatePane</b>
	 * @return String
	 */
	public String getStringtemplate()
	{
		final StringWriter w = new StringWriter();

		final Document doc = _mainpanel.getFirstTextPane().getDocument();

		try
		{
			// The kit serializes the whole document of the first text pane. On any failure the
			// stack trace is printed and whatever was written so far is returned.
			_mainpanel.getFirstTextPane().getEditorKit().write(w, doc, 0, doc.getLength());
		}
		catch (final Exception e1)
		{
			e1.printStackTrace();
		}

		w.flush();

		// Every ISO control character, including line breaks and tabs, is stripped from the
		// result.
		return this.removeControlChars(w.toString());
	}

	protected String removeControlChars(final String s)
	{
		final StringBuffer sb = new StringBuffer();

		// Keeps only characters for which Character.isISOControl is false. For example, a, tab, b,
		// line feed gives just ab.
		for (int i = 0; i < s.length(); i++)
			if (!Character.isISOControl(s.charAt(i)))
				sb.append(s.charAt(i));

		return sb.toString();
	}

	/**
	 * <b>sets the StringTemplate of the StringTemplatePane</b>
	 * @param s
	 */
	public void setStringtemplate(final String s)
	{
		// A RewindableStringReader is needed because StringTemplateReader casts the reader to it
		// whenever it pushes characters back.
		final RewindableStringReader reader = new RewindableStringReader(s);
		final Document doc = _mainpanel.getFirstTextPane().getDocument();

		try
		{
			// The document is emptied first, so the new template replaces the old content.
			// Anything inserted before a parse failure stays in the document.
			doc.remove(0, doc.getLength());
			_mainpanel.getFirstTextPane().getEditorKit().read(reader, doc, 0);
		}
		catch (final BadLocationException e1)
		{
			e1.printStackTrace();
		}
		catch (final IOException e)
		{
			e.printStackTrace();
		}

		// Revalidation lets the layout pick up the components inserted while reading.
		_mainpanel.revalidate();
	}

	protected String addCRLF(final String stringIn)
	{
		final StringBuffer ret = new StringBuffer();

		// Copies the input unchanged, with two exceptions. After each literal run of two
		// backslashes, x, 0, a it appends a carriage return, and after two backslashes, x, 0, d it
		// appends a line feed; in both cases i skips past the run. The bound i + 4 < length needs
		// one more character after a run, so a run that ends the string gets nothing appended.
		for (int i = 0; i < stringIn.length(); i++)
			if (i + 4 < stringIn.length() && stringIn.charAt(i) == '\\' && stringIn.charAt(i + 1) == '\\' && stringIn.charAt(i + 2) == 'x' && stringIn.charAt(i + 3) == '0' && stringIn.charAt(i + 4) == 'a')
			{
				ret.append(stringIn.charAt(i));
				ret.append(stringIn.charAt(i + 1));
				ret.append(stringIn.charAt(i + 2));
				ret.append(stringIn.charAt(i + 3));
				ret.append(stringIn.charAt(i + 4));
				ret.append('\r');
				i += 4;
			}
			else if (i + 4 < stringIn.length() && stringIn.charAt(i) == '\\' && stringIn.charAt(i + 1) == '\\' && stringIn.charAt(i + 2) == 'x' && stringIn.charAt(i + 3) == '0' && stringIn.charAt(i + 4) == 'd')
			{
				ret.append(stringIn.charAt(i));
				ret.append(stringIn.charAt(i + 1));
				ret.append(stringIn.charAt(i + 2));
				ret.append(stringIn.charAt(i + 3));
				ret.append(stringIn.charAt(i + 4));
				ret.append('\n');
				i += 4;
			}
			else
			{
				ret.append(stringIn.charAt(i));
			}

		return ret.toString();
	}

	@Override
	public void setEnabled(final boolean enabled)
	{
		// Only the root element is enabled or disabled; the panel's own enabled flag is left
		// unchanged.
		this._mainpanel.setEnabled(enabled);
	}

	@Override
	public void focusGained(final FocusEvent e)
	{
	}

	@Override
	public void focusLost(final FocusEvent e)
	{
		if (this._focusEnabled)
		{
			// The opposite component is normalized first. A label inside a BorderedJPanel,
			// directly or through one JPanel in between, is replaced by that BorderedJPanel.
			Component comp = e.getOppositeComponent();

			if (comp instanceof JLabel && (((JLabel) comp).getParent() instanceof BorderedJPanel))
				comp = ((JLabel) comp).getParent();

			if (comp instanceof JLabel && (((JLabel) comp).getParent() != null) && (((JLabel) comp).getParent() instanceof JPanel) && (((JLabel) comp).getParent().getParent() != null) && (((JLabel) comp).getParent().getParent() instanceof BorderedJPanel))
				comp = ((JLabel) comp).getParent().getParent();

			// A text pane counts as inside when its element's root is this pane's root, and only
			// moves to outside panes are forwarded.
			if (comp != null && comp instanceof JExtTextPane)
			{
				if (((JExtTextPane) comp).getPaneElement().getRootPaneElement() != _mainpanel && stackIgnoreFocusLost == 0)
					_parentFocusListener.focusLost(e);
			}
			else if (comp != null && comp instanceof PaneElementRoot)
			{
				if (((PaneElementRoot) comp) != _mainpanel && stackIgnoreFocusLost == 0)
					_parentFocusListener.focusLost(e);
			}
			else if (comp instanceof BorderedJPanel)
			{
				// Walks up to the nearest PaneElementRoot; if there is none, nothing is forwarded.
				Container parent = ((BorderedJPanel) comp).getParent();

				while (parent != null && !(parent instanceof PaneElementRoot))
					parent = parent.getParent();

				if (parent instanceof PaneElementRoot)
				{
					if (((PaneElementRoot) parent).getRootPaneElement() != _mainpanel && stackIgnoreFocusLost == 0)
						_parentFocusListener.focusLost(e);
				}
			}
			else
			{
				// Any other target, including a null opposite component, is forwarded.
				if (stackIgnoreFocusLost == 0)
					_parentFocusListener.focusLost(e);
			}
		}
	}

	@Override
	public void setFocusEnabled(final boolean enabled)
	{
		this._focusEnabled = enabled;
	}

	@Override
	public void setIgnoreFocusLost()
	{
		stackIgnoreFocusLost++;
	}

	@Override
	public void unsetIgnoreFocusLost()
	{
		stackIgnoreFocusLost--;
	}

	public void setAllMinimized(final boolean allMinimized)
	{
		_mainpanel.setAllMinimized(allMinimized);
	}

	public void setIllegalBackground(final boolean enabled)
	{
		_mainpanel.setIllegalBackground(enabled);
	}

}
