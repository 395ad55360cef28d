/*
 * Renders a list of strings as HTML lines, each prefixed by a non-breaking space and followed by a
 * line break, with the first line in a small heading and a blank line at the end.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.set3dtracking;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;

public class SET3DEventLabel extends JLabel {

	private static final long serialVersionUID = 5437958373526198101L;
	
	public void setText( List str ){

		Iterator it = str.iterator();
		StringBuffer sbuf = new StringBuffer(36);
		
		sbuf.append("<html>");
		// An empty list yields only the closing break and tags.
		boolean firstLine = true;
		while(it.hasNext()) {
			if ( firstLine == true ) sbuf.append("<h5>");
			sbuf.append("&nbsp;");
			sbuf.append(it.next());
			sbuf.append("<br>");
			if ( firstLine == true ){
				sbuf.append("</h5>");
				firstLine = false;
			}
		}
		sbuf.append("<br>");
		sbuf.append("</html>");

		super.setText(sbuf.toString());
	}
	
	public void setText( String str ){
		ArrayList a = new ArrayList();
		// Wraps a single string as a one-element list, so it gets the heading format.
		a.add(str);
		setText(a);
	}
	
	

}
