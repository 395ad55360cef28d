/*
 * Runs as a background thread that loads one alibi memory file into the browser's table and keeps
 * its text for later use through getFilecontent. A name with a file separator is read from local
 * disk in one read. Any other name is read from the device file system. It opens a handle, then
 * reads numbered XML packets whose "data" attributes carry Base64 text, until a packet brings no
 * data. It then closes the handle, decodes the text and checks it against the packet CRC before
 * use. The wait cursor set in run is reset by either read path, and stopThread or the progress
 * monitor's cancel ends a remote read early.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.alibistorage;

import de.galrivio.sopas.devices.div05base.frontend.actions.FileSystemCloseAction;
import de.galrivio.sopas.devices.div05base.frontend.actions.FileSystemOpenAction;
import de.galrivio.sopas.devices.div05base.frontend.actions.FileSystemReadAction;
import de.galrivio.sopas.devices.div05base.frontend.devicepage.filesystem.Base64;

import java.awt.Cursor;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.zip.CRC32;

import javax.swing.ProgressMonitor;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class ReadFileTask extends Thread 
{
	private String currentFileName;
	private String currentFileContent;
	/**
	 * Size in bytes as given by the caller; it sizes the receive buffer and scales progress, and 0
	 * keeps the progress at 0 while reading.
	 */
	private long currentFileSize;
	private ETAlibiMemoryBrowser browser;
	private ProgressMonitor progressMonitor;
	
	
	public ReadFileTask(ETAlibiMemoryBrowser browser, String currentFileName, long currentFileSize,
			ProgressMonitor progressMonitor)
	{
		super();
		this.browser = browser;
		this.currentFileName = currentFileName;
		this.currentFileSize = currentFileSize;
		this.progressMonitor = progressMonitor;	
	}

	public void run()
	{
		this.browser.getMainPanel().setCursor(new Cursor(Cursor.WAIT_CURSOR));
		// Reset first so that getFilecontent returns "" when nothing could be read.
		this.currentFileContent = "";

		if (this.currentFileName != "")
		{
			// A file separator in the name marks a local path. Any other name is read from the device
			// under mf2:/alibimem/.
			if (this.currentFileName.contains(File.separator)) {this.readLocalFile();}
			else this.readRemoteFile();
		}
	}
	/**
	 * Reads the whole file with a single read into a buffer sized from File.length(). On an error
	 * a message is shown but parsing still goes on over the buffer as it stands.
	 */
	private void readLocalFile()
	{
		File sourceFile = new File(this.currentFileName);
    	byte [] contentBytesBuffer = new byte[(int)sourceFile.length()];
    	
		try
		{
			@SuppressWarnings("unused")
			int errorCode =	new FileInputStream(sourceFile.getAbsolutePath()).read(contentBytesBuffer);
		}
		catch (FileNotFoundException e)
		{
			this.browser.showErrorMessage(this.currentFileName);
		}
		catch (IOException e)
		{
			this.browser.showErrorMessage(this.currentFileName);
		}
		try 
		{
			// ISO-8859-1 maps each byte to exactly one char, so no byte sequence can fail to
			// decode.
			this.currentFileContent = new String(contentBytesBuffer, "ISO-8859-1");    			
		}
		catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
		}
		this.browser.clearTable();
		// The first line is a header and is skipped. With no newline, indexOf gives -1, so the
		// whole content is kept.
		String tableData = this.currentFileContent.substring(this.currentFileContent.indexOf("\n") + 1);
		
		
		int newlineIndex = tableData.indexOf("\n");
		int tableContentIndex = 0;
		// Example: "a\nb\nc" adds rows "a" and "b" here, and "c" is added by the tail step below.
		// If tableData starts with a newline, indexOf gives 0, the loop is skipped and the whole
		// text becomes one row.
		while (newlineIndex > 0) 
		{
			String newRowContent = tableData.substring(tableContentIndex, newlineIndex).trim();
			this.browser.addTableRow(newRowContent);
			tableContentIndex = newlineIndex + 1;
			newlineIndex = tableData.indexOf("\n", tableContentIndex);
		}
		if (tableContentIndex < tableData.length())
		{
			String newRowContent = tableData.substring(tableContentIndex).trim();
			this.browser.addTableRow(newRowContent);
		}
		this.browser.getMainPanel().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}
	
	private void readRemoteFile()
	{
		// Counts Base64 characters received, not decoded bytes.
		long currentBytesRead = 0;
		String absoluteFilename = "mf2:/alibimem/"+ this.currentFileName;
		FileSystemOpenAction openFileAction = new FileSystemOpenAction(this.browser.getDevice());
		int errorCode = openFileAction.execute(absoluteFilename, "r");
		
		if (0 != errorCode)
		{
			this.browser.showErrorMessage(absoluteFilename);
		}
		else
		{
			// read from file system, send an encoded XML file content
			long fileHandle = openFileAction.getHandle();

			FileSystemReadAction readFileAction = null;
			
			// non-empty start value so that the loop is entered
			String transmissionElementContent = " ";
			Element transmissionElementContainer = null;
			// the size after the encoding is only an estimation based on the Base64 mechanism for which we know
			// that every triple of bytes is encoded by four bytes
			long estimatedEncodedFileContentSize = (long)((this.currentFileSize * 4L) / 3L);
			
			StringBuffer remoteContent = null;
			// The capacity is clamped to the int range that StringBuffer accepts.
			if(estimatedEncodedFileContentSize <= Integer.MAX_VALUE)
			{
				remoteContent = new StringBuffer((int)estimatedEncodedFileContentSize);
			}
			else
			{   
				remoteContent = new StringBuffer(Integer.MAX_VALUE);
			}
			
			// Holds the value of the last packet that carried a "CRC" attribute; packets without
			// one leave it unchanged.
			long fileContentCRC = 0L;	
			// Packets are numbered from 1. A higher number than expected aborts the read, and a
			// lower one is skipped without aborting.
			long expectedDataSequenceNumber = 1;
			// Ends once a packet has an empty or missing "data" attribute, or once an error branch
			// sets the content to "".
			while (!"".equals(transmissionElementContent))
			{  
				// Cancelling closes the handle and returns at once, so the table is left untouched
				// and progress is not set to 100.
				if (Thread.interrupted() || this.progressMonitor.isCanceled())
				{
					System.err.println("read file interrupted");
					
					FileSystemCloseAction closeFileAction = new FileSystemCloseAction(this.browser.getDevice());
					
					errorCode = closeFileAction.execute(fileHandle);

					if (0 != errorCode)
					{
						this.browser.showErrorMessage(absoluteFilename);
					}
					
					this.browser.getMainPanel().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					return; // cancel the thread
				}
				readFileAction = new FileSystemReadAction(this.browser.getDevice());
				errorCode = readFileAction.execute(fileHandle);
								
				if (0 != errorCode)
				{
					this.browser.showErrorMessage(absoluteFilename);
					transmissionElementContent = "";
				}
				else if(readFileAction.getSequenceNumber() > expectedDataSequenceNumber)
				{
					this.browser.showErrorMessage(absoluteFilename);
					transmissionElementContent = "";					
				}
				else
				{
					// Only the expected packet is parsed, and the counter is advanced before
					// parsing. A packet that then fails to parse is not requested again, and the
					// loop reads on because the content still holds its previous non-empty value.
					if(readFileAction.getSequenceNumber() == expectedDataSequenceNumber)
					{
						expectedDataSequenceNumber++;
						
						try
						{
							SAXBuilder builder = new SAXBuilder();
							// external entities of the received XML are not resolved
							builder.setEntityResolver(new EntityResolver()
							{
								// Every external entity resolves to empty input, so the parser
								// fetches nothing outside the received text.
								public InputSource resolveEntity(String publicId, String systemId)
								{
									return new InputSource(new StringReader(""));
								}
							});
							Document transmissionDoc = builder.build(new StringReader(readFileAction.getData()));
							transmissionElementContainer = transmissionDoc.getRootElement();
		    					
		    				// end condition for the outer loop
		    				if (!"filecontent".equals(transmissionElementContainer.getName()))
		    				{
		    					this.browser.showErrorMessage(absoluteFilename);
		    					transmissionElementContent = "";
		    				}
		    				else
		    				{
		    					// data is loaded packet wise from the file system
		    					transmissionElementContent = transmissionElementContainer.getAttributeValue("data");
		    					
		    					// A missing attribute is treated like empty data, which ends the
		    					// loop after this packet.
		    					if(transmissionElementContent == null)
		    					{
		    						transmissionElementContent = "";
		    					}	
		    					remoteContent.append(transmissionElementContent);
		    					
		    					currentBytesRead += transmissionElementContent.length();
		    					String dataCRC = transmissionElementContainer.getAttributeValue("CRC");
		    					if(dataCRC != null)
		    					{
		    						fileContentCRC = Long.parseLong(dataCRC);
		    					}	
		    					if(this.currentFileSize > 0)
		    					{
		    						// Example: 300 characters read of a 900-byte file gives 300 *
		    						// 74 / 900 = 24.
		    						this.progressMonitor.setProgress((int)(currentBytesRead * 74L / this.currentFileSize));
		    					}
		    					else
		    					{
		    						this.progressMonitor.setProgress(0);
		    					}
		    				}
						}
						catch (JDOMException jde)
						{
							this.browser.showErrorMessage(absoluteFilename);
						}
						catch (IOException ioe)
						{
							this.browser.showErrorMessage(absoluteFilename);
						}
					}
				}
				try // change from sleep to only yield?
				{
					// Waits 1 ms between packets. The catch restores the interrupt flag so the
					// check at the top of the loop still sees it.
					Thread.sleep(1L); 
				}
				catch (InterruptedException ex)	{Thread.currentThread().interrupt(); /*keep the interruption for the next check*/	}
			}
			// Reached after normal end and after read or parse errors alike, so the handle is
			// closed on both paths.
			FileSystemCloseAction closeFileAction = new FileSystemCloseAction(this.browser.getDevice());
			
			errorCode = closeFileAction.execute(fileHandle);

			if (0 != errorCode)
			{
				this.browser.showErrorMessage(absoluteFilename);
			}
			// All packet texts are decoded together, so the CRC covers the whole file.
			byte[] remoteBytesBuffer = Base64.decode(remoteContent, 0, remoteContent.length());
			
			CRC32 checksum = new CRC32();
			checksum.update(remoteBytesBuffer, 0, remoteBytesBuffer.length);
			
			// On a mismatch the content stays "", so the table is only cleared: tableData is ""
			// and no row is added.
			if(checksum.getValue() != fileContentCRC)
			{   
				this.browser.showErrorMessage(absoluteFilename);
			}
			else
			{
				// Decoded with the platform default charset, unlike the ISO-8859-1 used for local
				// files.
				this.currentFileContent = new String(remoteBytesBuffer);
			}
			this.browser.clearTable();
			String tableData = this.currentFileContent.substring(this.currentFileContent.indexOf("\n") + 1);
			
			int newlineIndex = tableData.indexOf("\n");
			int tableContentIndex = 0;
			while (newlineIndex > 0) 
			{
				String newRowContent = tableData.substring(tableContentIndex, newlineIndex).trim();
				this.browser.addTableRow(newRowContent);
				tableContentIndex = newlineIndex + 1;
				newlineIndex = tableData.indexOf("\n", tableContentIndex);
			}
			if (tableContentIndex < tableData.length())
			{
				String newRowContent = tableData.substring(tableContentIndex).trim();
				this.browser.addTableRow(newRowContent);
			}
		}	
		// Also reached when the open fails, so the monitor always finishes at 100 unless the read
		// was cancelled.
		this.progressMonitor.setProgress(100);
		this.browser.getMainPanel().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}
		
	
	/**
	 * Sets the interrupt flag, which the remote read loop checks before each packet; local reads
	 * do not check it.
	 */
	public void stopThread()
	{
		this.interrupt();
	}
	
	public String getFilecontent()
	{
		return this.currentFileContent;
	}
}
