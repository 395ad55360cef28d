package de.galrivio.sopas.devices.div05base.frontend.controls.filtersortertools;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JLabel;

/**
 * Klasse zum darstellen einer vom Anwender gezogenen Box.
 * @see javax.swing.JLabel
 */
public class DragLabel extends JLabel
{
   //Schalten der Kopierbox
   public void setCopyDrag(boolean isCopyDrag) 
   {
      _copydrag = isCopyDrag;
   }
   
   //Member, der Sagt ob mit Kopie gearbeitet wird
   private boolean _copydrag = false;

   //Malt beim Kopieren eine kleine Box mit Plus in die untere rechte Ecke
   protected void paintComponent(Graphics g)
   {
      super.paintComponent(g);
                  
      if ( _copydrag )
      {
         //Kastengröße
         int boxsize = 10; 
 
         //Untere Rechte Ecke finden
         int x = getWidth() - boxsize / 2;
         // Example: width 100 and height 40 give x = 100 - 5 - 10 = 85 and y = 40 - 5 - 10 = 25,
         // so the box ends 5 px inside the corner.
         int y = getHeight() - boxsize / 2;
            
         //Abziehen von BoxSize
         x -= boxsize;
         y -= boxsize;
         
         //malen der Box
         g.setColor(new Color(0,0,0,128));
         // The translucent shadow is drawn first and offset by 3 px, so the white box covers all
         // of it except the lower-right edge.
         g.fillRect(x+3,y+3,boxsize,boxsize);
         g.setColor(Color.WHITE);
         g.fillRect(x,y,boxsize,boxsize);
         g.setColor(Color.BLACK);
         g.drawRect(x,y,boxsize,boxsize);
         //Kreuz
         g.drawLine(x + boxsize / 2, y + 2, x + boxsize / 2, y + boxsize - 2);
         // Both strokes of the plus stop 2 px inside the box border.
         g.drawLine(x + 2, y + boxsize / 2 , x + boxsize - 2, y + boxsize / 2);
         
      }
   }
}
