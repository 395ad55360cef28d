/*
 * Builds an HTML page made of one or more bordered tables in a StringBuffer. addHeader closes any
 * open table and starts a new one with a full-width title row. The row methods append to the
 * buffer as they are called. toString closes a still-open table, then wraps the content in a
 * shared head with an inline style sheet and the closing body tags. The m_isTableOpen flag keeps
 * the table start and end tags paired.
 */
package de.galrivio.sopas.devices.div05base.frontend.tools;

import de.galrivio.sopas.utils.Assert;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Creates a simple html table with different properties.
 */
public class HTMLTable {

    private final static Logger LOG = Logger.getLogger(HTMLTable.class.getName());

    /**
     * Built once when the class loads; loadStyles returns a non-empty CSS string, so the styled
     * head is the one used.
     */
    private static final String HEAD = createHeader("TableStyle.css");
    private static final String TAIL = "</body></html>";

    private final StringBuffer m_table;
    /**
     * True between startTable and endTable; the assertions in those methods use it to keep table
     * tags from being nested or closed twice.
     */
    private boolean m_isTableOpen = false;

    public HTMLTable() {
        m_table = new StringBuffer();
    }

    public boolean hasData() {
        // Counts any appended markup, including raw addHTML content, not only rows.
        return (m_table.length() > 0);
    }

    public void addHeader(String header) {
        if (m_isTableOpen) {
            // Closing first lets each header begin a separate table, e.g. two addHeader calls
            // produce two tables separated by a line break.
            endTable();
        }
        startTable();
        // colspan 10 lets the title span rows of up to ten cells; sub-headers span 4 and warnings
        // 2.
        m_table.append("<tr><td class='head' colspan=10>").append(header).append("</td></tr>");
    }

    private void startTable() {
        Assert.evalAssertion(!m_isTableOpen);
        // width=100% Stretches the table over the whole panel.
        m_table.append("<table border=\"1\" cellpadding=\"2\" width=100%>");
        m_isTableOpen = true;
    }

    private void endTable() {
        Assert.evalAssertion(m_isTableOpen);
        addHTML("</table><br>");
        m_isTableOpen = false;
    }

    public void addHTML(String html) {
        m_table.append(html);
    }

    public void addSubHeader(String subHeader) {
        m_table.append("<tr><td class='subhd' colspan=4>").append(subHeader).append("</td></tr>");
    }

    public void addSubHeaderWithWarning(String warning) {
        m_table.append("<tr><td class='subhdwarn' colspan=2>").append(warning).append("</td></tr>");
    }

    /**
     * values may be null, which gives a row holding only the label cell; each value is kept on one
     * line by nobr.
     */
    public void addLabelledRow(String label, String[] values) {
        m_table.append("<tr>");

        /* use CSS class label to define the color (width set to 70% for sensible table layout) */
        m_table.append("<td class='label' width='70%'>").append(label).append("</td>");

        // Create a TD for each value in the row
        if (values != null) {
            for (int ii = 0; ii < values.length; ii++) {
                m_table.append("<td><nobr>").append(values[ii]).append("</nobr></td>");
            }
        }

        m_table.append("</tr>");
    }

    @Override
    public String toString() {
        // Handle case that table wasn't closed.
        if (m_isTableOpen) {
            // Closing here changes state, so a second toString call appends no further closing tag
            // and a later addHeader starts a fresh table.
            endTable();
        }
        StringBuffer toStringBuffer = new StringBuffer();
        toStringBuffer.append(HEAD).append(m_table).append(TAIL);
        return toStringBuffer.toString();
    }

    /**
     * Falls back to a bare html/body opening and logs a warning when the style string is empty.
     */
    private static String createHeader(String styleSheetName) {
        StringBuffer header = new StringBuffer();
        String style = loadStyles(styleSheetName);
        if (style.length() == 0) {
            LOG.log(Level.WARNING, "No StyleSheet Loaded! Table will display in plain HTML.");
            header.append("<html><body>");
        }
        else {
            header.append("<html><head><style>").append(style).append("</style></head><body>");
        }
        return header.toString();
    }

    private static String loadStyles(String filename) {
        // the file named 'filename' is not read; the style is defined here instead
        return "body{" //
                + " margin:4px;" //
                + " font-family: Tahoma, Arial;" //
                + " font-size:11pt;" //
                + "} h3{" + " margin-bottom:0px;" //
                + " font-size:14pt;" //
                + "\tbackground-color: #0084C2;" //
                + "\tcolor:#FFFFFF;" //
                + "}" //
                + "td.label {" //
                + " background-color:#EEEEEE;" //
                + "font-weight:bold;" //
                + "}" //
                + "td.head{" //
                + "\tfont-size:13pt;" //
                + "\tbackground-color: #6994D3;" //
                + "\tcolor:#FFFFFF;" //
                + "\tfont-weight:bold;" //
                + "}" //
                + "td.subhd{" //
                + "\tbackground-color: #9EB3D1;" //
                + "\tcolor:#FFFFFF;" //
                + "\tfont-weight:bold;" //
                + "}" //
                + "td.subhdwarn{" //
                + "\tbackground-color: #F0C85A; /* ColorTool.ORANGE1 */" //
                + "\tcolor:#FFFFFF;" //
                + "\tfont-weight:bold;" //
                + "}";
    }
}
