package de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu;

import java.io.IOException;
import java.io.Writer;

/**
 * This class wraps a {@link IModel model} as an {@link Writer}.
 */
public class ModelWriter extends Writer{

	//##################################################################
	//### Methods
	//##################################################################
	
	/**
	 * The constructor.
	 * 
	 * @param model The model to be written to.
	 */
	public ModelWriter(IModel model)
	{
		// Creating a writer clears the model and writes the header, so the model always receives a
		// whole new document.
		m_Model = model;
		m_Model.clear();
		m_Model.putHeader();
		m_CurrentLine = new StringBuffer(64);
	}
	
	@Override
	public void write(char[] charBuf, int offset, int len) throws IOException
	{
		//////////////////////////////////////////////
		// Assert that the stream was'nt closed

		if(m_Closed){
			// Writes after close are ignored without throwing.
			return;
		}
		
		//////////////////////////////////////////////
		// Read the characters into the model.
		
		for(int i=0; i<len; i++){
			char c = charBuf[offset+i];
			//------------------------- new line found
			if(c == '\n'){
				//------------------------- store line
				String lineValue = m_CurrentLine.toString();
				// XML declaration, DOCTYPE and root element lines are not stored. The model
				// receives only the element lines between its own header and footer.
				boolean lineOfInterest = 
						( ! lineValue.contains("<?xml") ) && 
						( ! lineValue.contains("<!DOCTYPE") ) && 
						( ! lineValue.contains("<objects") ) && 
						( ! lineValue.contains("</objects") );
				if(lineOfInterest){
					m_Model.putXMLLine(lineValue);
				}
				//------------------------- reset buffer for next line
				m_CurrentLine.delete(0, m_CurrentLine.length());
			}
			//------------------------- carriage return found
			else if(c == '\r'){
				//------------------------- we simply drop this carriage return here
			}
			//------------------------- "usual" character found
			else{
				// Everything except '\n' and '\r' accumulates. Dropping '\r' makes CRLF and LF
				// input yield the same lines.
				m_CurrentLine.append(c);
			}
		}
	}

	@Override
	public void flush() throws IOException
	{
		// nothing to do here;
	}

	@Override
	public void close() throws IOException 
	{
		// A trailing line without '\n' is stored here. The footer and the update event are sent
		// only once, and the model reference is released afterwards.
		if( ! m_Closed ){
			//////////////////////////////////////////////
			// Write last line if not already written
			
			if(m_CurrentLine.length() > 0){
				String lineValue = m_CurrentLine.toString();
				boolean lineOfInterest = 
						( ! lineValue.contains("<?xml") ) && 
						( ! lineValue.contains("<!DOCTYPE") ) && 
						( ! lineValue.contains("<objects") ) && 
						( ! lineValue.contains("</objects") );
				if(lineOfInterest){
					m_Model.putXMLLine(lineValue);
				}
				m_CurrentLine.delete(0, m_CurrentLine.length());
			}
			
			//////////////////////////////////////////////
			// now, finish the model
			
			m_Model.putFooter();
			
			//////////////////////////////////////////////
			// fire an update event to all listeners, since
			// we changed the content now.
			
			m_Model.fire(new ViewUpdateEvent(ViewUpdateEventType.UPDATE_ALL, null));

			m_Model = null;
			
			//////////////////////////////////////////////
			// Finally, set the "closed" flag...
			
			m_Closed = true;
		}
	}


	//##################################################################
	//### Members
	//##################################################################
	
	/**
	 * The model wrapped by this stream.
	 */
	private IModel m_Model;
	
	/**
	 * The current line.
	 */
	private StringBuffer m_CurrentLine;
	
	/**
	 *  Flag indicating that the {@link #close()} method already was called.
	 */
	private boolean m_Closed;
}
