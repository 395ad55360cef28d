/*
 * Shows a list of captions next to a card panel. Each caption is also the card's key, so selecting
 * a caption flips the card panel to the page added under that caption.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.dialogs;

import java.awt.BorderLayout;
import java.awt.CardLayout;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A list of captions on the left; selecting one shows its page on the right.
 */
public class PageList extends JPanel
{
	/**
	 * Captions are used as CardLayout keys, so each should be unique for the list and the pages to
	 * stay matched.
	 */
	private DefaultListModel	_captions = new DefaultListModel();
	private JList				_list = new JList(_captions);
	private JPanel				_pages = new JPanel(new CardLayout());

	public PageList()
	{
		super(new BorderLayout());
		_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_list.addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				// The selection is null when it is cleared. The page shown then stays as it was.
				Object caption = _list.getSelectedValue();
				if (caption != null)
					((CardLayout) _pages.getLayout()).show(_pages, caption.toString());
			}
		});
		add(new JScrollPane(_list), BorderLayout.WEST);
		add(_pages, BorderLayout.CENTER);
	}

	public void addListNode(String caption, JPanel page)
	{
		_captions.addElement(caption);
		_pages.add(page, caption);
		// Only the first page added gets selected automatically, which also shows it through the
		// listener. Later additions keep the current selection.
		if (_list.getSelectedIndex() < 0)
			_list.setSelectedIndex(0);
	}
}
