/*
 * Paints highlight layers for the editor, either as a box around the highlighted text or, in
 * full-line mode, as a band across the whole view width at the text's row.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.editorpanel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;
import javax.swing.text.View;

public class SpeedHighlightPainter extends DefaultHighlighter.DefaultHighlightPainter {
  private boolean _fullLine;
 
  public SpeedHighlightPainter(Color c) {
    super(c);
  }

  public SpeedHighlightPainter(Color c,boolean fullLine){
    this(c);
    _fullLine=fullLine;
  }

  /**
   * OVERRIDDEN FUNCTION
   * 
   * @see javax.swing.text.LayeredHighlighter.LayerPainter#paintLayer(java.awt.Graphics, int, int, java.awt.Shape, javax.swing.text.JTextComponent, javax.swing.text.View)
   */
  public Shape paintLayer(Graphics graphics, int p0, int p1, Shape viewBounds, JTextComponent editorPane, View view)
  {
      try {
          Shape shape = view.modelToView(p0, Position.Bias.Forward, p1, Position.Bias.Backward, viewBounds);
          Rectangle r = (shape instanceof Rectangle)? (Rectangle)shape:shape.getBounds();
          
          graphics.setColor(getColor());
          
            int w=0;
            // When the selection continues past this segment's end, the box stretches to the right
            // edge so a multi-line selection looks continuous.
            if(editorPane.getSelectionEnd()>p1){
              w=viewBounds.getBounds().width-r.x;
            }else{
              w=r.width;
            }
          if(_fullLine)
            graphics.fillRect(0, r.y, viewBounds.getBounds().width, r.height);
          else
            graphics.fillRect(r.x, r.y, w, r.height);
         // Returns the text's rectangle; null is returned when the range cannot be mapped to view
         // coordinates.
         return r;
      } catch (BadLocationException e) {
          // Should never occur...
      }
      
      return null;
  }
}
