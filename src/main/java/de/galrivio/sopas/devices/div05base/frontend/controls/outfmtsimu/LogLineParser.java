package de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.StringUtils;

/**
 * This utility class parses log lines.
 * 
 */
public class LogLineParser {

	private static final Class THIS_CLASS = LogLineParser.class;
	private static final Logger LOG = Logger.getLogger(THIS_CLASS.getName());
	/**
	 * Checker and handler pairs are tried in insertion order, and the first checker that accepts a
	 * line selects its handler. The order of the add calls below therefore decides which handler
	 * wins when several would match.
	 */
	private List m_LogLineHandlers = new ArrayList();
	
	/**
	 * Value defining that a conveyor speed has not been sented yet.
	 */
	public static final int UNKNOWN_CONVEYOR_SPEED = -1;
	/**
	 * This holds the last conveyor speed written to the model. A ConveyorSpeed element is emitted
	 * only when a record carries a different speed, so the value is reset at the start of each
	 * parse run.
	 */
	private int m_ActualConveyorSpeed = UNKNOWN_CONVEYOR_SPEED;
	
	
	/**
	 * The constructor.
	 */
	public LogLineParser() {
		//------------------------- Insert lines handler for trigger on
		m_LogLineHandlers.add( new LogLineHandlerEntry(
				new LogLineParser.IChecker() {
					// The length check keeps the fixed-column substring (47 to 58) in range. Begin
					// and end lines are told apart only by the "BEGIN," or "END," marker anywhere
					// in the line.
					public boolean checkLine(String s) {
						boolean ret =
							( s.length() > 86) && 												// there has to be some space for the type of log line
							( s.substring(47,58).equals("TriggerCtrl") ) && 						// match that it is trigger ctrl log line...
							( s.contains("OBJECT,") ) &&
							( s.contains("BEGIN,") );
						return ret;
					}			
				},
				new LogLineParser.IHandler() {
					public void handleLine(String line, IModel model) {
						handleMsgTrigOn(line, model);
					}
				}));
		//------------------------- Insert lines handler for trigger off
		m_LogLineHandlers.add( new LogLineHandlerEntry(
				new LogLineParser.IChecker() {
					public boolean checkLine(String s) {
						boolean ret =
							( s.length() > 86) && 												// there has to be some space for the type of log line
							( s.substring(47,58).equals("TriggerCtrl") ) && 						// match that it is trigger ctrl log line...
							( s.contains("OBJECT,") ) &&
							( s.contains("END,") );
						return ret;
					}			
				},
				new LogLineParser.IHandler() {
					public void handleLine(String line, IModel model) {
						handleMsgTrigOff(line, model);
					}
				}));
		//------------------------- Insert lines handler for 1D code data
		m_LogLineHandlers.add( new LogLineHandlerEntry(
				new LogLineParser.IChecker() {
					// At least 92 characters keep both fixed-column substrings (46 to 58 and 75 to
					// 92) in range. The 1D and 2D checkers differ only in the last two characters
					// of the message name.
					public boolean checkLine(String s) {
						boolean ret =
							( s.length() >= 92) &&                                           	// there has to be some space for the type of log line
							( s.substring(46,58).equals("PropDispCode") ) && 					// match that it is code data log line
							( s.substring(75,92).equals("MSG_SLV_RD_RES_1D") );                 // match that it is 1D code data log line
						return ret;
					}			
				},
				new LogLineParser.IHandler() {
					public void handleLine(String line, IModel model) {
						handle1DCodeData(line, model);
					}
				}));
		
		//------------------------- Insert lines handler for 2D code data
		m_LogLineHandlers.add( new LogLineHandlerEntry(
				new LogLineParser.IChecker() {
					public boolean checkLine(String s) {
						boolean ret =
							( s.length() >= 92) &&                                           	// there has to be some space for the type of log line
							( s.substring(46,58).equals("PropDispCode") ) && 					// match that it is code data log line
							( s.substring(75,92).equals("MSG_SLV_RD_RES_2D") );                 // match that it is 2D code data log line
						return ret;
					}			
				},
				new LogLineParser.IHandler() {
					public void handleLine(String line, IModel model) {
						handle2DCodeData(line, model);
					}
				}));
	}
	
	/**
	 * This method parses the given log line and puts the results to the passed model.
	 * 
	 * @param logLines The log lines to be parsed.
	 * @param model The model to which the parsed results are attached.
	 */
	public void parseLogLinesToModel(List<String> logLines, IModel model) {
		m_ActualConveyorSpeed = UNKNOWN_CONVEYOR_SPEED; // this belongs to each new set of log lines.
		// This works on a copy, so the caller's list is neither filtered nor reordered.
		List<String> workList = new ArrayList(logLines);
		//------------------------- Remove wrong log lines
		removeInvalidLogLines(workList);
		//------------------------- sort the remaining lines 
		Collections.sort(workList, new Comparator() {
			// Lines are ordered by increment. Trigger lines carry it after "IncAtOrigin:", code
			// lines after "IN:". For example, "..., IncAtOrigin: 1234, ..." yields 1234. A line
			// with neither marker keeps -1. If a marker has no comma after it, indexOf returns -1
			// and substring throws, which aborts the sort and the whole parse.
			public int compare(Object object0, Object object1) {
				int ret = -1;
				
				final String c_Markers[] = { "IncAtOrigin:", "IN:"};
				//--------------------- retrieve increments at origin for sorting
				final String s0 = (String)object0;
				int increment0 = -1;
				// Markers are tried in array order and the loop stops at the first one found, so
				// IncAtOrigin takes precedence over IN.
				for(int i=0; ( (i<c_Markers.length) && (increment0 == -1) ); i++) {
					String marker = c_Markers[i];
					int pos = s0.contains(marker) ? s0.indexOf(marker) + marker.length() : -1;
					if(pos > -1) {
						int posEnd = s0.indexOf(",", pos);
						increment0 = Integer.parseInt(s0.substring(pos, posEnd).trim());
					}
				}
				final String s1 = (String)object1;
				int increment1 = -1;
				for(int i=0; ( (i<c_Markers.length) && (increment1 == -1) ); i++) {
					String marker = c_Markers[i];
					int pos = s1.contains(marker) ? s1.indexOf(marker) + marker.length() : -1;
					if(pos > -1) {
						int posEnd = s1.indexOf(",", pos);
						increment1 = Integer.parseInt(s1.substring(pos, posEnd).trim());
					}
				}
				// The operands are passed as (increment1, increment0), the reverse of the
				// comparator's own argument order.
				ret = IncrementTools.CompareIncrements(increment1, increment0);
				return ret;
			}
		});
		// Lines are handled in sorted order. A conveyor speed change is detected against whichever
		// line was handled before.
		scanLogLinesOfInterest(workList, model);
	}

	/**
	 * Only lines with ",Incr:" at columns 12 to 17 are kept, which means exactly 12 characters
	 * must precede it. Shorter lines and all others are logged and removed in place through the
	 * iterator.
	 */
	private void removeInvalidLogLines(List<String> workList) {
		Iterator<String> iter = workList.iterator();
		while(iter.hasNext()) {
			String logLine = iter.next(); 
			boolean islineOK = false;
			if((logLine.length() > 18) && (logLine.substring(12, 18).equals(",Incr:")))
				islineOK = true;  
			if( ! islineOK ) {
				LOG.log(Level.SEVERE, "Could not find \"" + "Incr:" + "\" sign in log line at position " + 12 + ".");
				iter.remove();
			}
		}
	}
	

	/**
	 * This method returns the log line handler associated to the passed log line.
	 * 
	 * @param logLine The log line to be handled.
	 * 
	 * @return The log line handler or null, if none has been found.
	 */
	private IHandler findHandlerForLine(String logLine) {
		IHandler ret = null;
		
		Iterator iter = m_LogLineHandlers.iterator();
		// The loop stops at the first accepting checker, so later entries are never consulted for
		// that line.
		while( ( ret == null ) && iter.hasNext() ) {
			LogLineHandlerEntry entry = (LogLineHandlerEntry)iter.next();
			IChecker checker = entry.checker;
			if( checker.checkLine(logLine) )
				ret = entry.handler;
		}

		return ret;
	}
	
	
	/**
	 * This method takes a line list and adds lines for supported
	 * lines to the passed model.
	 * 
	 * @param lines The list of lines to be scanned.
	 * @param model The model to which the converted new lines are added
	 */
	private void scanLogLinesOfInterest(List<String> lines, IModel model) {
		//------------------------- check all lines 
		Iterator<String> iter = lines.iterator();
		while(iter.hasNext()) {
			String line = iter.next();
			// Lines that no checker accepts are skipped without logging.
			IHandler lineHandler = findHandlerForLine(line);
			if(lineHandler != null) {
				lineHandler.handleLine(line, model);
			}
		}
	}

	/**
	 * This method splits one log line into key-value pairs.
	 * 
	 * @param line The line to be split.
	 * @return a map containing the key-values pair found in the line.
	 */
	private Map splitLineToKeyValuePairs(String line) {
		// For example, " ON:5, Sym: 3,FLAG" gives {ON=5, Sym=3, FLAG=""}. A piece that splits into
		// more than two ':'-separated parts is dropped. StringTokenizer skips empty tokens, so
		// ",," adds nothing and ":5" becomes key "5" with an empty value. A value therefore cannot
		// contain ',' or ':'. A repeated key keeps its last value.
		Map map = new HashMap();
		//------------------------- split line to key-value pairs
		StringTokenizer pairTokenizer = new StringTokenizer(line, ",");
		while(pairTokenizer.hasMoreTokens())
		{
			String pair = pairTokenizer.nextToken();
			StringTokenizer elemTokenizer = new StringTokenizer(pair, ":");
			String key = "";
			String value = "";
			if(elemTokenizer.countTokens() == 2)
			{
				key = elemTokenizer.nextToken().trim();
				value = elemTokenizer.nextToken().trim();
				map.put(key, value);
			}
			else if(elemTokenizer.countTokens() == 1)
			{
				key = elemTokenizer.nextToken().trim();
				value = "";
				map.put(key, value);
			}
		}
		//------------------------- done here
		return map;
	}
	

	/**
	 * This method checks that the passed map contains the passed key.
	 * If the key does not exist, the method throws an exception.
	 * 
	 * @param map The map to be checked.
	 * @param key The key the map has to include. 
	 * @throws Exception If the key is not found.
	 */
	private void assertKey(Map map, String key) throws Exception {
		// Only a missing key fails. A key that is present with an empty value passes.
		String value = (String)map.get(key);
		if(value == null) {
			String message = "A log line does not contain the key \"" + key + "\"."; 
			throw new Exception(message);
		}
	}
	
	
	/**
	 * This method checks if the passed code ID (symbology ID) is okay.
	 * 
	 * @param codeID The ID to be asserted.
	 * @throws Exception in case the code ID is not supported.
	 */
	private void assertCodeID(String codeID) throws Exception {
		// A non-numeric Sym throws NumberFormatException here. The converter's return value is not
		// used, so any further rejection depends on that call throwing.
		int iCodeID = Integer.parseInt(codeID);
		CodeIDToReadableConverter.GetReadableStringForCodeID(iCodeID);
	}

	
	
	/**
	 * This writes the current m_ActualConveyorSpeed, so callers must update that field before
	 * calling.
	 */
	private void addConveyorSpeedUpdateLine(IModel model, int inc0perZeroPosition) {
		StringBuilder strgBldr = new StringBuilder();
		
		strgBldr.append("  <ConveyorSpeed ");
		strgBldr.append("atIncrement"); strgBldr.append("=\"");
		strgBldr.append(inc0perZeroPosition); strgBldr.append("\" "); 
		strgBldr.append("speed"); strgBldr.append("=\"");
		strgBldr.append(m_ActualConveyorSpeed); strgBldr.append("\"/>");
		
		model.putXMLLine(strgBldr.toString());
	}
	
	private void handleMsgTrigOn(String line, IModel model) {
		handleMsgTrig(true, line, model);
	}

	private void handleMsgTrigOff(String line, IModel model) {
		handleMsgTrig(false, line, model);
	}

	private void handleMsgTrig(boolean bOn, String line, IModel model) {
		try {
			int posFirstComma = line.indexOf(",");
			// The text before the first comma must be an integer. A line without a comma, or with
			// a non-numeric prefix, throws and is logged and skipped by the catch.
			int tmGlobal = Integer.parseInt(line.substring(0,posFirstComma).trim());
			final Map map = splitLineToKeyValuePairs(line.substring(posFirstComma+1));
			//------------------------- check all fields
			assertKey(map, "IncAtOrigin");
			assertKey(map, "ConSpeed");
			assertKey(map, "ObjID");
			//------------------------- ok prepare xml line
			StringBuffer strBuf = new StringBuffer(1024);
			//------------------------- retrieve data
			int conveyorSpeed = Integer.parseInt((String)map.get("ConSpeed"));
			int increments = Integer.parseInt((String)map.get("IncAtOrigin"));
			int objID = Integer.parseInt((String)map.get("ObjID"));
			//------------------------- write xml line
			if(conveyorSpeed != m_ActualConveyorSpeed) {
				m_ActualConveyorSpeed = conveyorSpeed;
				addConveyorSpeedUpdateLine(model, increments);
			}
			strBuf.append("  <Trigger"); strBuf.append(bOn?"On    ":"Off   "); strBuf.append(" ");
			strBuf.append("atIncrement"); strBuf.append("=\""); 
			strBuf.append(increments); strBuf.append("\" ");
			strBuf.append("objID"); strBuf.append("=\""); 
			strBuf.append(objID); strBuf.append("\"/>");
			//------------------------- done here
			model.putXMLLine(strBuf.toString());
		}
		catch(Exception e) {
			// A malformed line is only logged and dropped. The remaining lines are still parsed.
			LOG.log(Level.SEVERE, "Error while parsing 1D code log line: " + e.getMessage());
			LOG.log(Level.SEVERE, "Content of that log line: \"" + line + "\"");
		}
	}
	
	
	/**
	 * This method handles a 1D code data line. 
	 * 
	 * @param line The line to be handled.
	 * @param model The model to which the new data are added as line.
	 */
	private void handle1DCodeData(String line, IModel model) {
		try {
			int posFirstComma = line.indexOf(",");
			int tmGlobal = Integer.parseInt(line.substring(0,posFirstComma).trim());
			final Map map = splitLineToKeyValuePairs(line.substring(posFirstComma+1));
			//------------------------- check all field
			assertKey(map, "ConSpeed");
			assertKey(map, "ON");
			assertKey(map, "DN");
			assertKey(map, "IN");
			assertKey(map, "Sym");
			assertCodeID((String)map.get("Sym"));
			assertKey(map, "BC");
			assertKey(map, "X");
			assertKey(map, "Y");
			assertKey(map, "Z");
			assertKey(map, "XCC");
			assertKey(map, "YCC");
			assertKey(map, "ZCC");
			assertKey(map, "TDC");
			assertKey(map, "FC");
			assertKey(map, "CD");
			assertKey(map, "X1");
			assertKey(map, "Y1");
			assertKey(map, "Y2");
			assertKey(map, "X2");
			assertKey(map, "Y3");
			assertKey(map, "X3");
			assertKey(map, "X4");
			assertKey(map, "Y4");
			assertKey(map, "DIR");
			assertKey(map, "APD");
			assertKey(map, "ST");
			assertKey(map, "MR");
			//------------------------- ok prepare xml line
			StringBuffer strBuf = new StringBuffer(1024);
			//------------------------- retrieve data
			int conveyorSpeed = Integer.parseInt((String)map.get("ConSpeed"));
			// IN supplies the increment for both the speed update and the element.
			int increments = Integer.parseInt((String)map.get("IN"));
			//------------------------- write xml line
			if(conveyorSpeed != m_ActualConveyorSpeed) {
				m_ActualConveyorSpeed = conveyorSpeed;
				addConveyorSpeedUpdateLine(model, increments);
			}
			strBuf.append("  <Code1D        "); 
			strBuf.append("atIncrement"); strBuf.append("=\""); 
			strBuf.append(increments); strBuf.append("\" ");
			strBuf.append("objID"); strBuf.append("=\""); 
			strBuf.append((String)map.get("ON")); strBuf.append("\" ");
			strBuf.append("content"); strBuf.append("=\""); 
			strBuf.append(StringUtils.EscapeXml((String)map.get("BC"))); strBuf.append("\" ");
			strBuf.append("type"); strBuf.append("=\""); 
			// Sym already passed parseInt in assertCodeID, so this parse cannot fail on format.
			String codeType = CodeIDToReadableConverter.GetReadableStringForCodeID(Integer.parseInt((String)map.get("Sym")));
			strBuf.append(codeType); strBuf.append("\" ");
			strBuf.append("x"); strBuf.append("=\""); 
			strBuf.append((String)map.get("X")); strBuf.append("\" ");
			strBuf.append("y"); strBuf.append("=\""); 
			strBuf.append((String)map.get("Y")); strBuf.append("\" ");
			strBuf.append("z"); strBuf.append("=\""); 
			strBuf.append((String)map.get("Z")); strBuf.append("\" ");
			strBuf.append("deviceID"); strBuf.append("=\""); 
			strBuf.append((String)map.get("DN")); strBuf.append("\" ");
			strBuf.append("multiRead"); strBuf.append("=\""); 
			strBuf.append((String)map.get("MR")); strBuf.append("\" "); strBuf.append("  ");
			strBuf.append("xCenterClosest"); strBuf.append("=\""); 
			strBuf.append((String)map.get("XCC")); strBuf.append("\" ");
			strBuf.append("yCenterClosest"); strBuf.append("=\""); 
			strBuf.append((String)map.get("YCC")); strBuf.append("\" ");
			strBuf.append("zCenterClosest"); strBuf.append("=\""); 
			strBuf.append((String)map.get("ZCC")); strBuf.append("\" ");
			strBuf.append("distanceTolerance"); strBuf.append("=\""); 
			strBuf.append((String)map.get("TDC")); strBuf.append("\" ");
			strBuf.append("focus"); strBuf.append("=\""); 
			strBuf.append((String)map.get("FC")); strBuf.append("\" ");
			strBuf.append("objectDistance"); strBuf.append("=\""); 
			strBuf.append((String)map.get("CD")); strBuf.append("\" ");
			strBuf.append("x1"); strBuf.append("=\""); 
			strBuf.append((String)map.get("X1")); strBuf.append("\" ");
			strBuf.append("y1"); strBuf.append("=\""); 
			strBuf.append((String)map.get("Y1")); strBuf.append("\" ");
			strBuf.append("x2"); strBuf.append("=\""); 
			strBuf.append((String)map.get("X2")); strBuf.append("\" ");
			strBuf.append("y2"); strBuf.append("=\""); 
			strBuf.append((String)map.get("Y2")); strBuf.append("\" ");
			strBuf.append("x3"); strBuf.append("=\""); 
			strBuf.append((String)map.get("X3")); strBuf.append("\" ");
			strBuf.append("y3"); strBuf.append("=\""); 
			strBuf.append((String)map.get("Y3")); strBuf.append("\" ");
			strBuf.append("x4"); strBuf.append("=\""); 
			strBuf.append((String)map.get("X4")); strBuf.append("\" ");
			strBuf.append("y4"); strBuf.append("=\""); 
			strBuf.append((String)map.get("Y4")); strBuf.append("\" ");
			strBuf.append("direction"); strBuf.append("=\""); 
			// DIR and APD are checked only for presence, so a non-numeric value throws here. The
			// element is then not written, but a speed update emitted above remains in the model.
			strBuf.append(DirectionConverter.GetReadableDirection(Integer.parseInt((String)map.get("DIR")))); strBuf.append("\" ");
			strBuf.append("appendDirection"); strBuf.append("=\""); 
			strBuf.append(DirectionConverter.GetReadableDirection(Integer.parseInt((String)map.get("APD")))); strBuf.append("\" ");
			strBuf.append("status"); strBuf.append("=\""); 
			strBuf.append((String)map.get("ST")); strBuf.append("\"/>");
			//------------------------- done here
			model.putXMLLine(strBuf.toString());
		}
		catch(Exception e) {
			LOG.log(Level.SEVERE, "Error while parsing 1D code log line: " + e.getMessage());
			LOG.log(Level.SEVERE, "Content of that log line: \"" + line + "\"");
		}
	}
	
	
	/**
	 * This method handles a 2D code data line. 
	 * 
	 * @param line The line to be handled.
	 * @param model The model to which the new data are added as line.
	 */
	private void handle2DCodeData(String line, IModel model) {
		// The layout matches handle1DCodeData, but without multiRead, direction, appendDirection
		// and status. Those keys are neither required nor written.
		try {
			int posFirstComma = line.indexOf(",");
			int tmGlobal = Integer.parseInt(line.substring(0,posFirstComma).trim());
			final Map map = splitLineToKeyValuePairs(line.substring(posFirstComma+1));
			//------------------------- check all field
			assertKey(map, "ConSpeed");
			assertKey(map, "ON");
			assertKey(map, "DN");
			assertKey(map, "IN");
			assertKey(map, "Sym");
			assertCodeID((String)map.get("Sym"));
			assertKey(map, "BC");
			assertKey(map, "X");
			assertKey(map, "Y");
			assertKey(map, "Z");
			assertKey(map, "XCC");
			assertKey(map, "YCC");
			assertKey(map, "ZCC");
			assertKey(map, "TDC");
			assertKey(map, "FC");
			assertKey(map, "CD");
			assertKey(map, "X1");
			assertKey(map, "Y1");
			assertKey(map, "Y2");
			assertKey(map, "X2");
			assertKey(map, "Y3");
			assertKey(map, "X3");
			assertKey(map, "X4");
			assertKey(map, "Y4");
			//------------------------- ok prepare xml line
			StringBuffer strBuf = new StringBuffer(1024);
			//------------------------- retrieve data
			int conveyorSpeed = Integer.parseInt((String)map.get("ConSpeed"));
			int increments = Integer.parseInt((String)map.get("IN"));
			//------------------------- write xml line
			if(conveyorSpeed != m_ActualConveyorSpeed) {
				m_ActualConveyorSpeed = conveyorSpeed;
				addConveyorSpeedUpdateLine(model, increments);
			}
			strBuf.append("  <Code2D        ");
			strBuf.append("atIncrement"); strBuf.append("=\""); 
			strBuf.append(increments); strBuf.append("\" ");
			strBuf.append("objID"); strBuf.append("=\""); 
			strBuf.append((String)map.get("ON")); strBuf.append("\" ");
			strBuf.append("content"); strBuf.append("=\""); 
			strBuf.append(StringUtils.EscapeXml((String)map.get("BC"))); strBuf.append("\" ");
			strBuf.append("type"); strBuf.append("=\""); 
			String codeType = CodeIDToReadableConverter.GetReadableStringForCodeID(Integer.parseInt((String)map.get("Sym")));
			strBuf.append(codeType); strBuf.append("\" ");
			strBuf.append("x"); strBuf.append("=\""); 
			strBuf.append((String)map.get("X")); strBuf.append("\" ");
			strBuf.append("y"); strBuf.append("=\""); 
			strBuf.append((String)map.get("Y")); strBuf.append("\" ");
			strBuf.append("z"); strBuf.append("=\""); 
			strBuf.append((String)map.get("Z")); strBuf.append("\" ");
			strBuf.append("deviceID"); strBuf.append("=\""); 
			strBuf.append((String)map.get("DN")); strBuf.append("\" ");
			strBuf.append("  ");
			strBuf.append("xCenterClosest"); strBuf.append("=\""); 
			strBuf.append((String)map.get("XCC")); strBuf.append("\" ");
			strBuf.append("yCenterClosest"); strBuf.append("=\""); 
			strBuf.append((String)map.get("YCC")); strBuf.append("\" ");
			strBuf.append("zCenterClosest"); strBuf.append("=\""); 
			strBuf.append((String)map.get("ZCC")); strBuf.append("\" ");
			strBuf.append("distanceTolerance"); strBuf.append("=\""); 
			strBuf.append((String)map.get("TDC")); strBuf.append("\" ");
			strBuf.append("focus"); strBuf.append("=\""); 
			strBuf.append((String)map.get("FC")); strBuf.append("\" ");
			strBuf.append("objectDistance"); strBuf.append("=\""); 
			strBuf.append((String)map.get("CD")); strBuf.append("\" ");
			strBuf.append("x1"); strBuf.append("=\""); 
			strBuf.append((String)map.get("X1")); strBuf.append("\" ");
			strBuf.append("y1"); strBuf.append("=\""); 
			strBuf.append((String)map.get("Y1")); strBuf.append("\" ");
			strBuf.append("x2"); strBuf.append("=\""); 
			strBuf.append((String)map.get("X2")); strBuf.append("\" ");
			strBuf.append("y2"); strBuf.append("=\""); 
			strBuf.append((String)map.get("Y2")); strBuf.append("\" ");
			strBuf.append("x3"); strBuf.append("=\""); 
			strBuf.append((String)map.get("X3")); strBuf.append("\" ");
			strBuf.append("y3"); strBuf.append("=\""); 
			strBuf.append((String)map.get("Y3")); strBuf.append("\" ");
			strBuf.append("x4"); strBuf.append("=\""); 
			strBuf.append((String)map.get("X4")); strBuf.append("\" ");
			strBuf.append("y4"); strBuf.append("=\""); 
			strBuf.append((String)map.get("Y4")); strBuf.append("\"/>");
			//------------------------- done here
			model.putXMLLine(strBuf.toString());
		}
		catch(Exception e) {
			LOG.log(Level.SEVERE, "Error while parsing 2D code log line: " + e.getMessage());
			LOG.log(Level.SEVERE, "Content of that log line: \"" + line + "\"");
		}
	}
	
	/**
	 * An exception thrown by a checker is not caught and ends the whole parse, so each
	 * implementation guards its substring ranges with a length check.
	 */
	private interface IChecker
	{
		//##################################################################
		//### Methods
		//##################################################################
		
		boolean checkLine(String line);
	}
	
	private interface IHandler
	{
		//##################################################################
		//### Interface 
		//##################################################################
		
		void handleLine(String line, IModel model);
	}
	

	/**
	 * Pairs a checker with the handler that runs for the lines it accepts.
	 */
	private static class LogLineHandlerEntry{
		//##################################################################
		//### Methods
		//##################################################################

		public LogLineHandlerEntry(IChecker c, IHandler h) {
			this.checker = c;
			this.handler = h;
		}
		
		//##################################################################
		//### Members
		//##################################################################
		
		public IChecker checker;
		public IHandler handler;
	}
	

}
