/*
 * Maps each element of a Swing text document to the view that draws it, choosing by the element's
 * name. Components, paragraphs, sections and icons get their standard views; everything else is
 * drawn as a run of text.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.stringtemplatetools;

import javax.swing.text.AbstractDocument;
import javax.swing.text.BoxView;
import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.IconView;
import javax.swing.text.LabelView;
import javax.swing.text.ParagraphView;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * view factory of the StringTemplateEditorKit: text runs, paragraphs, and the embedded
 * components (tags, special characters, loops) that the StringTemplateReader inserts
 */
public class StringTemplateViewFactory implements ViewFactory
{
    public View create( Element elem )
    {
        String kind = elem.getName();
        if ( StyleConstants.ComponentElementName.equals( kind ) )
        {
            return new ComponentView( elem );
        }
        if ( AbstractDocument.ParagraphElementName.equals( kind ) )
        {
            return new ParagraphView( elem );
        }
        if ( AbstractDocument.SectionElementName.equals( kind ) )
        {
            // A section stacks its paragraph views from top to bottom.
            return new BoxView( elem, View.Y_AXIS );
        }
        if ( StyleConstants.IconElementName.equals( kind ) )
        {
            return new IconView( elem );
        }
        // Any other name, including the leaf runs of text, falls back to a LabelView.
        return new LabelView( elem );
    }
}
