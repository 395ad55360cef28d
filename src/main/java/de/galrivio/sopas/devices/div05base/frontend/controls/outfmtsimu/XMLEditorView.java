package de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu;

import de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu.docmeta.OutFmtSimuDoc;
import de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu.xmltextpane.XMLTextPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class XMLEditorView implements IView {
	/** the model */
	private IModel m_Model;
	/** the controller */
	private IController m_Controller;
	/** the view panel for the text edit */
	private JPanel m_ViewPanel;
	/** the text pane */
	private JTextPane m_TextPane;
	/** the scroll pane */
	private JScrollPane m_ScrollPane;
	/** label for the column/row of the text editor */
	private JLabel m_ColumnLineLabel = new JLabel();
	/** bottom button panel */
	private JPanel m_BottomButtonsPanel;
	/** button to validate the entered text */
	private JButton m_AcceptButton = new JButton();
	/** button to export the DTD */
	private JButton m_ExportDTDButton = new JButton();	
	/** text was changed since the last validation */
	private boolean m_TextChanged;
	/** error line that is reported during a validation step (-1 => none) */
	private int m_ErrorLine = -1;
	/** error column that is reported during a validation step (-1 => none) */
	private int m_ErrorColumn = -1;
	/** description of the error that is reported during a validation step */
	private String m_ErrorDesc = "";
	/** ignore the text changes when updating internally */
	private boolean m_IgnoreTextChangesFlag = false;
	/** this class */
	private static final Class THIS_CLASS = XMLEditorView.class;
	/** logging */
	private static final Logger LOG = Logger.getLogger(THIS_CLASS.getName());
	
	/**
	 * the error handler to use (for validation)
	 */
	private ErrorHandler m_XMLErrorHandler = new ErrorHandler() {
		public void warning(SAXParseException e) throws SAXException {
			printInfo(e, "Warning");
		}
		public void error(SAXParseException e) throws SAXException {
			printInfo(e, "Error");
		}
		public void fatalError(SAXParseException e) throws SAXException {
			printInfo(e, "Fatal Error");
		}
		private void printInfo(SAXParseException e, String prefix) {
			// Only the first reported problem is kept. onValidateClicked resets m_ErrorLine to -1
			// before each parse, so later warnings or errors of the same run never overwrite line,
			// column or text.
			if (m_ErrorLine == -1) {
				m_ErrorLine = e.getLineNumber();
				m_ErrorColumn = e.getColumnNumber();
				m_ErrorDesc = prefix + ": " + e.getMessage();
			}
		}
	};
	
	
	public void initialize(IModel model, IController controller) {
		m_TextChanged = false;
		m_Model = model;
		m_Controller = controller;
		// build the view panel
		m_ViewPanel = new JPanel(new BorderLayout());
		// set the border
		TitledBorder tb = BorderFactory.createTitledBorder(this.getTitle());
		Dimension d = Dimensions.GetXMLViewDimension();
		m_ViewPanel.setBorder(tb);
		m_ViewPanel.setPreferredSize(d);
		// construct the text pane
		m_TextPane = new XMLTextPane();
		m_TextPane.setFont(Fonts.GetFixSpaceFont());
		// add a document listener
		m_TextPane.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent event) {onTextChanged();}
			public void insertUpdate(DocumentEvent event) {onTextChanged();}
			public void removeUpdate(DocumentEvent event) {onTextChanged();}
		});
		// add a caret listener
		m_TextPane.addCaretListener(new CaretListener() {
			public void caretUpdate(CaretEvent e) {
				Element rootElement = m_TextPane.getDocument().getDefaultRootElement();
				int pos = e.getDot();
				int row = rootElement.getElementIndex(pos);
				// get the column
				Element rowElement = rootElement.getElement(row);
				// The offset is turned into a 1-based column and line. For example, with text
				// "ab\ncd" and dot 4, the row index is 1 and the start offset is 3, so the label
				// shows column 2, line 2.
				int col = pos - rowElement.getStartOffset();
				XMLEditorView.this.onCaretUpdate(col + 1, row + 1);
			}
		});
		// construct the scroll pane
		m_ScrollPane = new JScrollPane(
				m_TextPane,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		m_ViewPanel.add(m_ScrollPane, BorderLayout.CENTER);
		// bottom buttons
		m_Controller.putImageOnButton(m_AcceptButton, "IMG_OUTFMTSIMU_CHECK_XML", Dimensions.GetToolButtonDimension());
		m_AcceptButton.setToolTipText(m_Controller.getText("TX_OUTFMTSIMU_TOOLTIP_VALIDATE"));
		ActionListener al = new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				XMLEditorView.this.onClicked(ev.getSource());
			}
		};
		m_AcceptButton.addActionListener(al);
		m_Controller.putImageOnButton(m_ExportDTDButton, "IMG_OUTFMTSIMU_EXPORT_DTD", Dimensions.GetToolButtonDimension());
		m_ExportDTDButton.setToolTipText(m_Controller.getText("TX_OUTFMTSIMU_TOOLTIP_EXP_DTD"));
		m_ExportDTDButton.addActionListener(al);
		m_BottomButtonsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		m_BottomButtonsPanel.add(m_AcceptButton);
		m_BottomButtonsPanel.add(m_ExportDTDButton);
		// bottom panel: buttons and column line label
		JPanel bottomPanel = new JPanel(new BorderLayout());
		bottomPanel.add(m_ColumnLineLabel, BorderLayout.NORTH);
		bottomPanel.add(m_BottomButtonsPanel, BorderLayout.SOUTH);
		// add the bottom panel to the view panel
		m_ViewPanel.add(bottomPanel, BorderLayout.SOUTH);
		// the accept button is not enabled
		m_AcceptButton.setEnabled(false);
		// The label shows column 0, line 0 until the caret first moves.
		onCaretUpdate(0, 0);
	}

	public void terminate() {
		m_Controller = null;
		m_Model = null;
	}

	public String getTitle() {
		return m_Controller.getText("TX_OUTFMTSIMU_XMLVIEW_TITLE");
	}

	public JComponent getViewComponent() {
		return m_ViewPanel;
	}

	public void updateView(ViewUpdateEvent ev) {
		if (ev.getType() == ViewUpdateEventType.UPDATE_ALL)
			try {
				// Set before the document is rewritten so the remove and insert calls are not
				// taken as user edits by onTextChanged.
				m_IgnoreTextChangesFlag = true;
				// remove all the text in the editor
				Document doc = m_TextPane.getDocument();
				doc.remove(0, doc.getLength());
				// iterate through the XML lines
				int n = m_Model.getNumOfLines();
				boolean firstLine = true;
				for (int i = 0; i < n; i++) {
					String line = m_Model.getLine(i);
					// Lines are joined with "\n" and get no trailing newline. putDocumentToModel
					// splits on the same character, so a reload followed by a validation gives
					// back the same lines.
					if (!firstLine)
						doc.insertString(doc.getLength(), "\n", null);
					doc.insertString(doc.getLength(), line, null);
					firstLine = false;
				}
				// update the view
				m_TextPane.revalidate();
				m_IgnoreTextChangesFlag = false;
				setErrorFree();
			} catch (Exception e) {
				LOG.log(Level.SEVERE, "Model update event lead to error: " + e.getMessage());
			} finally {
				m_IgnoreTextChangesFlag = false;
			}
	}

	public void onModelChanged(ViewUpdateEvent ev) {
		this.updateView(ev);
	}
	
	/**
	 * called when text changed
	 */
	private void onTextChanged() {
		if (!m_IgnoreTextChangesFlag)
			if (!m_TextChanged) {
				// Only the first edit after a validation or reload posts the status text and
				// enables the button. Later edits are ignored until setErrorFree or the error path
				// clears the flag.
				m_TextChanged = true;
				m_Controller.updateStatusText(m_Controller.getText("TX_OUTFMTSIMU_PLEASE_REVALIDATE"));
				m_AcceptButton.setEnabled(true);
			}
	}
	
	/**
	 * called when a component is clicked
	 * @param src
	 */
	private void onClicked(Object src) {
		// One listener serves both buttons and dispatches on the source's identity. Each loop body
		// runs once.
		if (src == m_AcceptButton) for (;;) {
			// OK button visited; validate!
			onValidateClicked();
			break;
		} else if (src == m_ExportDTDButton) for (;;) {
			// export DTD
			exportDTD();
			break;
		}
	}
	
	/**
	 * set the status of a validation to "no error" (last validation was successful or there was none)
	 */
	private void setErrorFree() {
		// Called after a full reload, when the text matches the model again.
		m_ErrorLine = -1;
		m_TextChanged = false;
		m_AcceptButton.setEnabled(false);		
	}
	
	/**
	 * called when validated is clicked; <br>
	 * here the entered text will be validated
	 */
	private void onValidateClicked() {
		try {
			// try to validate the XML document
			m_ErrorLine = -1;
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			// validating parser to find out whether the XML document is valid
			f.setValidating(true);
			// no external general entities
			f.setFeature("http://xml.org/sax/features/external-general-entities", false);
			// The DOCTYPE names the DTD by system id. setEntityResolver below makes
			// DTDEntityResolver handle that lookup in place of the default resolution.
			DocumentBuilder b = f.newDocumentBuilder();
			b.setErrorHandler(m_XMLErrorHandler);
			b.setEntityResolver(new DTDEntityResolver());
			org.w3c.dom.Document d = null;
			try {
				d = b.parse(new DocumentInputStream(m_TextPane.getDocument()));
			} catch (SAXParseException e) {
				if (m_ErrorLine == -1) {
					m_ErrorLine = m_ErrorColumn = 0;
					m_ErrorDesc = "XML Error: " + e.getMessage();
				}
			} catch (Exception ex) {
				m_ErrorLine = m_ErrorColumn = 0;
				m_ErrorDesc = "Fatal XML Error: " + ex.getMessage();				
			}
			
			// checkIntAndFloatAttributes runs only when the parser reported nothing, so d is never
			// null there.
			if (m_ErrorLine == -1) {
				// additionally, increments, frequencies etc. have to be checked
				try {
					OutFmtSimuDoc.GetDocument().checkIntAndFloatAttributes(d);
				} catch (SAXParseException ex) {
					m_ErrorLine = ex.getLineNumber();
					m_ErrorColumn = ex.getColumnNumber();
					m_ErrorDesc = ex.getMessage();					
				}
			}
			
			// theoretically, the validation errors are fired to the error handler
			if (m_ErrorLine != -1) {
				// error present
				String errorMsg = m_ErrorDesc + "(" + m_Controller.getText("TX_OUTFMTSIMU_LINE") + " " + m_ErrorLine + " " + m_Controller.getText("TX_OUTFMTSIMU_COLUMN") + " " + m_ErrorColumn + ")";
				m_Controller.updateStatusText(errorMsg);
				// set cursor to where the error occurred
				Document doc = m_TextPane.getDocument();
				int pos = findCaretPosition(m_ErrorLine, m_ErrorColumn, doc);
				// set the caret position
				m_TextPane.setCaretPosition(pos);
				// enable the accept button
				m_AcceptButton.setEnabled(true);
				// set the focus to the text pane
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						m_TextPane.requestFocusInWindow();
					}
				});
				// set error free
				m_ErrorLine = -1;
				m_TextChanged = false;
			} else {
				// document is valid; construct the model
				try {
					// OK -> refresh whole model!
					String okMsg = m_Controller.getText("TX_OUTFMTSIMU_XML_VALID");
					m_Controller.updateStatusText(okMsg);
					// the accept button is not enabled any more
					m_AcceptButton.setEnabled(false);
					// remove self from listeners
					m_Model.removeModelListener(this);
					// first clear the model
					m_Model.clear();
					// then put the text to the model
					putDocumentToModel(m_TextPane.getDocument(), m_Model);
					// now sort by increment
					m_Model.sortLinesByIncrement();
					// update the view(s) => fields
					m_Model.fire(new ViewUpdateEvent(ViewUpdateEventType.UPDATE_ALL, null));
					// the model corresponds to the view -> set free of errors
					m_ErrorLine = -1;
					m_TextChanged = false;
				} finally {
					// re-add self as listener
					m_Model.addModelListener(this);
					// update the view
					this.updateView(new ViewUpdateEvent(ViewUpdateEventType.UPDATE_ALL, null));
				}
			}
		} catch (Exception e) {
			LOG.log(Level.SEVERE, "Validation lead to error: " + e.getMessage(), e);
		}
	}
	
	/**
	 * called to export the associated DTD file
	 */
	private void exportDTD() {
		FileFilter ff = new FileFilter(){
			public boolean accept(java.io.File pathname) {
				// The chooser lists only files named exactly outfmtsimu_objects.dtd.
				return pathname.getName().equals("outfmtsimu_objects.dtd");
			}
			public String getDescription() {
				return "Protocol/Output Format simulator DTD";
			}
		};
		JFileChooser fc = new JFileChooser();
		fc.setFileFilter(ff);
		fc.setSelectedFile(new File("outfmtsimu_objects.dtd"));
		if (fc.showSaveDialog(m_ExportDTDButton) == JFileChooser.APPROVE_OPTION) {
			try {
				File f = fc.getSelectedFile();
				// An existing file is deleted before the DTD text is written.
				if (f.exists())
					f.delete();
				FileWriter fw = new FileWriter(f);
				String dtdContents = OutFmtSimuObjectsDTD.GetDTDContents();
				fw.write(dtdContents);
				fw.close();
			} catch (IOException e) {
				JOptionPane.showMessageDialog(m_ViewPanel,
						m_Controller.getText("TX_OUTFMTSIMU_FILE_SAVE_ERR"),
						m_Controller.getText("TX_OUTFMTSIMU_ERROR"),
						JOptionPane.ERROR_MESSAGE
				);
			}
		}
		
	}
	
	/**
	 * get the caret position from a row column view
	 * @param row
	 * @param col
	 * @param a_Doc
	 * @return
	 */
	private int findCaretPosition(int row, int col, Document a_Doc) {
		// get the element for the row
		Element rowElement = a_Doc.getDefaultRootElement().getElement(row - 1);
		// Row and column are 1-based, as a SAX locator reports them. For example, row 3, column 5
		// gives the start offset of element 2 plus 4.
		return rowElement.getStartOffset() + col - 1;
	}

	/**
	 * put the document text line by line in the [passed] model
	 */
	private void putDocumentToModel(Document doc, IModel model) {
		try {
			int l = doc.getLength();
			StringBuffer buff = new StringBuffer();
			boolean firstLine = false;
			for (int i = 0; i < l; i++) {
				char c = doc.getText(i, 1).charAt(0);
				if (c == '\n') {
					model.putXMLLine(buff.toString());
					buff.delete(0, buff.length());
				} else {
					buff.append(c);
				}
			}
			// The text after the last "\n" becomes a line only if it is not empty. Empty lines
			// between two newlines are kept as "".
			if (buff.length() > 0)
				model.putXMLLine(buff.toString());
		} catch (BadLocationException e) {
		}
	}

	public void clear() {
	}

	
	/**
	 * called when cursor position changes
	 * @param col
	 * @param row
	 */
	private void onCaretUpdate(int col, int row) {
		try {
			String res = m_Controller.getText("TX_OUTFMTSIMU_COLUMN2") + " " + col + " " + m_Controller.getText("TX_OUTFMTSIMU_LINE2") + " " + row;
			m_ColumnLineLabel.setText(res);
		} catch (Exception e) {/* no exception */}
	}
	
	/**
	 * this input stream converts a document to an input stream of bytes<br>
	 * it is needed for the document builder in order to parse the XML file
	 */
	private static class DocumentInputStream extends InputStream {
		/** the document to be the input stream */
		private Document m_Doc;
		/** the read index of the document (in characters) */
		private int m_ReadIndex;
		/** needed since characters may have more than one byte; here we have the subindex of the current character */
		private int m_ReadSubIndex;
		/** length of the document (characters) */
		private int m_Length;
		/**
		 * public constructor <br>
		 * @param a_Doc the [text] document to be used as input stream
		 */
		public DocumentInputStream(Document a_Doc) {
			m_Doc = a_Doc;
			m_ReadIndex = 0;
			m_ReadSubIndex = 0;
			m_Length = a_Doc.getLength();
		}
		
		public int read() throws IOException {
			int result = 0;
			byte[] chars;
			if (m_ReadIndex < m_Length) {
				try {
					// Each character is fetched on its own and turned into bytes with the platform
					// default charset. The length was fixed in the constructor, so text added
					// during a parse is not read.
					chars = m_Doc.getText(m_ReadIndex, 1).getBytes();
				} catch (BadLocationException e) {
					throw new IOException(e);
				}
				// The value is one byte of the current character's encoding; m_ReadSubIndex picks
				// which byte, so a character that encodes to two bytes takes two calls before
				// m_ReadIndex advances.
				result = chars[m_ReadSubIndex++] & 0xFF; // read the byte corresponding to the subindex
				// byte read; read the next one!
				if (m_ReadSubIndex >= chars.length) {
					m_ReadSubIndex = 0;
					++m_ReadIndex;
				}
			} else {
				result = -1;
			}
			
			return result;			
		}
		
	}

	public void cancelEditing() {
		// ignored
	}

}
