/*
 * Joins Code1D and Code2D lines in a simulated output format that describe the same read: the
 * element name, type, content and deviceID must match, and the positions must lie within a set
 * distance after the second x is shifted by the increment difference. initialize builds a Swing
 * form for the two settings, and isValidConfigured parses them into the fields that codesEqual
 * uses, so it must succeed before applyTo runs. applyTo compares every code line with every other
 * one, adds the second line's multiRead count into the first, deletes the second and starts the
 * scan over until no pair joins.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * modifier to replace similar Codes in the output format
 */
public class JoinSimilarCodesModificator implements IModificator {
	/**
	 * Parsed form of one self-closing code line: the element name, plus a map from attribute name
	 * to the attribute's unquoted string value.
	 */
	private static class CodeContent {
		public String type; // Code1D/Code2D
		public Map attrs; // all attributes including type, without <,> and /
	}

	private IController m_Controller;

	private JPanel m_ConfigPanel;
	private JLabel m_IncrementResolutionLabel;
	private JLabel m_MaxCodeDistanceLabel;
	private JTextField m_IncrementResolutionTextField;
	private JTextField m_MaxCodeDistanceTextField;

	/**
	 * Distance units per increment step; it stays 0.0 until isValidConfigured parses the first
	 * text field.
	 */
	private double m_IncrRes;
	/**
	 * Largest distance at which two codes still join; it stays 0 until isValidConfigured parses
	 * it.
	 */
	private int m_MaxCodeDist;

	/**
	 * name of the attribute holding the number of joined identical codes
	 */
	public final static String MR = "multiRead"; //$NON-NLS-1$

	/**
	 * @see de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu.IModificator#initialize(de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu.IController)
	 */
	public void initialize(IController controller) {
		m_Controller = controller;
		m_ConfigPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = new Insets(2, 2, 2, 2);
		m_IncrementResolutionLabel = new JLabel(m_Controller.getText("TX_OUTFMTSIMU_INCR_RES")); //$NON-NLS-1$
		m_MaxCodeDistanceLabel = new JLabel(m_Controller.getText("TX_OUTFMTSIMU_MAX_CODE_DIST")); //$NON-NLS-1$
		m_IncrementResolutionTextField = new JTextField();
		m_IncrementResolutionTextField.setColumns(20);
		// These defaults only take effect once isValidConfigured parses them.
		m_IncrementResolutionTextField.setText("10.0"); //$NON-NLS-1$
		m_MaxCodeDistanceTextField = new JTextField();
		m_MaxCodeDistanceTextField.setColumns(20);
		m_MaxCodeDistanceTextField.setText("300"); //$NON-NLS-1$
		m_ConfigPanel.add(m_IncrementResolutionLabel, gbc);
		gbc.gridx++;
		m_ConfigPanel.add(m_IncrementResolutionTextField, gbc);
		gbc.gridy++;
		gbc.gridx = 0;
		m_ConfigPanel.add(m_MaxCodeDistanceLabel, gbc);
		gbc.gridx++;
		m_ConfigPanel.add(m_MaxCodeDistanceTextField, gbc);
		m_Controller = controller;
	}

	/**
	 * @see de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu.IModificator#terminate()
	 */
	public void terminate() {
		// getTitle reads m_Controller, so it only works between initialize and terminate.
		m_ConfigPanel = null;
		m_Controller = null;
	}

	/**
	 * @see de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu.IModificator#getTitle()
	 */
	public String getTitle() {
		return m_Controller.getText("TX_OUTFMTSIMU_JOIN_SIMILAR_CODES"); //$NON-NLS-1$
	}

	/**
	 * @see de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu.IModificator#getConfigComponent()
	 */
	public JComponent getConfigComponent() {
		return m_ConfigPanel;
	}

	/**
	 * @see de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu.IModificator#isValidConfigured()
	 */
	public boolean isValidConfigured() {
		boolean ok = true;
		try {
			// The fields are assigned one after the other, so if the second parse fails, m_IncrRes
			// keeps its new value while m_MaxCodeDist keeps its old one.
			m_IncrRes = Double.parseDouble(m_IncrementResolutionTextField.getText());
			m_MaxCodeDist = Integer.parseInt(m_MaxCodeDistanceTextField.getText());
		} catch (NumberFormatException ex) {
			ok = false;
		}
		return ok;
	}

	private static double Square(double d) {
		return d * d;
	}

	/**
	 * Euclidean distance with x2 shifted along x; for example, with m_IncrRes 10.0, CalcDistance
	 * returning 3, x1 100 and x2 50, dx is 50+30-100 = -20, and with equal y and z the result is
	 * 20.
	 */
	private double calcDistance(double x1, double y1, double z1, int inc1, double x2, double y2, double z2, int inc2) {
		return Math.sqrt(Square(x2 + IncrementTools.CalcDistance(inc1, inc2) * m_IncrRes - x1)
				+ Square(y2 - y1) + Square(z2 - z1));
	}

	/**
	 * A non-numeric attribute throws NumberFormatException here, which applyTo's catch absorbs.
	 */
	double calcDistance(String x1, String y1, String z1, String inc1, String x2, String y2, String z2, String inc2) {
		return calcDistance(Double.parseDouble(x1), Double.parseDouble(y1), Double.parseDouble(z1), Integer
				.parseInt(inc1), Double.parseDouble(x2), Double.parseDouble(y2), Double.parseDouble(z2), Integer
				.parseInt(inc2));
	}

	/**
	 * Each check runs only if the ones before it matched. A missing type or content counts as
	 * empty, and a missing deviceID, coordinate or atIncrement counts as 0.
	 */
	boolean codesEqual(CodeContent c1, CodeContent c2) {
		boolean equal = true;
		if (equal) {
			// type
			equal = c1.type.equals(c2.type);
		}
		if (equal) {
			// attribute *type*
			String type1 = (String) c1.attrs.get("type"); //$NON-NLS-1$
			if (type1 == null) {
				type1 = ""; //$NON-NLS-1$
			}
			String type2 = (String) c2.attrs.get("type"); //$NON-NLS-1$
			if (type2 == null) {
				type2 = ""; //$NON-NLS-1$
			}
			equal = type1.equals(type2);
		}
		if (equal) {
			// attribute *content*
			String cont1 = (String) c1.attrs.get("content"); //$NON-NLS-1$
			if (cont1 == null) {
				cont1 = ""; //$NON-NLS-1$
			}
			String cont2 = (String) c2.attrs.get("content"); //$NON-NLS-1$
			if (cont2 == null) {
				cont2 = ""; //$NON-NLS-1$
			}
			equal = cont1.equals(cont2);
		}
		if (equal) {
			// attribute *deviceID*
			String deviceID1 = (String) c1.attrs.get("deviceID"); //$NON-NLS-1$
			if (deviceID1 == null) {
				deviceID1 = "0"; //$NON-NLS-1$
			}
			String deviceID2 = (String) c2.attrs.get("deviceID"); //$NON-NLS-1$
			if (deviceID2 == null) {
				deviceID2 = "0"; //$NON-NLS-1$
			}
			// Compared as numbers, so "01" and "1" match.
			equal = (Integer.parseInt(deviceID1) == Integer.parseInt(deviceID2));
		}
		if (equal) {
			// attributes *x,y,z* and *atIncrement*
			String x1 = (String) c1.attrs.get("x"), y1 = (String) c1.attrs.get("y"), z1 = (String) c1.attrs.get("z");
			if (x1 == null) {
				x1 = "0"; //$NON-NLS-1$
			}
			if (y1 == null) {
				y1 = "0"; //$NON-NLS-1$
			}
			if (z1 == null) {
				z1 = "0"; //$NON-NLS-1$
			}

			String atInc1 = (String) c1.attrs.get("atIncrement");//$NON-NLS-1$
			if (atInc1 == null) {
				atInc1 = "0";
			} //$NON-NLS-1$

			String x2 = (String) c2.attrs.get("x"), y2 = (String) c2.attrs.get("y"), z2 = (String) c2.attrs.get("z");
			if (x2 == null) {
				x2 = "0"; //$NON-NLS-1$
			}
			if (y2 == null) {
				y2 = "0"; //$NON-NLS-1$
			}
			if (z2 == null) {
				z2 = "0"; //$NON-NLS-1$
			}

			String atInc2 = (String) c2.attrs.get("atIncrement");//$NON-NLS-1$
			if (atInc2 == null) {
				atInc2 = "0";
			} //$NON-NLS-1$

			// A distance exactly equal to m_MaxCodeDist still counts as a match.
			if (calcDistance(x1, y1, z1, atInc1, x2, y2, z2, atInc2) > m_MaxCodeDist) {
				equal = false;
			}
		}
		return equal;
	}

	/**
	 * @see de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu.IModificator#applyTo(de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu.IModel)
	 */
	public void applyTo(IModel model) {
		// Any exception, such as a parse error or an illegal attribute, ends the scan silently and
		// keeps the joins already made.
		try {
			int i = 0;
			int j = 0;
			// nlines tracks the model's current size as lines are removed.
			int nlines = i + model.getNumOfLines();
			for (i = 0; i < nlines; i++) {
				String line = model.getLine(i);
				if (line.trim().startsWith("<Code1D") || line.trim().startsWith("<Code2D")) { //$NON-NLS-1$ //$NON-NLS-2$
					CodeContent cont1 = parseCodeContent(line);
					for (j = 0; j < nlines; j++) {
						if (j != i) {
							String line2 = model.getLine(j);
							if (line2.trim().startsWith("<Code1D") || line2.trim().startsWith("<Code2D")) { //$NON-NLS-1$ //$NON-NLS-2$
								CodeContent cont2 = parseCodeContent(line2);
								if (codesEqual(cont1, cont2)) {
									// Example: multiRead values 2 on line i and 3 on line j give 5
									// on line i; if both are missing, the sum is 0 and nothing is
									// written, but line j is still removed.
									int mr2 = Integer
										.parseInt((String) (cont2.attrs.get("multiRead") == null ? "0" : cont2.attrs.get("multiRead")));//$NON-NLS-1$ //$NON-NLS-2$
									int mr1 = Integer
										.parseInt((String) (cont1.attrs.get("multiRead") == null ? "0" : cont1.attrs.get("multiRead")));//$NON-NLS-1$ //$NON-NLS-2$
									mr1 += mr2;
									if (mr1 > 0) {
										replaceMultiReadInModel(model, i, mr1);
									}
									// Removing line j shifts the later indices, so j = nlines+1
									// ends the inner loop, and i = -1 becomes 0 after the outer
									// increment, restarting the whole scan from the top.
									model.removeXMLLine(j);
									nlines--;
									j = nlines + 1;
									i = -1;//startloop again
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Replaces the multiRead attribute value in line i with the given count.
	 */
	private void replaceMultiReadInModel(IModel model, int i, int mr1) {
		// Only rewrites an existing multiRead attribute; a line without one is left unchanged.
		String line = model.getLine(i);
		String delim = MR + "=\"";
		int searchStart = line.indexOf(delim);
		if (searchStart >= 0) {
			searchStart += delim.length();
			// The closing quote is searched for from one character past the value's start, so the
			// value being replaced has at least one character.
			int searchEnd = line.indexOf("\"", searchStart + 1);
			if (searchEnd - searchStart > 0) {
				// For example, multiRead="2" becomes multiRead="5" when mr1 is 5.
				model.setLine(i, new StringBuffer(line).replace(searchStart, searchEnd, "" + mr1).toString());
			}
		}
	}

	/**
	 * Expects the whole self-closing tag on one line.
	 */
	private CodeContent parseCodeContent(String line) {
		CodeContent out = new CodeContent();
		String strippedLine = line.trim();
		// cut off leading < and trailing />
		if (strippedLine.startsWith("<")) {
			strippedLine = strippedLine.substring(1);
		}
		if (strippedLine.endsWith("/>")) {
			strippedLine = strippedLine.substring(0, strippedLine.length() - 2);
		}

		int firstBlank = strippedLine.indexOf(" "); //$NON-NLS-1$
		if (firstBlank < 0) {
			firstBlank = strippedLine.indexOf("\t"); //$NON-NLS-1$
		}
		// A tag with no blank or tab leaves firstBlank at -1, and substring then throws, which
		// applyTo's catch absorbs.
		out.type = strippedLine.substring(0, firstBlank);
		String attrstr = strippedLine.substring(firstBlank + 1);
		// Attributes are split on spaces and tabs, so a quoted value that contains a blank ends up
		// split across tokens.
		StringTokenizer st = new StringTokenizer(attrstr, " \t"); //$NON-NLS-1$
		Map attrs = new HashMap();
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			StringTokenizer stt = new StringTokenizer(token, "=\""); //$NON-NLS-1$
			// Example: x="12.5" splits on '=' and '"' into "x" and "12.5". An empty value, or one
			// containing '=' or a blank, gives a different count and throws.
			if (stt.countTokens() == 2) {
				attrs.put(stt.nextToken(), stt.nextToken());
			} else {
				throw new RuntimeException(token + ": Illegal XML attribute!"); //$NON-NLS-1$
			}
		}
		out.attrs = attrs;
		return out;
	}

}
