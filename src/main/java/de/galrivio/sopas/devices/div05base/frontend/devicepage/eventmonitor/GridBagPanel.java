/*
 * A JPanel that places its children with one GridBagLayout and one shared GridBagConstraints
 * object. Every add overload rewrites that object's insets, anchor, grid cell, span and fill, then
 * copies it onto the component. Fields no overload touches, such as weightx, weighty, ipadx and
 * ipady, keep whatever value they already have. A value set through align or stretch is replaced
 * by the next add, because each overload sets anchor and fill itself.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.eventmonitor;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

public class GridBagPanel extends JPanel {
	private static final long serialVersionUID = 899758L;
	
	/**
	 * GridBagLayout.setConstraints copies this object, so rewriting it for the next component does
	 * not change components already added.
	 */
	private GridBagLayout gbl = new GridBagLayout();
	
	private GridBagConstraints gbc = new GridBagConstraints();
	
	/**
	 * Fill modes, passed as the stretch argument of add.
	 */
	static final int STRECH_NONE = GridBagConstraints.NONE;
	static final int STRECH_H = GridBagConstraints.HORIZONTAL;
	static final int STRECH_V = GridBagConstraints.VERTICAL;
	static final int STRECH_B = GridBagConstraints.BOTH;
	
	/**
	 * Anchor values, passed as the allign argument of add; C is the anchor the shortest overload
	 * always uses.
	 */
	static final int C  = GridBagConstraints.CENTER;
	static final int N  = GridBagConstraints.NORTH;
	static final int NE = GridBagConstraints.NORTHEAST;
	static final int E  = GridBagConstraints.EAST;
	static final int SE = GridBagConstraints.SOUTHEAST;
	static final int S  = GridBagConstraints.SOUTH;
	static final int SW = GridBagConstraints.SOUTHWEST;
	static final int W  = GridBagConstraints.WEST;
	static final int NW = GridBagConstraints.NORTHWEST;
	
	GridBagPanel() {
		this.setLayout(gbl);
	}
	
	/**
	 * Places comp at column col and row row, spanning w columns and h rows, centered and with zero
	 * insets.
	 */
	void add(Component comp, int row, int col, int w, int h, int stretch) {
		setInsets(0,0,0,0);
		align(C);
		gbc.gridy = row;
		gbc.gridx = col;
		gbc.gridwidth = w;
		gbc.gridheight = h;
		gbc.fill = stretch;
		// The constraints are copied now, so gbc can be reused right after add returns.
		gbl.setConstraints(comp, gbc);
		add(comp);
	}
	
	void add(Component comp, int row, int col, int w, int h, int stretch, int allign) {
		setInsets(0,0,0,0);
		align(allign);
		gbc.gridy = row;
		gbc.gridx = col;
		gbc.gridwidth = w;
		gbc.gridheight = h;
		gbc.fill = stretch;
		gbl.setConstraints(comp, gbc);
		add(comp);
	}
	
	/**
	 * Insets are given in pixels in the same order as java.awt.Insets: top, left, bottom, right.
	 */
	void add(Component comp, int row, int col, int w, int h, int stretch, int allign, int top, int left, int bottom, int right) {
		setInsets(top, left, bottom, right);
		align(allign);
		gbc.gridy = row;
		gbc.gridx = col;
		gbc.gridwidth = w;
		gbc.gridheight = h;
		gbc.fill = stretch;
		gbl.setConstraints(comp, gbc);
		add(comp);
	}
	
	private void setInsets(int top, int left, int bottom, int right) {
		gbc.insets = new Insets(top, left, bottom, right);
	}
	
	void align(int align) {
		gbc.anchor = align;
	}
	
	void stretch(int stretch) {
		gbc.fill = stretch;
	}
}
