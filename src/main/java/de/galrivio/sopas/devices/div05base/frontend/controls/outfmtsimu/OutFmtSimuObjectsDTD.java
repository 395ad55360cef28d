/*
 * Builds the objects DTD text from the document description once, at class initialization, and
 * returns that same string on every call.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu;

import de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu.docmeta.OutFmtSimuDoc;

public class OutFmtSimuObjectsDTD {

	static final String DTD = OutFmtSimuDoc.GetDocument().toDTD();

	
	public static String GetDTDContents() {
		return DTD;
	}

}
