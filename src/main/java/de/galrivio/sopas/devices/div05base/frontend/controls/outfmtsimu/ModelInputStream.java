package de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class wraps a {@link IModel model} as an {@link InputStream}.
 */
public class ModelInputStream extends InputStream{

	//##################################################################
	//### Methods
	//##################################################################
	
	/**
	 * The constructor.
	 * 
	 * @param model The model to be wrapped.
	 */
	public ModelInputStream(IModel model)
	{
		m_Model = model;
		m_Column = 0;
		m_LineNbr = 0;
		m_InjectCR = false;
		// This starts as true so that the first line is also checked for skipping.
		m_SkipThatLine = true;
		m_NumOfLines = m_Model.getNumOfLines();
		if(m_NumOfLines > 0)
			m_CurrentLine = m_Model.getLine(0).getBytes();
		else
			m_CurrentLine = EMPTY_BYTES;
	}
	
	/**
	 * Returns the model lines as bytes in the platform default charset, each followed by a '\r',
	 * and returns -1 once all lines are consumed. Lines that are empty or contain "<!DOCTYPE" are
	 * skipped.
	 */
	public int read() throws IOException
	{
		int ret = -1;
		
		if(m_InjectCR)
		{
			//////////////////////////////////////////////
			// We have to inject a CR feed
			
			ret = "\r".getBytes()[0];
			m_InjectCR = false;
		}
		else
		{
			//////////////////////////////////////////////
			// Check and perform and line skips

			while(m_SkipThatLine && (m_LineNbr < m_NumOfLines) && ((m_Model.getLine(m_LineNbr).length() == 0) || m_Model.getLine(m_LineNbr).contains("<!DOCTYPE")) )
			{
				// Empty lines have to be skipped here, because a zero-length array would otherwise
				// be indexed below.
				m_LineNbr++;
				if(m_LineNbr < m_NumOfLines)
					m_CurrentLine = m_Model.getLine(m_LineNbr).getBytes();
				else
					m_CurrentLine = EMPTY_BYTES;
				m_Column = 0;
			}
			m_SkipThatLine = false;
			
			//////////////////////////////////////////////
			// Retrieve the actual character
			
			boolean gotData = (m_NumOfLines > 0) && (m_LineNbr < m_NumOfLines);
			if(gotData)
			{
				int len = m_CurrentLine.length;
				
				ret = m_CurrentLine[m_Column++] & 0xFF;
				
				//////////////////////////////////////////////
				// The line was finished
				
				if(m_Column >= len)
				{
					m_LineNbr++;
					if(m_LineNbr < m_NumOfLines)
						m_CurrentLine = m_Model.getLine(m_LineNbr).getBytes();
					else
						m_CurrentLine = EMPTY_BYTES;
					m_Column = 0;
					// The CR is returned on the next call, before the following line is checked
					// for skipping.
					m_InjectCR = true;
					m_SkipThatLine = true;
				}
			}
		}
		
		return ret;
	}

	//##################################################################
	//### Members
	//##################################################################
	
	/**
	 * The model wrapped by this stream.
	 */
	private IModel m_Model;
	
	/**
	 * The actual line read from the model.
	 */
	private int m_LineNbr;
	
	/**
	 * The actual column read from the model.
	 */
	private int m_Column;
	
	/**
	 * This flag indicates that the next {@link #read} calls need to inject
	 * a new line into the byte stream.
	 * You have to set this to true each time {@link #m_Column} reaches
	 * the end of a line.
	 */
	private boolean m_InjectCR;
	
	/**
	 * This flag indicates that the current line needs to be skipped.
	 */
	private boolean m_SkipThatLine;
	
	/**
	 * The actual line.
	 */
	private byte[] m_CurrentLine;
	
	/**
	 * The number of lines in the model.
	 */
	private int m_NumOfLines;
	
	/**
	 * An empty byte array.
	 */
	private final static byte[] EMPTY_BYTES = "".getBytes();
}
