package de.galrivio.sopas.devices.msc800.frontend.controls.mdw.ipaddress;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.PlainDocument;

/**
 * Swing component used to represent and handle Internet protocol addresses
 * in IP V4 format (a.b.c.d).
 * 
 */
public class JIPAddress extends JComponent
{
	public final static int					DEC_FORMAT					= 10;
	public final static int					HEX_FORMAT					= 16;

	private final List<InternalTextField>	m_fields;
	private final List<DocumentListener>	m_listener					= new ArrayList<>();

	private final char						m_chSeparator;
	private final int						m_iRadix;
	private final String					m_strFormatPattern;

	private Color							m_inactiveBackground;
	private Color							m_inactiveForeground;

	private boolean							m_bFocusTraversalOnEnter;
	private boolean							m_bEventsEnabled			= true;

	/**
	 * IP V4 address with default 'dot' separated sections. Values are written in
	 * decimal number format.
	 */
	public JIPAddress()
	{
		// Four decimal sections separated by '.', with an empty name.
		this(4, '.', DEC_FORMAT, "");
	}

	/**
	 * IP address with customized separator and number format for sections.
	 * 
	 * @param fieldCount
	 *            number of sections representing the address
	 * @param separator
	 *            character used to separate the sections
	 * @param radix
	 *            number format (decimal, hex) of address sections
	 * @param name
	 *            name used for this component and all it's internal elements
	 */
	public JIPAddress(final int fieldCount, final char separator, final int radix, final String name)
	{
		m_chSeparator = separator;
		m_iRadix = radix;

		// Must exist before the setForeground call below, because that override iterates the
		// sections.
		m_fields = new ArrayList<InternalTextField>();
		m_strFormatPattern = createFormatPattern(m_chSeparator, m_iRadix);

		setName(name);
		setOpaque(true);

		setBackground(UIManager.getColor("TextField.background"));
		setForeground(UIManager.getColor("TextField.foreground"));
		setInactiveBackground(UIManager.getColor("TextField.inactiveBackground"));
		setInactiveForeground(UIManager.getColor("TextField.inactiveForeground"));
		setFont(UIManager.getFont("TextField.font"));
		// The container takes no focus itself; keyboard focus always lands on a section field.
		setFocusable(false);

		setBorder(BorderFactory.createCompoundBorder(UIManager.getBorder("TextField.border"),
				new EmptyBorder(UIManager.getInsets("TextField.margin"))));

		// The horizontal gap equals the separator's character width, so paintComponent can draw
		// each separator in the gap just left of a section.
		setLayout(new GridLayout(1, fieldCount, getFontMetrics(getFont()).charWidth(m_chSeparator), 0));

		for (int index = 0; index < fieldCount; index++)
		{
			final InternalTextField l_field = new InternalTextField(getName(), index);
			l_field.getDocument().addDocumentListener(new DocumentListener()
			{
				@Override
				public void removeUpdate(final DocumentEvent e)
				{
					fireDocumentChangedEvent(l_field);
				}

				@Override
				public void insertUpdate(final DocumentEvent e)
				{
					fireDocumentChangedEvent(l_field);
				}

				@Override
				public void changedUpdate(final DocumentEvent e)
				{
					fireDocumentChangedEvent(l_field);
				}
			});

			m_fields.add(l_field);
			add(l_field);
		}

	}

	/**
	 * IP address with customized separator and number format for sections.
	 * 
	 * @param fieldCount
	 *            number of sections representing the address
	 * @param separator
	 *            character used to separate the sections
	 * @param radix
	 *            number format (decimal, hex) of address sections
	 */
	public JIPAddress(final int fieldCount, final char separator, final int radix)
	{
		this(fieldCount, separator, radix, "");
	}

	/**
	 * Add custom DocumentListener for changes on any section of the IP address.
	 * 
	 * @param listener
	 *            custom listener object
	 */
	public void addDocumentListener(final DocumentListener listener)
	{
		m_listener.add(listener);
	}

	/**
	 * Remove custom DocumentListener from IP address.
	 * 
	 * @param listener
	 *            previously added listener
	 */
	public void removeDocumentListener(final DocumentListener listener)
	{
		m_listener.remove(listener);
	}

	/**
	 * Enables shifting of keyboard focus to next input section on 'enter' key press.
	 * 
	 * @param enableTraversal
	 *            enable traversal
	 */
	public void setFocusTraversalOnEnter(final boolean enableTraversal)
	{
		m_bFocusTraversalOnEnter = enableTraversal;
	}

	@Override
	public void setForeground(final Color fg)
	{
		super.setForeground(fg);
		for (int i = 0; i < m_fields.size(); i++)
		{
			m_fields.get(i).setForeground(fg);
		}
	}

	/**
	 * Set background coloring for inactive state.
	 * 
	 * @param inactiveBg
	 *            inactive background color
	 */
	public void setInactiveBackground(final Color inactiveBg)
	{
		m_inactiveBackground = inactiveBg;
	}

	/**
	 * Set foreground coloring for inactive state.
	 * 
	 * @param inactiveFg
	 *            inactive foreground color
	 */
	public void setInactiveForeground(final Color inactiveFg)
	{
		m_inactiveForeground = inactiveFg;
	}

	/**
	 * Sets the IP address value in short number format.
	 * 
	 * @param value
	 *            address value
	 */
	public void setValue(final short[] value)
	{
		// Text is set later on the event thread, so getValue called right after may still return
		// the old sections. Extra array entries are ignored, and sections beyond the array length
		// keep their text.
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				for (int i = 0; i < Math.min(value.length, m_fields.size()); i++)
				{
					final InternalTextField l_field = m_fields.get(i);
					l_field.setText(toStringRepresentation(value[i]));
				}
			}
		});
	}

	/**
	 * @param value
	 * @return Formatted string representation of short
	 */
	private String toStringRepresentation(final short value)
	{
		if (m_iRadix == HEX_FORMAT)
		{
			// Hex keeps only the low 8 bits, so -1 prints as "FF". Decimal clamps to 0..255, so
			// 300 gives "255" and -5 gives "0".
			return String.format("%02x", (value & 0xff)).toUpperCase();
		}
		else
			return Integer.toString(Math.min(255, Math.max(0, value)), m_iRadix).toUpperCase();
	}

	/**
	 * Sets the initial IP address value in String number format.
	 * 
	 * @param value
	 *            address value
	 */
	public void setValue(final String value)
	{
		// split takes a regular expression, and an unescaped '.' would match every character.
		// Short.parseShort throws NumberFormatException on a part that is empty or not a number in
		// the radix.
		final String[] parts = value.split(m_chSeparator == '.' ? "\\." : String.valueOf(m_chSeparator));
		final short[] s = new short[parts.length];
		for (int i = 0; i < parts.length; i++)
		{
			s[i] = Short.parseShort(parts[i], m_iRadix);
		}
		setValue(s);
	}

	/**
	 * @return Indicates if address value isn't empty and all sections are valid.
	 */
	public boolean isValueValid()
	{
		// Any exception from getValue, such as one from an empty section, counts as invalid.
		try
		{
			getValue();
			return true;
		}
		catch (final Exception ex)
		{
			return false;
		}
	}

	/**
	 * @return Returns IP address value as numeric array.
	 */
	public short[] getValue()
	{
		final short[] values = new short[m_fields.size()];
		for (int i = 0; i < m_fields.size(); i++)
		{
			// An empty section makes parseShort throw. Values are capped at 255 from above only.
			values[i] = (short) Math.min(255, Short.parseShort(m_fields.get(i).getText(), m_iRadix));
		}
		return values;
	}

	/**
	 * @return Get formatted address string.
	 */
	public String getStringValue()
	{
		StringBuffer buffer = new StringBuffer();
		// Throws like getValue. Sections are re-emitted in canonical form, so "010" comes out as
		// "10".
		short[] value = getValue();
		for (int i = 0; i < value.length; i++)
		{
			buffer.append(toStringRepresentation(value[i]));
			if (i < value.length - 1)
			{
				buffer.append(m_chSeparator);
			}
		}
		return buffer.toString();
	}

	/**
	 * Reset all section fields to empty text.
	 */
	public void clearValue()
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				for (int i = 0; i < m_fields.size(); i++)
				{
					final InternalTextField l_field = m_fields.get(i);
					l_field.setText("");
				}
			}
		});
	}

	/**
	 * @return Indicates if no input was made.
	 */
	public boolean isValueEmpty()
	{
		boolean empty = true;
		for (int i = 0; i < m_fields.size(); i++)
		{
			// True only if every section is empty. With no sections it is also true.
			empty &= m_fields.get(i).getText().length() == 0;
		}
		return empty;
	}

	@Override
	public void setEnabled(final boolean enabled)
	{
		super.setEnabled(enabled);
		for (int i = 0; i < m_fields.size(); i++)
		{
			m_fields.get(i).setEnabled(enabled);
		}
	}

	@Override
	public String toString()
	{
		final StringBuffer buffer = new StringBuffer();

		buffer.append("JIPAddress.value='");
		for (int i = 0; i < m_fields.size(); i++)
		{
			final JTextField l_field = m_fields.get(i);
			buffer.append(l_field.getText());
			if (i < m_fields.size() - 1)
			{
				buffer.append(m_chSeparator);
			}
		}
		buffer.append("'");

		return buffer.toString();
	}

	/**
	 * @return Prepare regular expression pattern for validating separator and section value.
	 */
	private String createFormatPattern(final char separator, final int radix)
	{
		final String strSeparator;
		// This reads the field rather than the parameter, so m_chSeparator must be assigned before
		// this method is called.
		switch (m_chSeparator)
		{
		case '.':
		case '*':
		case '|':
		case ':':
			strSeparator = "\\" + separator;
			break;
		default:
			strSeparator = String.valueOf(separator);
		}

		// For '.' in decimal this yields "[\.\d]+". The separator is allowed anywhere in the
		// string, and insertString splits on it.
		return radix == DEC_FORMAT ? "[" + strSeparator + "\\d]+" : "[" + strSeparator + "\\p{XDigit}]+";
	}

	@Override
	protected void paintComponent(final Graphics g)
	{
		if (isOpaque())
		{
			// Disabled state paints with the inactive colours, which may be null if the look and
			// feel defines none.
			g.setColor(isEnabled() ? getBackground() : m_inactiveBackground);
			g.fillRect(0, 0, getWidth(), getHeight());
		}

		g.setColor(isEnabled() ? getForeground() : m_inactiveForeground);
		g.setFont(getFont());

		final FontMetrics fontMetrics = g.getFontMetrics();
		final int w = fontMetrics.charWidth(m_chSeparator);
		final int asc = fontMetrics.getAscent();

		for (int i = 1; i < m_fields.size(); i++)
		{
			final InternalTextField l_field = m_fields.get(i);
			// The baseline is placed at (top + bottom + ascent) / 2 to centre the glyph
			// vertically. For example, y=2, height=20 and ascent=12 give (2 + 22 + 12) / 2 = 18.
			g.drawString(String.valueOf(m_chSeparator), l_field.getX() - w, (l_field.getY() + l_field.getHeight() + asc) / 2);
		}
	}

	/**
	 * @param fld
	 * @return Previous section to input field.
	 */
	private InternalTextField getPrevField(final InternalTextField fld)
	{
		final int idx = getFieldIndex(fld);
		// Returns null for the first section; callers then leave focus unchanged.
		if (idx > 0)
		{
			return m_fields.get(idx - 1);
		}

		return null;
	}

	/**
	 * @param fld
	 * @return Next section to input field.
	 */
	private InternalTextField getNextField(final InternalTextField fld)
	{
		final int idx = getFieldIndex(fld);
		// Returns null for the last section.
		if (idx < m_fields.size() - 1)
		{
			return m_fields.get(idx + 1);
		}

		return null;
	}

	/**
	 * @param fld
	 * @return Position index of section.
	 */
	private int getFieldIndex(final InternalTextField fld)
	{
		return m_fields.indexOf(fld);
	}

	/**
	 * Fire focus lost event for this component.
	 * 
	 * @param event
	 *            base focus event
	 */
	private void fireFocusLost(final FocusEvent event)
	{
		final FocusListener[] listeners = getFocusListeners();
		for (int i = 0; i < listeners.length; i++)
		{
			// The event is rebuilt with this component as source. The opposite component and
			// temporary flag are carried over.
			listeners[i].focusLost(new FocusEvent(this, event.getID(), event.isTemporary(), event.getOppositeComponent()));
		}
	}

	/**
	 * Fire focus gained event for this component.
	 * 
	 * @param event
	 *            base focus event
	 */
	private void fireFocusGained(final FocusEvent event)
	{
		final FocusListener[] listeners = getFocusListeners();
		for (int i = 0; i < listeners.length; i++)
		{
			listeners[i].focusGained(new FocusEvent(this, event.getID(), event.isTemporary(), event.getOppositeComponent()));
		}
	}

	/**
	 * Fire mouse released event for this component.
	 * 
	 * @param event
	 *            base mouse event
	 */
	private void fireMouseReleased(final MouseEvent event)
	{
		final MouseListener[] listeners = getMouseListeners();
		for (int i = 0; i < listeners.length; i++)
		{
			// Coordinates are taken over unchanged, so they stay relative to the section field.
			listeners[i].mouseReleased(new MouseEvent(this, event.getID(), event.getWhen(), event.getModifiers(), event.getX(), event.getY(),
					event.getXOnScreen(), event.getYOnScreen(), event.getClickCount(), event.isPopupTrigger(), event.getButton()));
		}
	}

	/**
	 * Fire mouse pressed event for this component.
	 * 
	 * @param event
	 *            base mouse event
	 */
	private void fireMousePressed(final MouseEvent event)
	{
		final MouseListener[] listeners = getMouseListeners();
		for (int i = 0; i < listeners.length; i++)
		{
			listeners[i].mousePressed(new MouseEvent(this, event.getID(), event.getWhen(), event.getModifiers(), event.getX(), event.getY(),
					event.getXOnScreen(), event.getYOnScreen(), event.getClickCount(), event.isPopupTrigger(), event.getButton()));
		}
	}

	/**
	 * Fire mouse exited event for this component.
	 * 
	 * @param event
	 *            base mouse event
	 */
	private void fireMouseExited(final MouseEvent event)
	{
		final MouseListener[] listeners = getMouseListeners();
		for (int i = 0; i < listeners.length; i++)
		{
			listeners[i].mouseExited(new MouseEvent(this, event.getID(), event.getWhen(), event.getModifiers(), event.getX(), event.getY(),
					event.getXOnScreen(), event.getYOnScreen(), event.getClickCount(), event.isPopupTrigger(), event.getButton()));
		}
	}

	/**
	 * Fire mouse entered event for this component.
	 * 
	 * @param event
	 *            base mouse event
	 */
	private void fireMouseEntered(final MouseEvent event)
	{
		final MouseListener[] listeners = getMouseListeners();
		for (int i = 0; i < listeners.length; i++)
		{
			listeners[i].mouseEntered(new MouseEvent(this, event.getID(), event.getWhen(), event.getModifiers(), event.getX(), event.getY(),
					event.getXOnScreen(), event.getYOnScreen(), event.getClickCount(), event.isPopupTrigger(), event.getButton()));
		}
	}

	/**
	 * Fire mouse clicked event for this component.
	 * 
	 * @param event
	 *            base mouse event
	 */
	private void fireMouseClicked(final MouseEvent event)
	{
		final MouseListener[] listeners = getMouseListeners();
		for (int i = 0; i < listeners.length; i++)
		{
			listeners[i].mouseClicked(new MouseEvent(this, event.getID(), event.getWhen(), event.getModifiers(), event.getX(), event.getY(),
					event.getXOnScreen(), event.getYOnScreen(), event.getClickCount(), event.isPopupTrigger(), event.getButton()));
		}
	}

	private void fireDocumentChangedEvent(final InternalTextField field)
	{
		if (m_bEventsEnabled)
		{
			for (DocumentListener l : m_listener)
			{
				// Every insert, remove or change in any section is reported as changedUpdate. The
				// offset is the section index, the length is always 1, and getDocument returns
				// null.
				l.changedUpdate(new DocumentEvent()
				{
					@Override
					public DocumentEvent.EventType getType()
					{
						return EventType.CHANGE;
					}

					@Override
					public int getOffset()
					{
						return getFieldIndex(field);
					}

					@Override
					public int getLength()
					{
						return 1;
					}

					@Override
					public Document getDocument()
					{
						return null;
					}

					@Override
					public ElementChange getChange(final Element elem)
					{
						return null;
					}
				});
			}
		}
	}

	/**
	 * Internal IP address section implementation with custom key and focus handling.
	 * 
	 */
	private final class InternalTextField extends JTextField
	{
		InternalTextField(final String name, final int index)
		{
			// The column count is the width of 255 in the radix, so 3 for decimal ("255") and 2
			// for hex ("ff"). insertString uses it as the per-section character limit.
			super(Integer.toString(0xff, m_iRadix).length());

			// Each section is named after the component plus "_" and its index, for example
			// "ip_0".
			setName(name + "_" + index);
			setOpaque(false);
			setBorder(null);
			setHorizontalAlignment(SwingConstants.CENTER);

			setDocument(new InternalDocument());

			addMouseListener(new MouseListener()
			{
				@Override
				public void mouseReleased(final MouseEvent e)
				{
					fireMouseReleased(e);
				}

				@Override
				public void mousePressed(final MouseEvent e)
				{
					fireMousePressed(e);
				}

				@Override
				public void mouseExited(final MouseEvent e)
				{
					fireMouseExited(e);
				}

				@Override
				public void mouseEntered(final MouseEvent e)
				{
					fireMouseEntered(e);
				}

				@Override
				public void mouseClicked(final MouseEvent e)
				{
					fireMouseClicked(e);
				}
			});

			addKeyListener(new KeyAdapter()
			{
				@Override
				public void keyPressed(final KeyEvent event)
				{
					// The event is consumed only if focus moved, so in the first section the key
					// keeps its default behaviour.
					if ((event.getKeyCode() == KeyEvent.VK_LEFT || event.getKeyCode() == KeyEvent.VK_BACK_SPACE)
							&& getCaretPosition() == 0)
					{
						if (traverseFocusToPrevField())
						{
							event.consume();
						}
					}
					else if (event.getKeyCode() == KeyEvent.VK_RIGHT && getCaretPosition() == getDocument().getLength())
					{
						if (traverseFocusToNextField())
						{
							event.consume();
						}
					}
					else if (m_bFocusTraversalOnEnter && event.getKeyCode() == KeyEvent.VK_ENTER)
					{
						if (event.isShiftDown())
						{
							if (traverseFocusToPrevField())
							{
								event.consume();
							}
						}
						else
						{
							if (traverseFocusToNextField())
							{
								event.consume();
							}
							else
							{
								// From the last section, Enter moves focus out of the component.
								transferFocus();
							}
						}
					}
				}
			});

			addFocusListener(new FocusListener()
			{
				@Override
				public void focusGained(final FocusEvent event)
				{
					// Focus moving between this component's own sections is not forwarded. Outside
					// listeners see one gain and one loss for the whole address.
					if (!m_fields.contains(event.getOppositeComponent()))
					{
						fireFocusGained(event);
					}
				}

				@Override
				public void focusLost(final FocusEvent event)
				{
					final String currText = getText();
					if (currText.length() > 0)
					{
						// Events are muted while setText replaces the text, which would otherwise
						// report a remove and an insert. A single change event is fired afterwards
						// instead.
						m_bEventsEnabled = false;
						short val = 0;
						try
						{
							val = Short.parseShort(currText, m_iRadix);
						}
						catch (final Exception ex)
						{
							// ignore value
						}
						// Unparsable text becomes 0. In decimal, "007" becomes "7" and "300"
						// becomes "255".
						setText(toStringRepresentation(val));
						m_bEventsEnabled = true;
						fireDocumentChangedEvent(InternalTextField.this);
					}
					if (!m_fields.contains(event.getOppositeComponent()))
					{
						fireFocusLost(event);
					}
				}
			});
		}

		private boolean traverseFocusToNextField()
		{
			final InternalTextField nextField = getNextField(this);
			if (nextField != null)
			{
				nextField.requestFocusInWindow();
				// Entering the next section places the caret at its start, so a further Right
				// arrow does not skip it.
				nextField.setCaretPosition(0);
				return true;
			}

			return false;
		}

		private boolean traverseFocusToPrevField()
		{
			final InternalTextField prevField = getPrevField(this);
			if (prevField != null)
			{
				prevField.requestFocusInWindow();
				final String text = prevField.getText();
				// The caret goes to the end, so Backspace continues deleting from the previous
				// section's last character.
				prevField.setCaretPosition(text.length());
				return true;
			}

			return false;
		}

		private final class InternalDocument extends PlainDocument
		{
			private InternalDocument()
			{

			}

			private void switchToNextField(final String nextStr)
			{
				final InternalTextField nextField = getNextField(InternalTextField.this);
				if (nextField != null)
				{
					nextField.requestFocusInWindow();
					// Selecting all first makes carried-over text overwrite the section's old
					// contents instead of appending to it.
					nextField.selectAll();

					if (nextStr != null && nextStr.length() > 0)
					{
						nextField.replaceSelection(nextStr);
					}
				}
			}

			@Override
			public void insertString(int offs, final String s, final AttributeSet a) throws BadLocationException
			{
				if (s.matches(m_strFormatPattern))
				{
					for (int i = 0; i < s.length(); i++)
					{
						final char ch = s.charAt(i);
						if (ch == m_chSeparator)
						{
							switchToNextField(s.substring(i + 1));
							break;
						}
						else if (getCaretPosition() == getColumns())
						{
							switchToNextField(s.substring(i));
							break;
						}
						else if (getLength() >= getColumns())
						{
							break;
						}

						super.insertString(offs++, String.valueOf(ch), a);
					}
				}
			}
		}

	}
}
