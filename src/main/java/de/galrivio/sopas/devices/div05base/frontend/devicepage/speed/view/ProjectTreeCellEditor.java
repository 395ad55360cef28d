package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.view;

import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.project.ProjectBase;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.CellEditorListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

/**
 * Wraps a text-field editor in a container that paints the node's icon left of the field. Editing
 * starts at once on a triple click or a null event. It starts after 1200 ms on a single click on
 * the path that was already the only selection.
 */
public class ProjectTreeCellEditor implements ActionListener, TreeCellEditor, TreeSelectionListener {

	/** Editor handling the editing. */
	protected TreeCellEditor _realEditor;
	/** Renderer used for determining icon, font etc. */
	protected ProjectTreeRenderer _renderer;
	/**
	 * Editing container, will contain the editorComponent.
	 */
	protected Container _editingContainer;
	/**
	 * Component used in editing, obtained from the realEditor.
	 */
	protected transient Component _editingComponent;
	/**
	 * As we don't hide the editing icon this will track it.
	 */
	protected transient int _offset;
	/**
	 * JTree instance listening too.
	 */
	protected transient JTree _tree;
	/**
	 * Last path we were messaged with.
	 */
	protected transient TreePath _lastPath;
	/**
	 * Timer used to determine if the second click has occurred.
	 */
	protected transient Timer _timer;
	/**
	 * Index of the row we were messaged last for.
	 */
	protected transient int _lastRow;
	/**
	 * Icon used during editing.
	 */
	protected transient Icon _editingIcon;

	/**
	 * Constructs a ProjectTreeCellEditor object.
	 * 
	 * @param tree JTree to work with
	 * @param renderer ProjectTreeRenderer to use
	 */
	public ProjectTreeCellEditor(JTree tree, ProjectTreeRenderer renderer) {
		_renderer = renderer;
		_realEditor = createTreeCellEditor();
		_editingContainer = createContainer();
		setTree(tree);
	}

	/**
	 * Configures the editor. Passed onto the realEditor.
	 */
	@Override
	public Component getTreeCellEditorComponent(JTree tree, Object value,
			boolean isSelected, boolean expanded, boolean leaf, int row) {
		setTree(tree);
		_lastRow = row;
		determineOffset(tree, value, isSelected, expanded, leaf, row);

		// Drop the previous editing component first, otherwise the container would hold two
		// children.
		if (_editingComponent != null)
			_editingContainer.remove(_editingComponent);
		_editingComponent = _realEditor.getTreeCellEditorComponent(tree, value, isSelected, expanded, leaf, row);
		prepareForEditing();
		return _editingContainer;
	}

	/**
	 * Return the value contained in the editor.
	 */
	@Override
	public Object getCellEditorValue() {
		return _realEditor.getCellEditorValue();
	}

	/**
	 * Returns true if the realEditor accepts the event, editing may start immediately
	 * and the selected node is editable. Otherwise the editing timer may be started.
	 */
	@Override
	public boolean isCellEditable(EventObject event) {
		boolean retValue = false;
		boolean viable = false;

		if (event != null && event.getSource() instanceof JTree) {
			setTree((JTree) event.getSource());
			if (event instanceof MouseEvent) {
				TreePath path = _tree.getPathForLocation(((MouseEvent) event).getX(),
						((MouseEvent) event).getY());
						// Viable only when the click hits the path that was singly selected before
						// this event; _lastPath is null for zero or several selected nodes.
						viable = (_lastPath != null && path != null && _lastPath.equals(path));
						if (path != null) {
							_lastRow = _tree.getRowForPath(path);
							Object value = path.getLastPathComponent();
							boolean isSelected = _tree.isRowSelected(_lastRow);
							boolean expanded = _tree.isExpanded(path);
							boolean leaf = _tree.getModel().isLeaf(value);
							determineOffset(_tree, value, isSelected, expanded, leaf, _lastRow);
						}
			}
		}
		// The text editor is set to start on one click, so this mostly passes mouse events
		// through; the timing rules below decide.
		if (!_realEditor.isCellEditable(event)) {
			return false;
		}
		// A double click matches none of the first two branches, so it cancels a pending delayed
		// edit.
		if (canEditImmediately(event)) {
			retValue = true;
		} else if (viable && shouldStartEditingTimer(event)) {
			startEditingTimer();
		} else if (_timer != null && _timer.isRunning()) {
			_timer.stop();
		}
		if (retValue) {
			prepareForEditing();
		}
		// A selected ProjectBase can still veto editing. The check uses the selected node, not the
		// clicked one; non-ProjectBase selections keep true.
		if (retValue) {
			Object selNode = _tree.getLastSelectedPathComponent();
			if (selNode != null && selNode instanceof ProjectBase)
				return ((ProjectBase) selNode).isEditable();
		}
		return retValue;
	}

	/**
	 * Messages the realEditor for the return value.
	 */
	@Override
	public boolean shouldSelectCell(EventObject event) {
		return _realEditor.shouldSelectCell(event);
	}

	/**
	 * Messages the realEditor for the return value.
	 */
	@Override
	public boolean stopCellEditing() {
		if (_realEditor.stopCellEditing()) {
			cleanupAfterEditing();
			return true;
		}
		return false;
	}

	/**
	 * Messages the realEditor to cancel editing.
	 */
	@Override
	public void cancelCellEditing() {
		_realEditor.cancelCellEditing();
		cleanupAfterEditing();
	}

	/**
	 * Messages the realEditor to add a listener.
	 */
	@Override
	public void addCellEditorListener(CellEditorListener l) {
		_realEditor.addCellEditorListener(l);
	}

	/**
	 * Messages the realEditor to remove a listener.
	 */
	@Override
	public void removeCellEditorListener(CellEditorListener l) {
		_realEditor.removeCellEditorListener(l);
	}

	/**
	 * Returns the cell editor listeners.
	 */
	public CellEditorListener[] getCellEditorListeners() {
		// Holds only while createTreeCellEditor returns a DefaultCellEditor; another type makes
		// this cast throw.
		return ((DefaultCellEditor) _realEditor).getCellEditorListeners();
	}

	/**
	 * Invoked when the selection in the tree changes. Stores the path of a single
	 * selection so that editing is only started from that path, and stops the timer.
	 */
	@Override
	public void valueChanged(TreeSelectionEvent event) {
		// Any selection change cancels a pending delayed edit.
		if (_tree != null) {
			if (_tree.getSelectionCount() == 1)
				_lastPath = _tree.getSelectionPath();
			else
				_lastPath = null;
		}
		if (_timer != null) {
			_timer.stop();
		}
	}

	/**
	 * Invoked by the editing timer; starts editing at the last path.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (_tree != null && _lastPath != null) {
			_tree.startEditingAtPath(_lastPath);
		}
	}

	/**
	 * Sets the JTree for which this will provide a cell editor. May be null.
	 */
	protected void setTree(JTree newTree) {
		// Re-registers only on a real change, so this listener is never added twice to the same
		// tree.
		if (_tree != newTree) {
			if (_tree != null) {
				_tree.removeTreeSelectionListener(this);
			}
			_tree = newTree;
			if (_tree != null) {
				_tree.addTreeSelectionListener(this);
			}
			if (_timer != null) {
				_timer.stop();
			}
		}
	}

	/**
	 * Returns true if event is a left button MouseEvent with click count 1 in the hit region.
	 */
	protected boolean shouldStartEditingTimer(EventObject event) {
		if ((event instanceof MouseEvent) &&
				SwingUtilities.isLeftMouseButton((MouseEvent) event)) {
			MouseEvent mouseEvent = (MouseEvent) event;
			return (mouseEvent.getClickCount() == 1 &&
					inHitRegion(mouseEvent.getX(), mouseEvent.getY()));
		}
		return false;
	}

	/**
	 * Starts the editing timer.
	 */
	protected void startEditingTimer() {
		if (_timer == null) {
			// One-shot timer; actionPerformed then calls startEditingAtPath, which passes a null
			// event to isCellEditable.
			_timer = new Timer(1200, this);
			_timer.setRepeats(false);
		}
		_timer.start();
	}

	/**
	 * Returns true for a left button click with more than two clicks in the hit region,
	 * or for a null event.
	 */
	protected boolean canEditImmediately(EventObject event) {
		if ((event instanceof MouseEvent) &&
				SwingUtilities.isLeftMouseButton((MouseEvent) event)) {
			MouseEvent me = (MouseEvent) event;

			// More than two clicks means a triple click; a double click edits neither now nor
			// later.
			return ((me.getClickCount() > 2) &&
					inHitRegion(me.getX(), me.getY()));
		}
		// A null event comes from programmatic starts such as startEditingAtPath, which lets the
		// timer's edit through.
		return (event == null);
	}

	/**
	 * Returns true if <code>x</code> and <code>y</code> are in the
	 * "hit" region.
	 */
	protected boolean inHitRegion(int x, int y) {
		// Clicks on the icon area are outside the hit region. With bounds.x 20 and _offset 20, x
		// up to 40 misses. This applies only if at least 5 px of row remain beyond the offset.
		// Right-to-left, the icon side and the first 5 px miss. An unknown row (-1) counts
		// everything as a hit.
		if (_lastRow != -1 && _tree != null) {
			Rectangle bounds = _tree.getRowBounds(_lastRow);

			if (_tree.getComponentOrientation().isLeftToRight()) {
				if (bounds != null && x <= (bounds.x + _offset) &&
						_offset < (bounds.width - 5)) {
					return false;
				}
			} else if (bounds != null &&
					(x >= (bounds.x + bounds.width - _offset + 5) ||
							x <= (bounds.x + 5)) &&
							_offset < (bounds.width - 5)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Determines the offset we will use in drawing the editing icon.
	 */
	protected void determineOffset(JTree tree, Object value, boolean isSelected,
			boolean expanded, boolean leaf, int row) {

		if (_renderer != null) {
			Font[] fontRef = new Font[1];
			Color[] colorRef = new Color[1];
			// value must be a ProjectBase or null; null yields no icon. Offset example: gap 4 plus
			// icon width 16 gives 20.
			_editingIcon = _renderer.getRenderAttributes((ProjectBase) value, fontRef, colorRef, isSelected, leaf);
			if (_editingIcon != null)
				_offset = _renderer.getIconTextGap() + _editingIcon.getIconWidth();
			else
				_offset = _renderer.getIconTextGap();
		} else {
			_editingIcon = null;
			_offset = 0;
		}
	}

	/**
	 * Prepares this for editing
	 */
	protected void prepareForEditing() {
		if (_editingComponent != null)
			_editingContainer.add(_editingComponent);
	}

	/**
	 * Creates the container to manage placement of _editingComponent.
	 */
	protected Container createContainer() {
		return new EditorContainer();
	}

	/**
	 * Creates the text field editor that does the actual editing.
	 */
	protected TreeCellEditor createTreeCellEditor() {
		DefaultCellEditor editor = new DefaultCellEditor(new JTextField()) {
			@Override
			public boolean shouldSelectCell(EventObject event) {
				boolean retValue = super.shouldSelectCell(event);
				return retValue;
			}
		};
		// Any click is accepted by the text editor; this class enforces click count and delay
		// itself.
		editor.setClickCountToStart(1);
		return editor;
	}

	/**
	 * Removes the Component that we added in getTreeCellEditorComponent.
	 */
	private void cleanupAfterEditing() {
		if (_editingComponent != null) {
			_editingContainer.remove(_editingComponent);
		}
		_editingComponent = null;
	}

	public class EditorContainer extends Container {
		public EditorContainer() {
			setLayout(null);
		}

		/**
		 * Paints the editing icon and a border, then the children.
		 */
		public void paint(Graphics g) {
			Dimension size = getSize();
			// Then the icon.
			if (_editingIcon != null) {
				// Centres the icon vertically, clamped to 0 when the icon is taller: height 20,
				// icon 16 gives y 2.
				int yLoc = Math.max(0, (getSize().height - _editingIcon.getIconHeight()) / 2);

				_editingIcon.paintIcon(this, g, 0, yLoc);
			}

			// Border
			g.setColor(_renderer.getBackgroundSelectionColor());
			g.drawRect(0, 0, size.width - 1, size.height - 1);

			super.paint(g);
		}

		public void doLayout() {
			if (_editingComponent != null) {
				Dimension size = getSize();
				_editingComponent.getPreferredSize();

				// The field begins right after the icon and fills the remaining width.
				_editingComponent.setLocation(_offset, 0);
				_editingComponent.setBounds(_offset, 0,
						size.width - _offset, size.height);
			}
		}

		public Dimension getPreferredSize() {
			if (_editingComponent != null) {
				Dimension eSize = _editingComponent.getPreferredSize();

				// Adds the icon offset plus 5 px padding; the height covers the renderer and icon,
				// and the width is at least 100.
				eSize.width += _offset + 5;
				Dimension rSize = (_renderer != null) ? _renderer.getPreferredSize() : null;
				if (rSize != null)
					eSize.height = Math.max(eSize.height, rSize.height);
				if (_editingIcon != null)
					eSize.height = Math.max(eSize.height, _editingIcon.getIconHeight());

				eSize.width = Math.max(eSize.width, 100);
				return eSize;
			}
			// No editing component means nothing to size.
			return new Dimension(0, 0);
		}
	}
}
