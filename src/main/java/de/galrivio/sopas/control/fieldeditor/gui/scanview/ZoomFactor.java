package de.galrivio.sopas.control.fieldeditor.gui.scanview;

/**
 * Immutable class for multiplying factors on x and y chart scales.
 */
public class ZoomFactor {

   private final double m_zoomFactorX;
   private final double m_zoomFactorY;

   /**
    * Set up a ZoomFactor with different factors for x and y.
    * 
    * @param factorX factor for x
    * @param factorY factor for y
    */
   public ZoomFactor(double factorX, double factorY) {
      m_zoomFactorX = factorX;
      m_zoomFactorY = factorY;
   }

   /**
    * Set up a ZoomFactor with the same factor for x and y.
    * 
    * @param factorForXAndY factor used for x and y
    */
   public ZoomFactor(double factorForXAndY) {
      m_zoomFactorX = factorForXAndY;
      m_zoomFactorY = factorForXAndY;
   }

   /**
    * Check whether zooming in/out should be quadratic.
    * 
    * @return <code>true</code> of quadratic
    */
   public boolean isQuadratic() {
      // Exact double comparison, so 2.0 and 2.0000001 do not count as quadratic. The single-factor
      // constructor always gives true.
      return m_zoomFactorX == m_zoomFactorY ? true : false;
   }

   /**
    * Get current factor for x scale.
    * 
    * @return factor for x scale
    */
   public double getFactorX() {
      return m_zoomFactorX;
   }

   /**
    * Get current factor for y scale.
    * 
    * @return factor y scale
    */
   public double getFactorY() {
      return m_zoomFactorY;
   }

}
