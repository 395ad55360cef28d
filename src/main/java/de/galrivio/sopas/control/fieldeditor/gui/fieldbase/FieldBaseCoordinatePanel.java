/*
 * Draws field-editor fields onto the scan view's coordinate panel, building on the point
 * conversion, point markers and scan view model of CoordinatePanel. drawField picks a field's
 * geometry by numeric type and by selection state, then hands it to the drawer for radial,
 * rectangle, segmented or dynamic fields. The drawers mirror real-world points first and rotate
 * them by the view angle second, convert them to graphics points, flip y about the model origin,
 * fill and then outline the shape, and finally add edit handles and the highlighted handle. The
 * model given to setFieldBaseModel supplies the background fields and must be set before they or
 * radial edge points are drawn.
 */
package de.galrivio.sopas.control.fieldeditor.gui.fieldbase;

import de.galrivio.sopas.control.fieldeditor.gui.fieldbase.util.AngleUtil;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.CoordinatePanel;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.RealWorldPoint;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldData;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldDyn;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldPointRad;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldRad;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldRect;
import de.galrivio.sopas.control.fieldeditor.model.fieldbase.FieldSeg;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

/**
 * Abstract class holding common drawing functions i.e. the drawing of FieldRects, FieldRads, FieldDyns and FieldSegs.
 */
public abstract class FieldBaseCoordinatePanel extends CoordinatePanel
{
	private static final long serialVersionUID = -4402999316401520183L;
	/**
	 * Read without a null check by drawRadField's edge-point branch and by both background loops,
	 * so it must be assigned before any of them runs.
	 */
	private FieldBaseModel m_fieldBaseModel;

	public void setFieldBaseModel(FieldBaseModel model)
	{
		m_fieldBaseModel = model;
	}

	protected void drawField(Graphics2D g, FieldData fieldData, Color colorFillPolygon, Color colorDrawPolygon,
		Color colorEdgePoint, Color colorCapturePoint)
	{
		// Draws the unselected, stored geometry with no marked handle.
		drawField(g, fieldData, colorFillPolygon, colorDrawPolygon, colorEdgePoint, colorCapturePoint, false);
	}

	protected void drawField(Graphics2D g, FieldData fieldData, Color colorFillPolygon, Color colorDrawPolygon,
		Color colorEdgePoint, Color colorCapturePoint, boolean fieldIsSelected)
	{
		// Passes 0 as the marked point, so no handle gets the edit colour, and false so the
		// out-of-range copy is never chosen.
		drawField(g, fieldData, colorFillPolygon, colorDrawPolygon, colorEdgePoint, colorCapturePoint,
			fieldIsSelected, 0, false);
	}

	protected void drawField(Graphics2D g, FieldData fieldData, Color colorFillPolygon, Color colorDrawPolygon,
		Color colorEdgePoint, Color colorCapturePoint, boolean fieldIsSelected, int pointMarkedOrNone,
		boolean fieldIsWithinScanView)
	{
		// A null field draws nothing rather than failing.
		if (fieldData == null)
		{
			return;
		}

		// field types: 0 = radial, 1 = rectangle, 2 = segmented, 3 = dynamic
		if (fieldData.getType() == 2)
		{
			// Segmented fields take the whole FieldData, since their points are converted through
			// its angle indexing, and they have no out-of-range copy.
			drawSegField(g, fieldData, colorFillPolygon, colorDrawPolygon, colorEdgePoint, colorCapturePoint,
				fieldIsSelected);
		}
		else if (fieldData.getType() == 1)
		{
			FieldRect fieldRect;
			// Selection wins over the scan-view flag: a selected field always shows its temporary
			// edit copy, and the flag picks the out-of-range temporary copy only for unselected
			// fields.
			if (fieldIsSelected)
			{
				fieldRect = fieldData.getTempFieldRect();
			}
			else if (fieldIsWithinScanView)
			{
				fieldRect = fieldData.getTempFieldRectOutOfRange();
			}
			else
			{
				fieldRect = fieldData.getFieldRect();
			}
			drawRectField(g, fieldRect, colorFillPolygon, colorDrawPolygon, colorEdgePoint, fieldIsSelected,
				pointMarkedOrNone, fieldIsWithinScanView);
		}
		else if (fieldData.getType() == 0)
		{
			FieldRad fieldRad;
			if (fieldIsSelected)
			{
				fieldRad = fieldData.getTempFieldRad();
			}
			else if (fieldIsWithinScanView)
			{
				fieldRad = fieldData.getTempFieldRadOutOfRange();
			}
			else
			{
				fieldRad = fieldData.getFieldRad();
			}
			drawRadField(g, fieldRad, colorFillPolygon, colorDrawPolygon, colorEdgePoint, fieldIsSelected,
				pointMarkedOrNone, fieldIsWithinScanView);
		}
		else if (fieldData.getType() == 3)
		{
			FieldDyn fieldDyn;
			if (fieldIsSelected)
			{
				// With handle 5 marked on a selected field, the temporary maximum-dimension copy
				// is drawn instead of the plain temporary one.
				if (pointMarkedOrNone == 5)
				{
					fieldDyn = fieldData.getTempFieldMaxDyn();
				}
				else
				{
					fieldDyn = fieldData.getTempFieldDyn();
				}
			}
			else if (fieldIsWithinScanView)
			{
				fieldDyn = fieldData.getTempFieldDynOutOfRange();
			}
			else
			{
				fieldDyn = fieldData.getFieldDyn();
			}
			// The two fill colours go to drawDynField as (inner, max). For handles 0 and 2 the
			// caller's colour fills the inner polygon and the dynamic colour fills the max
			// polygon; for 5 the roles swap so the maximum area takes the caller's colour;
			// otherwise both use the caller's colour.
			if ((pointMarkedOrNone == 0)
				|| (pointMarkedOrNone == 2))
			{
				drawDynField(g, fieldDyn, colorFillPolygon, FieldBaseColors.FIELDPOLYGON_DYNAMIC, colorDrawPolygon,
					colorEdgePoint, fieldIsSelected, pointMarkedOrNone, fieldIsWithinScanView);
			}
			else if (pointMarkedOrNone == 5)
			{
				drawDynField(g, fieldDyn, FieldBaseColors.FIELDPOLYGON, colorFillPolygon, colorDrawPolygon,
					colorEdgePoint, fieldIsSelected, pointMarkedOrNone, fieldIsWithinScanView);
			}
			else
			{
				drawDynField(g, fieldDyn, colorFillPolygon, colorFillPolygon, colorDrawPolygon, colorEdgePoint,
					fieldIsSelected, pointMarkedOrNone, fieldIsWithinScanView);
			}
		}
		else
		{
			// Any type other than 0 to 3 only logs to standard output and draws nothing.
			System.out.println("CoordiantePanel::drawField: Field type is not supported");
		}
	}

	protected void drawRectField(Graphics2D g, FieldRect fieldRect, Color colorFillPolygon, Color colorDrawPolygon,
		Color colorEdgePoint, boolean fieldIsSelected, int pointMarked, boolean fieldIsOutOfRange)
	{
		if (fieldRect == null)
		{
			return;
		}

		// Every point is transformed in the same order: mirror about 90 degrees when mirroring is
		// active, then rotate by the view angle. Handles therefore stay on the corners they belong
		// to. The arrays and points returned by the field are overwritten in place.
		RealWorldPoint[] rwCornerPts = fieldRect.getCartesianCornerPoints();
		RealWorldPoint rwWidthAdjustingPoint = fieldRect.getWidthAdjustingPoint();
		RealWorldPoint rwHeightAdjustingPoint = fieldRect.getHeightAdjustingPoint();
		RealWorldPoint rwRotateAdjustingPoint = getFieldRectRotationAdjustingPoint(fieldRect);
		// Sized from the corner array, so any corner count works, but the path below reads gcp[0]
		// and needs at least one corner.
		Point2D[] gcp = new Point2D[rwCornerPts.length];

		if (m_scanViewModel.getScannerConfig().isScanDataMirroringActive())
		{
			for (int i = 0; i < gcp.length; i++)
			{
				rwCornerPts[i] = rwCornerPts[i].mirror(90d);
			}
			rwWidthAdjustingPoint = rwWidthAdjustingPoint.mirror(90d);
			rwHeightAdjustingPoint = rwHeightAdjustingPoint.mirror(90d);
			rwRotateAdjustingPoint = rwRotateAdjustingPoint.mirror(90d);
		}

		if (m_scanViewModel.getViewAngle() != 0d)
		{
			for (int i = 0; i < gcp.length; i++)
			{
				rwCornerPts[i] = rwCornerPts[i].rotate(m_scanViewModel.getViewAngle());
			}
			rwWidthAdjustingPoint = rwWidthAdjustingPoint.rotate(m_scanViewModel.getViewAngle());
			rwHeightAdjustingPoint = rwHeightAdjustingPoint.rotate(m_scanViewModel.getViewAngle());
			rwRotateAdjustingPoint = rwRotateAdjustingPoint.rotate(m_scanViewModel.getViewAngle());
		}

		for (int i = 0; i < gcp.length; i++)
		{
			gcp[i] = getGraphicsPoint(rwCornerPts[i]);
			// Each world corner is registered with m_zoomPoints after the transforms, so it
			// records the point as shown rather than as stored.
			m_zoomPoints.setPoints(rwCornerPts[i]);
		}

		// Handle positions are converted only after the transforms, so they line up with the drawn
		// corners.
		Point2D pwidthAdjustingPoint = getGraphicsPoint(rwWidthAdjustingPoint);
		Point2D pheightAdjustingPoint = getGraphicsPoint(rwHeightAdjustingPoint);
		Point2D protateAdjustingPoint = getGraphicsPoint(rwRotateAdjustingPoint);
		GeneralPath field = new GeneralPath(Path2D.WIND_EVEN_ODD);

		// Graphics points are relative to the origin with y pointing up, while the screen's y
		// grows downward. Each vertex is therefore origin.x + x and origin.y - y. For example,
		// with origin (400, 300), graphics point (50, 20) lands at (450, 280).
		field.moveTo(gcp[0].getX() + m_scanViewModel.getOrigin().getX(),
			m_scanViewModel.getOrigin().getY() - gcp[0].getY());
		for (int i = 1; i < gcp.length; i++)
		{
			field.lineTo(gcp[i].getX() + m_scanViewModel.getOrigin().getX(),
				m_scanViewModel.getOrigin().getY() - gcp[i].getY());
		}

		field.closePath();

		// Fill comes before outline so the border stays visible; passing null for either colour
		// skips that step, as the background helpers do.
		if (colorFillPolygon != null)
		{
			g.setColor(colorFillPolygon);
			g.fill(field);
		}
		if (colorDrawPolygon != null)
		{
			g.setColor(colorDrawPolygon);
			g.draw(field);
		}

		// draw rotation adjusting handle
		Point2D pRotAdjModelPoint = gcp[0];
		// Markers are turned opposite to the field's rotation angle; a field rotated 30 degrees
		// gives -30 degrees as radians for drawPoint.
		double thetaRadWithMirroring = Math.toRadians(-fieldRect.getRotAngle());
		// With a null edge colour no handles are drawn, but a marked handle below is still drawn
		// in the edit colour.
		if (colorEdgePoint != null)
		{
			drawLine(g, pRotAdjModelPoint, protateAdjustingPoint, colorEdgePoint);
			drawPoint(g, pRotAdjModelPoint, colorEdgePoint, thetaRadWithMirroring);
			drawPoint(g, pwidthAdjustingPoint, colorEdgePoint, thetaRadWithMirroring);
			drawPoint(g, pheightAdjustingPoint, colorEdgePoint, thetaRadWithMirroring);
			drawCirclePoint(g, protateAdjustingPoint, colorEdgePoint);
		}
		// The marked handle is drawn again over the normal handles in the edit colour; for
		// rotation, both the line to the rotation handle and its circle are redrawn.
		if (pointMarked > 0) // TODO constants!!
		{
			// marked point: 1 = offset, 2 = height, 3 = width, 4 = rotation angle
			switch (pointMarked)
			{
				case 1:
					drawPoint(g, pRotAdjModelPoint, FieldBaseColors.POINT_EDIT, thetaRadWithMirroring);
					break;
				case 2:
					drawPoint(g, pheightAdjustingPoint, FieldBaseColors.POINT_EDIT, thetaRadWithMirroring);
					break;
				case 3:
					drawPoint(g, pwidthAdjustingPoint, FieldBaseColors.POINT_EDIT, thetaRadWithMirroring);
					break;
				case 4:
					g.setColor(FieldBaseColors.POINT_EDIT);
					drawLine(g, pRotAdjModelPoint, protateAdjustingPoint, colorEdgePoint);
					drawCirclePoint(g, protateAdjustingPoint, FieldBaseColors.POINT_EDIT);
					break;
			}
		}
	}

	protected void drawRadField(Graphics2D g, FieldRad fieldRad, Color colorFillPolygon, Color colorDrawPolygon,
		Color colorEdgePoint, boolean fieldIsSelected, int pointMarked, boolean fieldIsOutOfRange)
	{
		if (fieldRad == null)
		{
			return;
		}

		// Only the three adjust points are mirrored and rotated; the arc extent below comes from
		// the untransformed distance points.
		RealWorldPoint rwDistAdjustPoint = fieldRad.getDistAdjustPoint();
		RealWorldPoint rwFirstAngleAdjustPoint = fieldRad.getFirstAngleAdjustPoint();
		RealWorldPoint rwLastAngleAdjustPoint = fieldRad.getLastAngleAdjustPoint();

		if (m_scanViewModel.getScannerConfig().isScanDataMirroringActive())
		{
			rwDistAdjustPoint = rwDistAdjustPoint.mirror(90d);
			rwFirstAngleAdjustPoint = rwFirstAngleAdjustPoint.mirror(90d);
			rwLastAngleAdjustPoint = rwLastAngleAdjustPoint.mirror(90d);
		}

		if (m_scanViewModel.getViewAngle() != 0d)
		{
			rwDistAdjustPoint = rwDistAdjustPoint.rotate(m_scanViewModel.getViewAngle());
			rwFirstAngleAdjustPoint = rwFirstAngleAdjustPoint.rotate(m_scanViewModel.getViewAngle());
			rwLastAngleAdjustPoint = rwLastAngleAdjustPoint.rotate(m_scanViewModel.getViewAngle());
		}

		// Half-width and half-height of the arc's bounding box in graphics units, so the box spans
		// from origin - (w, h) to origin + (w, h), centred on the model origin.
		double w = getGraphicsPoint(fieldRad.getDistPointX()).getX();
		double h = getGraphicsPoint(fieldRad.getDistPointY()).getY();

		if (colorFillPolygon != null)
		{
			g.setColor(colorFillPolygon);
			// Start angle is the first adjust point's angle and extent is last minus first, both
			// truncated to int degrees. For example, first 45.7 and last 135.2 give start 45 and
			// extent (int) 89.5 = 89.
			g.fillArc((int)(m_scanViewModel.getOrigin().getX() - w),
				(int)(m_scanViewModel.getOrigin().getY() - h), (int)(2 * w), (int)(2 * h),
				(int)rwFirstAngleAdjustPoint.getAngle(),
				(int)(rwLastAngleAdjustPoint.getAngle() - rwFirstAngleAdjustPoint.getAngle()));
		}
		if (colorDrawPolygon != null)
		{
			g.setColor(colorDrawPolygon);
			g.drawArc((int)(m_scanViewModel.getOrigin().getX() - w),
				(int)(m_scanViewModel.getOrigin().getY() - h),
				(int)(2 * w), (int)(2 * h), (int)rwFirstAngleAdjustPoint.getAngle(),
				(int)(rwLastAngleAdjustPoint.getAngle() - rwFirstAngleAdjustPoint.getAngle()));
			// A PIE arc of the same box and angles adds the two radial edges back to the origin to
			// the curve already drawn by drawArc.
			Arc2D arc2D = new Arc2D.Double((int)(m_scanViewModel.getOrigin().getX() - w),
				(int)(m_scanViewModel.getOrigin().getY() - h), (int)(2 * w), (int)(2 * h),
				(int)rwFirstAngleAdjustPoint.getAngle(),
				(int)(rwLastAngleAdjustPoint.getAngle() - rwFirstAngleAdjustPoint.getAngle()), Arc2D.PIE);

			g.draw(arc2D);
		}
		if (colorEdgePoint != null)
		{
			drawPoint(g, getGraphicsPoint(rwDistAdjustPoint), colorEdgePoint, 0);
			// The distance handle is always drawn with the edge colour. The two angle handles
			// appear only when at least one background field is active and pointMarked equals the
			// first entry of that list.
			if (m_fieldBaseModel.getActiveBackgroundFields().length > 0
				&& pointMarked == m_fieldBaseModel.getActiveBackgroundFields()[0])
			{
				drawPoint(g, getGraphicsPoint(rwFirstAngleAdjustPoint), colorEdgePoint, 0);
				drawPoint(g, getGraphicsPoint(rwLastAngleAdjustPoint), colorEdgePoint, 0);
			}
		}

		// The adjust points are registered whether or not anything was drawn, including when every
		// colour is null.
		m_zoomPoints.setPoints(rwDistAdjustPoint);
		m_zoomPoints.setPoints(rwFirstAngleAdjustPoint);
		m_zoomPoints.setPoints(rwLastAngleAdjustPoint);
	}

	private void drawDynField(Graphics2D g, FieldDyn fieldDyn, Color colorFillPolygon, Color colorFillPolygonMax,
		Color colorDrawPolygon,
		Color colorEdgePoint, boolean fieldIsSelected, int pointMarked, boolean fieldIsOutOfRange)
	{
		if (fieldDyn == null)
		{
			return;
		}

		// Inner and maximum polygons are built side by side. One index walks both corner arrays,
		// and the max path walks all of gcpMax, so both arrays must hold the same number of
		// corners.
		RealWorldPoint[] rwCornerPts = fieldDyn.getCartesianCornerPoints();
		RealWorldPoint[] rwCornerPtsMax = fieldDyn.getCartesianCornerPointsMax();
		RealWorldPoint rwWidthAdjustingPoint = fieldDyn.getWidthAdjustingPoint();
		RealWorldPoint rwHeightAdjustingPoint = fieldDyn.getHeightAdjustingPoint();
		// Unlike the other handles, this one is offset from the model's point by
		// getFieldDynHeightMaxAdjustingPoint before the transforms.
		RealWorldPoint rwHeightMaxAdjustingPoint = getFieldDynHeightMaxAdjustingPoint(fieldDyn);
		Point2D[] gcp = new Point2D[rwCornerPts.length];
		Point2D[] gcpMax = new Point2D[rwCornerPtsMax.length];

		if (m_scanViewModel.getScannerConfig().isScanDataMirroringActive())
		{
			for (int i = 0; i < gcp.length; i++)
			{
				rwCornerPts[i] = rwCornerPts[i].mirror(90d);
				rwCornerPtsMax[i] = rwCornerPtsMax[i].mirror(90d);
			}
			rwWidthAdjustingPoint = rwWidthAdjustingPoint.mirror(90d);
			rwHeightAdjustingPoint = rwHeightAdjustingPoint.mirror(90d);
			rwHeightMaxAdjustingPoint = rwHeightMaxAdjustingPoint.mirror(90d);
		}

		if (m_scanViewModel.getViewAngle() != 0d)
		{
			for (int i = 0; i < gcp.length; i++)
			{
				rwCornerPts[i] = rwCornerPts[i].rotate(m_scanViewModel.getViewAngle());
				rwCornerPtsMax[i] = rwCornerPtsMax[i].rotate(m_scanViewModel.getViewAngle());
			}
			rwWidthAdjustingPoint = rwWidthAdjustingPoint.rotate(m_scanViewModel.getViewAngle());
			rwHeightAdjustingPoint = rwHeightAdjustingPoint.rotate(m_scanViewModel.getViewAngle());
			rwHeightMaxAdjustingPoint = rwHeightMaxAdjustingPoint.rotate(m_scanViewModel.getViewAngle());
		}

		for (int i = 0; i < gcp.length; i++)
		{
			gcp[i] = getGraphicsPoint(rwCornerPts[i]);
			m_zoomPoints.setPoints(rwCornerPts[i]);

			gcpMax[i] = getGraphicsPoint(rwCornerPtsMax[i]);
			m_zoomPoints.setPoints(rwCornerPtsMax[i]);
		}

		Point2D pwidthAdjustingPoint = getGraphicsPoint(rwWidthAdjustingPoint);
		Point2D pheightAdjustingPoint = getGraphicsPoint(rwHeightAdjustingPoint);
		Point2D pMaxAdjustingPoint = getGraphicsPoint(rwHeightMaxAdjustingPoint);

		GeneralPath field = new GeneralPath(Path2D.WIND_EVEN_ODD);

		field.moveTo(gcp[0].getX() + m_scanViewModel.getOrigin().getX(),
			m_scanViewModel.getOrigin().getY() - gcp[0].getY());
		for (int i = 1; i < gcp.length; i++)
		{
			field.lineTo(gcp[i].getX() + m_scanViewModel.getOrigin().getX(),
				m_scanViewModel.getOrigin().getY() - gcp[i].getY());
		}

		field.closePath();

		GeneralPath fieldMax = new GeneralPath(Path2D.WIND_EVEN_ODD);

		fieldMax.moveTo(gcpMax[0].getX() + m_scanViewModel.getOrigin().getX(),
			m_scanViewModel.getOrigin().getY() - gcpMax[0].getY());
		for (int i = 1; i < gcpMax.length; i++)
		{
			fieldMax.lineTo(gcpMax[i].getX() + m_scanViewModel.getOrigin().getX(),
				m_scanViewModel.getOrigin().getY() - gcpMax[i].getY());
		}

		fieldMax.closePath();

		// The maximum polygon is filled first and the inner one over it, so the inner area stays
		// visible on top; outlines follow for both.
		if (colorFillPolygonMax != null)
		{
			g.setColor(colorFillPolygonMax);
			g.fill(fieldMax);
		}
		if (colorFillPolygon != null)
		{
			g.setColor(colorFillPolygon);
			g.fill(field);
		}
		if (colorDrawPolygon != null)
		{
			g.setColor(colorDrawPolygon);
			g.draw(fieldMax);
			g.setColor(colorDrawPolygon);
			g.draw(field);
		}

		// draw field edge points edit
		Point2D pRotAdjModelPoint = gcp[0];
		// Handles are turned opposite to the field rotation, as in drawRectField; unlike
		// rectangles, dynamic fields draw no rotation handle.
		double thetaRadWithMirroring = Math.toRadians(-fieldDyn.getRotAngle());
		if (colorEdgePoint != null)
		{
			drawPoint(g, pRotAdjModelPoint, colorEdgePoint, thetaRadWithMirroring);
			drawPoint(g, pwidthAdjustingPoint, colorEdgePoint, thetaRadWithMirroring);
			drawPoint(g, pheightAdjustingPoint, colorEdgePoint, thetaRadWithMirroring);
			drawPoint(g, pMaxAdjustingPoint, colorEdgePoint, thetaRadWithMirroring);
		}

		// Handle 4 has no case here, so marking it highlights nothing on a dynamic field.
		if (pointMarked > 0) // TODO constants!!
		{
			// marked point: 1 = offset, 2 = height, 3 = width, 5 = maximum height
			switch (pointMarked)
			{
				case 1:
					drawPoint(g, pRotAdjModelPoint, FieldBaseColors.POINT_EDIT, thetaRadWithMirroring);
					break;
				case 2:
					drawPoint(g, pheightAdjustingPoint, FieldBaseColors.POINT_EDIT, thetaRadWithMirroring);
					break;
				case 3:
					drawPoint(g, pwidthAdjustingPoint, FieldBaseColors.POINT_EDIT, thetaRadWithMirroring);
					break;
				case 5:
					drawPoint(g, pMaxAdjustingPoint, FieldBaseColors.POINT_EDIT, thetaRadWithMirroring);
					break;
			}
		}
	}

	private void drawSegField(Graphics2D g, FieldData fieldData, Color colorFillPolygon, Color colorDrawPolygon,
		Color colorFieldStartAndEndPoints, Color colorSelectedFieldStartAndEndPoints, boolean fieldIsSelected)
	{
		Point2D[] startScreenPoints = null;
		Point2D[] endScreenPoints = null;
		FieldSeg fieldSeg;
		// A selected field shows its temporary edit copy; otherwise the stored segments are used.
		if (fieldIsSelected)
		{
			fieldSeg = fieldData.getTempFieldSeg();
		}
		else
		{
			fieldSeg = fieldData.getFieldSeg();
		}

		// A null segment set, or one with zero points, draws nothing and skips the
		// drawAfterFieldArea hook.
		if ((fieldSeg != null) && (fieldSeg.getPointCount() > 0))
		{
			FieldPointRad[] fieldEndPoints = fieldSeg.getFieldEndPoints();

			if (fieldEndPoints.length == 0)
			{
				return;
			}

			GeneralPath field = new GeneralPath(Path2D.WIND_EVEN_ODD);

			// end points
			Point2D graphicsPoint = getGraphicsPoint(getEndPoint(fieldEndPoints[0], fieldData));
			m_zoomPoints.setPoints(getEndPoint(fieldEndPoints[0], fieldData));
			field.moveTo((float)(graphicsPoint.getX() + m_scanViewModel.getOrigin().getX()),
				(float)(m_scanViewModel.getOrigin().getY() - graphicsPoint.getY()));
			endScreenPoints = new Point2D[fieldEndPoints.length];
			endScreenPoints[0] = graphicsPoint;

			for (int i = 1, iEnd = fieldEndPoints.length; i < iEnd; ++i)
			{
				// Later end points whose distance is Integer.MAX_VALUE are left out of the path.
				// Their endScreenPoints entry stays null, as do all entries but the first when the
				// end-point colour is null.
				if (fieldEndPoints[i].getEndDist() != Integer.MAX_VALUE)
				{ // TODO: Wie und wo wird dieser MaxDist gesetzt?
					graphicsPoint = getGraphicsPoint(getEndPoint(fieldEndPoints[i], fieldData));
					m_zoomPoints.setPoints(getEndPoint(fieldEndPoints[i], fieldData));
					field.lineTo((float)(graphicsPoint.getX() + m_scanViewModel.getOrigin().getX()),
						(float)(m_scanViewModel.getOrigin().getY() - graphicsPoint.getY()));
					if (colorFieldStartAndEndPoints != null)
					{
						endScreenPoints[i] = graphicsPoint;
					}
				}
			}

			// start points
			FieldPointRad[] fieldStartPoints = fieldSeg.getFieldStartPoints();
			startScreenPoints = new Point2D[fieldStartPoints.length];

			if (fieldStartPoints.length > 0)
			{
				// Start points are walked backwards, so the path returns along the inner edge and
				// closes into one polygon. With four end and four start points the order is E0,
				// E1, E2, E3, S3, S2, S1, S0.
				for (int i = fieldStartPoints.length - 1; i >= 0; --i)
				{
					if (fieldStartPoints[i].getStartDist() != Integer.MAX_VALUE)
					{
						graphicsPoint = getGraphicsPoint(getStartPoint(fieldStartPoints[i], fieldData));
						m_zoomPoints.setPoints(getStartPoint(fieldStartPoints[i], fieldData));
						field.lineTo((float)(graphicsPoint.getX() + m_scanViewModel.getOrigin().getX()),
							(float)(m_scanViewModel.getOrigin().getY() - graphicsPoint.getY()));

						if (colorSelectedFieldStartAndEndPoints != null)
						{
							startScreenPoints[i] = graphicsPoint;
						}
					}
				}
			}
			else
			{ // origin
				// With no start points the outline closes through the origin, making a fan from
				// the scanner position. The origin is already in screen coordinates, so no y flip
				// is applied.
				field.lineTo(m_scanViewModel.getOrigin().getX(), m_scanViewModel.getOrigin().getY());
			}

			field.closePath();

			if (colorFillPolygon != null)
			{
				g.setColor(colorFillPolygon);
				g.fill(field);
			}
			if (colorDrawPolygon != null)
			{
				g.setColor(colorDrawPolygon);
				g.draw(field);
			}

			// Subclass overlays go over the filled area but under the point markers.
			drawAfterFieldArea(g, fieldData);
			if (colorFieldStartAndEndPoints != null)
			{
				drawFieldEndPoints(g, colorFieldStartAndEndPoints, endScreenPoints);
			}

			if (colorSelectedFieldStartAndEndPoints != null)
			{
				// Start markers are collected only when the selected colour is non-null and are
				// drawn in that colour; end markers use the other colour.
				drawFieldStartPoints(g, colorSelectedFieldStartAndEndPoints, startScreenPoints);
			}
		}
	}

	protected void drawBackgroundFields(Graphics2D g)
	{
		// Background fields are filled in the background colour with no outline and no handles,
		// one field per active background number.
		FieldData[] fields = m_fieldBaseModel.getFieldData();
		for (int i = 0; i < fields.length; ++i)
		{
			if (m_fieldBaseModel.isFieldBackgroundActive(fields[i].getNumber()))
			{
				drawField(g, fields[i], FieldBaseColors.FIELDPOLYGON_BACKGROUND, null, null, null);
			}
		}
	}

	protected void drawBackgroundFieldRectangles(Graphics2D g)
	{
		FieldData[] fields = m_fieldBaseModel.getFieldData();
		for (int i = 0; i < fields.length; ++i)
		{
			if (m_fieldBaseModel.isFieldBackgroundActive(fields[i].getNumber()))
			{
				// The same background fields are outlined in black with no fill, as a second pass
				// separate from the fill pass.
				drawField(g, fields[i], null, Color.BLACK, null, null);
			}
		}
	}

	protected RealWorldPoint getFieldDynHeightMaxAdjustingPoint(FieldDyn fieldDyn)
	{
		RealWorldPoint rwDiff;
		// The handle is pushed along the field's rotated y axis from the model's maximum-height
		// point. When the height has reached the maximum, the offset is 20 / scaleY, giving 10 at
		// scale 2; otherwise it is scaleY itself, giving 2 at scale 2, so the two handles separate
		// when they would otherwise coincide.
		if (fieldDyn.getDimension().getHeight() >= fieldDyn.getDimensionMax().getHeight())
		{
			rwDiff = RealWorldPoint.createFromWorldCoordinates(0, 20d / m_scanViewModel.getZoomScale().getScaleY())
				.rotate(fieldDyn.getRotAngle());
		}
		else
		{
			rwDiff = RealWorldPoint.createFromWorldCoordinates(0, m_scanViewModel.getZoomScale().getScaleY())
				.rotate(fieldDyn.getRotAngle());
		}
		RealWorldPoint heightMaxPoint = fieldDyn.getHeightMaxAdjustingPoint();
		return heightMaxPoint.translate(rwDiff.getX(), rwDiff.getY());
	}

	protected RealWorldPoint getFieldRectRotationAdjustingPoint(FieldRect fieldRect)
	{
		// The offset is 20 pixels left and 20 pixels down, converted to millimetres per axis and
		// turned with the field. At 0.5 mm per pixel it is (-10, -10) mm before rotation, so the
		// handle keeps the same screen distance from the model point at any zoom.
		RealWorldPoint rwDiff = RealWorldPoint
			.createFromWorldCoordinates(-20d * m_scanViewModel.getMillimetrePerPixelX(),
				-20d * m_scanViewModel.getMillimetrePerPixelY())
			.rotate(fieldRect.getRotAngle());
		RealWorldPoint originPoint = fieldRect.getModelPoint();
		return originPoint.translate(rwDiff.getX(), rwDiff.getY());
	}

	protected void drawFieldStartPoints(Graphics2D g, Color color, Point2D[] startPoints)
	{
		for (int i = 0, iEnd = startPoints.length; i < iEnd; i++)
		{
			// The first and last start points are drawn as circles and those in between as plain
			// points. Entries left null by drawSegField are passed through unchanged.
			if (i == 0 || i == startPoints.length - 1)
			{
				drawCirclePoint(g, startPoints[i], color);
			}
			else
			{
				drawPoint(g, startPoints[i], color);
			}
		}
	}

	protected void drawFieldEndPoints(Graphics2D g, Color color, Point2D[] endPoints)
	{
		for (Point2D endPoint : endPoints)
		{
			drawPoint(g, endPoint, color);
		}
	}

	protected Point2D getEndPoint(FieldPointRad fieldPointRad, FieldData fieldData)
	{
		// The end distance is combined with the point's angle index, so start and end points of
		// one segment share a direction.
		return getPoint(fieldPointRad.getAngleIndex(), fieldPointRad.getEndDistAsDouble(), fieldData);
	}

	protected Point2D getStartPoint(FieldPointRad fieldPointRad, FieldData fieldData)
	{
		return getPoint(fieldPointRad.getAngleIndex(), fieldPointRad.getStartDistAsDouble(), fieldData);
	}

	protected void drawAfterFieldArea(Graphics2D g, FieldData fieldData)
	{ // Fields needs to overwrite
	}

	protected Point2D getPoint(int angleIndex, double dist, FieldData fieldData)
	{
		// The index is turned into an angle from the field's own data and then adjusted by the
		// controller's rotation before the base class converts angle and distance to a point.
		double angle = AngleUtil.calculateAngleFromIndex(fieldData, angleIndex);
		angle = getController().getRotatedAngle(angle);
		return getPoint(angle, dist);
	}

	@Override
	protected void drawBeforeScanner(Graphics2D g)
	{
		// Background fills are drawn in the before-scanner hook and their black outlines in the
		// before-scan-data hook.
		drawBackgroundFields(g);
	}

	@Override
	protected void drawBeforeScanData(Graphics2D g)
	{
		drawBackgroundFieldRectangles(g);
	}

	@Override
	protected void drawScanData(Graphics2D g)
	{
		// Delegates with 0 and false, the base overload's arguments for this panel.
		drawScanData(g, 0, false);
	}
}
