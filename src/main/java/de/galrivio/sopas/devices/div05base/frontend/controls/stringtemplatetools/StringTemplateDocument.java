/*
 * Text requests for a range are answered by serializing that range through the owning editor kit's
 * write, which runs a StringTemplateWriter over it, rather than by returning the stored
 * characters; getRowText gives the plain stored characters instead.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.stringtemplatetools;

import java.io.IOException;
import java.io.StringWriter;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

/**
 * styled document for StringTemplates, written through the editor kit
 */
@SuppressWarnings("serial")
public class StringTemplateDocument extends DefaultStyledDocument
{
    private StringTemplateEditorKit _kit;

    public StringTemplateDocument(StringTemplateEditorKit kit)
    {
        _kit = kit;
    }

    public String getText(int offs, int len) throws BadLocationException
    {
        StringWriter sw = new StringWriter();
        try
        {
            // If the write fails with an IOException or BadLocationException, the trace is printed
            // and whatever reached the StringWriter so far is returned, so callers get partial or
            // empty text instead of an exception.
            _kit.write(sw, this, offs, len);
        }
        catch (IOException e)
        {  //should not happen
            e.printStackTrace();
        }
        catch (BadLocationException e)
        {  //should not happen
            e.printStackTrace();

        }
        return sw.toString();
    }

    public String getRowText(int offs, int len) throws BadLocationException
    {
        // Skips the kit's serialization.
        return super.getText(offs, len);
    }

    public void insertString(int offset, String str, AttributeSet a)
        throws BadLocationException
    {
        super.insertString(offset, str, a);
    }
}
