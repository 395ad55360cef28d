/*
 * Draws each project tree node with an icon, font and text colour chosen by the node's kind and
 * state. getRenderAttributes makes that choice and writes font and colour into one-element arrays
 * as out parameters. getTreeCellRendererComponent lays these values over the default rendering.
 * ProjectTreeCellEditor calls getRenderAttributes too, using the returned icon to size and paint
 * its editing icon.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.view;

import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.abstraction.DeviceHandler;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.project.ProjectBase;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.project.ProjectFile;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.project.ProjectFolder;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.project.ProjectPackage;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

final class ProjectTreeRenderer extends DefaultTreeCellRenderer {

	private Icon _emptyIcon;
	private Icon _projectIconSync;
	private Icon _projectIcon;
	private Icon _fullIcon;
	private Icon _docIcon;
	private Icon _mainDocIcon;
	private Icon _modulDocIcon;
	private Font _boldFont;
	private Font _normFont;
	/**
	 * Shared slots for the renderer's own getRenderAttributes calls, so each render overwrites
	 * what the previous one left.
	 */
	private Font[] _fontRef = new Font[1];
	private Color[] _colorRef = new Color[1];


	ProjectTreeRenderer(DeviceHandler handler) {
		_emptyIcon = handler.getImageIcon("IMG_SPEED_BOX_WHITE");
		_projectIconSync = handler.getImageIcon("IMG_SPEED_PROJ_OK");
		_projectIcon = handler.getImageIcon("IMG_SPEED_PROJ");
		_fullIcon = handler.getImageIcon("IMG_SPEED_BOX");
		_docIcon = handler.getImageIcon("IMG_SPEED_DOC");
		_mainDocIcon = handler.getImageIcon("IMG_SPEED_MAIN");
		_modulDocIcon = handler.getImageIcon("IMG_SPEED_MODULE");
		Font f = UIManager.getFont("Tree.font");
		// OR adds bold while keeping the other style bits; the next line ANDs with the complement
		// to drop only bold, so ITALIC|BOLD becomes ITALIC.
		_boldFont = f.deriveFont(f.getStyle() | Font.BOLD);
		_normFont = f.deriveFont(f.getStyle() & ~(Font.BOLD));
	}


	/**
	 * Only slot 0 of each array is written. For an item that is neither a ProjectFile nor a
	 * ProjectFolder, the method returns null and leaves both arrays as they were.
	 */
	public Icon getRenderAttributes(ProjectBase item, Font[] fontRef, Color[] colorRef, boolean sel, boolean leaf) {

		Icon icon = null;

		if (item instanceof ProjectFile) {
			ProjectFile pFile = (ProjectFile) item;
			if (pFile.isMain()) {
				fontRef[0] = _boldFont;
				icon = _mainDocIcon;
			} else if (pFile.isScript()) {
				fontRef[0] = _normFont;
				icon = _modulDocIcon;
			} else {
				fontRef[0] = _normFont;
				icon = _docIcon;
			}
			colorRef[0] = sel ? Color.WHITE : Color.BLACK;
		} else if (item instanceof ProjectFolder) {
			colorRef[0] = sel ? Color.WHITE : Color.BLACK;
			fontRef[0] = _normFont;
			if (((ProjectFolder) item).isProject()) {
				// A folder marked as a project is read as a ProjectPackage, whose sync state picks
				// between the two project icons.
				icon = ((ProjectPackage) item).isInSync() ? _projectIconSync : _projectIcon;
			} else if (leaf) {
				icon = _emptyIcon;
				// An empty non-project folder is drawn light gray even when selected, replacing
				// the colour set above.
				colorRef[0] = Color.LIGHT_GRAY;
			} else {
				icon = _fullIcon;
			}
		}
		return icon;

	}

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {

		// The superclass sets text and default colours first; the three setters below then replace
		// font, icon and foreground.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

		Icon icon = getRenderAttributes((ProjectBase) value, _fontRef, _colorRef, sel, leaf);

		setFont(_fontRef[0]);
		setIcon(icon);
		setForeground(_colorRef[0]);

		return this;
	}

}
