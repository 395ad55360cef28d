/*
 * Shows search results in a scrollable list. A double-click on a SearchResult asks the coding desk
 * to open that result's file and select the match range.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.view;

import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.search.SearchResult;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Zeigt die Suchergebnisse in einer Liste an. Ein Doppelklick öffnet das Dokument
 * und markiert die Fundstelle.
 */
public class SearchView extends JPanel {

	private JList _list;
	private SpeedCodingDesk _codingDesk;

	public SearchView(SpeedCodingDesk desk) {
		super();
		_codingDesk = desk;
		setLayout(new BorderLayout());
		init();
	}

	private void init() {
		_list = new JList();
		_list.setFocusable(false);
		MouseAdapter listener = new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				JList jlist = (JList) e.getSource();
				// locationToIndex gives -1 for an empty list, hence the index check below.
				if (e.getClickCount() == 2) { // double click
					int index = jlist.locationToIndex(e.getPoint());
					if (index >= 0) {
						Object elem = jlist.getModel().getElementAt(index);
						if (elem instanceof SearchResult) {
							SearchResult result = (SearchResult) elem;
							_codingDesk.openDocument(result.getFile());
							// The document is opened first so the start-end selection lands in
							// that file.
							_codingDesk.select(result.getStart(), result.getEnd());
						}
					}
				}
			}
		};
		_list.addMouseListener(listener);
		JScrollPane sp = new JScrollPane();
		sp.setPreferredSize(new Dimension(392, 245));
		sp.setViewportView(_list);
		add(sp, BorderLayout.CENTER);
	}

	/**
	 * The list shows the given vector's elements as they stand, replacing any earlier results.
	 */
	public void setResults(Vector<SearchResult> sVec) {
		_list.setListData(sVec);
		_list.updateUI();
	}
}
