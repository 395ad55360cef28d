package de.galrivio.sopas.devices.div05base.frontend.controls.stringtemplatetools;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.ViewFactory;

/**
 * light weight editor kit for StringTemplates
 */
public class StringTemplateEditorKit extends StyledEditorKit
{
    private static final long serialVersionUID = 1L;

    /**
     * mime type of StringTemplates
     */
    public static final String STRTEMP_HR_NAME = "text/strtemp"; //$NON-NLS-1$

    /**
     * used for drag and drop
     */
    public static final DataFlavor STRTEMP_FLAVOR = new DataFlavor(String.class, STRTEMP_HR_NAME);

    /**
     * the parent pane
     */
    private PaneElement _element;

    /**
     * create an editor kit
     * @param element the parent pane
     */
    public StringTemplateEditorKit(PaneElement element)
    {
        _element = element;
    }

    /**
     * gets the parent pane
     * @return the parent pane
     */
    public PaneElement getElement()
    {
        return _element;
    }

    public Document createDefaultDocument()
    {
        // The document needs this kit so that getText can serialize through it.
        return new StringTemplateDocument(this);
    }

    /**
     * returns a viewfactory
     * @see javax.swing.text.StyledEditorKit#getViewFactory()
     */
    public ViewFactory getViewFactory()
    {
        // A new view factory is created on each call.
        return new StringTemplateViewFactory();
    }

    /**
     * returns content type - STRTEMP_HR_NAME
     * @see javax.swing.text.DefaultEditorKit#getContentType()
     */
    public String getContentType()
    {
        return STRTEMP_HR_NAME;
    }


    /**
     * reads data from an InputStream
     * @see javax.swing.text.EditorKit#read(java.io.InputStream, javax.swing.text.Document, int)
     */
    public void read(InputStream in, Document doc, int pos)
        throws IOException, BadLocationException
    {
        // InputStreamReader without a charset decodes with the platform default charset.
        read(new InputStreamReader(in), doc, pos);
    }

    /**
     * reads data from a reader
     * @see javax.swing.text.EditorKit#read(java.io.Reader, javax.swing.text.Document, int)
     */
    public void read(Reader in, Document doc, int pos)
    {
        // Input from a StringReader is copied into a rewindable reader, so the template reader can
        // go back over it. The whole remaining input is copied, in chunks of at most 16384 chars.
        if (in instanceof StringReader)
        // string input is buffered into a rewindable reader
        {
            char buf[] = new char[16384];
            int count = 0;
            StringBuilder sb = new StringBuilder();
            try
            {
                count = in.read(buf, 0, buf.length);
                for (int n = count; n >= 0; n = in.read(buf, 0, buf.length))
                {
                    sb.append(buf, 0, n);
                }
            }
            catch (Exception ex)
            {
            }
            // End of stream leaves the document untouched. A failed first read leaves count at 0 and
            // yields an empty string.
            if (count < 0)
            {
                return;
            }
            String str = sb.toString();
            in = new RewindableStringReader(str);
        }
        try
        {
        	StringTemplateReader reader = new StringTemplateReader();
        	
            reader.read(doc, this, in, pos, _element.getProps(), _element.getTags(), _element.getConds(),
            		_element.getHeartBeatMode(), _element.isAlwaysMaximizedPreset(),
                    StringTemplateSelector.getHiddenCategories());
        }
        catch (RuntimeException re)
        {
            throw re;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * writes to an OutputStream
     * @see javax.swing.text.EditorKit#write(java.io.OutputStream, 
     * javax.swing.text.Document, int, int)
     */
    public void write(OutputStream out, Document doc, int pos, int len)
        throws IOException, BadLocationException
    {
        // Bytes are encoded with the platform default charset.
        OutputStreamWriter osw = new OutputStreamWriter(out);
        write(osw, doc, pos, len);
        // The flush is needed because OutputStreamWriter buffers. The stream is not closed, so the
        // caller keeps ownership of it.
        osw.flush();
    }

    /**
     * writes to a Writer
     * @see javax.swing.text.EditorKit#write(java.io.Writer, javax.swing.text.Document, int, int)
     */
    public void write(Writer out, Document doc, int pos, int len)
        throws IOException, BadLocationException
    {
        StringTemplateWriter sw = new StringTemplateWriter(out, doc, pos, len);
        sw.write();
    }


}
