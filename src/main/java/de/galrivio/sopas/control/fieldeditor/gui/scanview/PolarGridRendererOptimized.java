/*
 * Paints the polar grid of the scan view: distance rings around the scanner and radial lines every
 * grid gap angle, with axis lines carrying distance labels in metres. drawGrid tests whether the
 * scanner origin lies inside the panel's visible rectangle. If it does, it draws full circles and
 * spokes all around; if not, it draws only a sector of spokes and arcs centred on the direction of
 * the visible area's middle. Both paths map the visible pixel corners to real-world points through
 * the panel's inverse transformation to find how far the grid must reach, then draw in real-world
 * coordinates through the forward transformation.
 */
package de.galrivio.sopas.control.fieldeditor.gui.scanview;

import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.DrawUtil;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.RealWorldPoint;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.Triangular;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.util.TreeSet;

public class PolarGridRendererOptimized implements IGridRenderer
{

	private static final Color GRID_COLOR = Color.LIGHT_GRAY;

	private static final RealWorldPointsByDistanceComparator DISTANCE_COMPARATOR = new RealWorldPointsByDistanceComparator();

	/**
	 * Angle limits kept in static storage, so every instance shares them; the full-circle path
	 * resets them to 0 and 360 after drawing.
	 */
	protected static double ms_minAngleToDraw = 0.0;

	protected static double ms_maxAngleToDraw = 360.0;

	/**
	 * Formats label distances with exactly one decimal, e.g. 2.5 for 2500 mm; the decimal
	 * separator follows the default locale.
	 */
	private final DecimalFormat m_labelFormat = new DecimalFormat("0.0");

	@Override
	public void drawGrid(final Graphics2D p_graphics, final ScanViewModel p_viewModel, final CoordinatePanel p_diagram)
	{
		p_graphics.setColor(GRID_COLOR);

		// Origin and visible rectangle are both in panel pixels; when the scanner is on screen any
		// direction may be visible, so the full circle is drawn.
		final boolean draw360Degree = isScannerInsideVisibleRect(p_diagram.getVisibleRect(), p_viewModel.getOrigin());
		if (draw360Degree)
		{
			draw360DegreesGrid(p_graphics, p_viewModel, p_diagram);
		} else
		{
			drawSectorGrid(p_graphics, p_viewModel, p_diagram);
		}
	}

	private void drawSectorGrid(final Graphics2D p_graphics, final ScanViewModel p_viewModel, final CoordinatePanel p_diagram)
	{
		final Rectangle visibleRect = p_diagram.getVisibleRect();
		final AffineTransform inverseTransformation = p_diagram.getInverseTransformation();
		final AffineTransform transformation = p_diagram.getTransformation();
		// Direction from the scanner to the middle of the visible area; the sector is centred on
		// the grid line nearest to it.
		final double origAngle = calcRealWorldCenterOfVisibleRect(visibleRect, inverseTransformation).getAngle();
		final GridGap gridGap = p_viewModel.getGridGap();
		final double angle = calcGridAngleCloseToAngle(origAngle, p_viewModel.getViewAngle(), gridGap);
		// Farthest visible corner; only its distance is used, as the length of every radial line
		// in the sector.
		final RealWorldPoint p2 = calcMaxVisibleDistanceSectorPoint(p_diagram.getVisibleRect(), origAngle, p_diagram.getInverseTransformation());
		final RealWorldPoint p1 = RealWorldPoint.ORIGIN;
		final RealWorldPoint p2InDiagram = RealWorldPoint.createFromScannerCoordinates(p2.getDistance(), angle);
		Line2D originLineOnDiagram = createLineOnDiagram(p1, p2InDiagram, transformation);

		DrawUtil.drawLine(p_graphics, p1, p2InDiagram, transformation);

		double angleToSearch = gridGap.getGapAngle();
		double viewAngle = p_viewModel.getViewAngle();
		RealWorldPoint onPositive = null;
		RealWorldPoint onNegative = null;

		// walk outwards on both sides of the center line while the lines are still visible
		while (originLineOnDiagram.intersects(visibleRect) && angleToSearch <= 180.0)
		{
			// Each pass draws one line on each side of the centre line, one gap angle further out;
			// the 180° cap ends the walk once both sides reach the direction behind the scanner.
			onPositive = p2InDiagram.rotate(angleToSearch);

			// Angles are matched exactly against view-relative axis values, so a line gets marks
			// only when its angle hits an axis precisely. On the 90° axis the labels are drawn in
			// black and then the line itself in red.
			if (onPositive.getAngle() == 90.0 + viewAngle)
			{
				p_graphics.setColor(Color.BLACK);
				drawMarksAndLabels(p_graphics, p_viewModel, onPositive, transformation);
				p_graphics.setColor(Color.RED);
			} else if (onPositive.getAngle() == 0.0 + viewAngle || onPositive.getAngle() == 180.0 + viewAngle
					|| onPositive.getAngle() == -90.0 + viewAngle || onPositive.getAngle() == 270.0 + viewAngle
					|| onPositive.getAngle() == 360.0 + viewAngle)
			{
				p_graphics.setColor(Color.BLACK);
				drawMarksAndLabels(p_graphics, p_viewModel, onPositive, transformation);

			} else
			{
				p_graphics.setColor(GRID_COLOR);
			}
			DrawUtil.drawLine(p_graphics, p1.rotate(angleToSearch), onPositive, transformation);

			// Mirror of the positive side, using the negative rotation.
			onNegative = p2InDiagram.rotate(-angleToSearch);
			if (onNegative.getAngle() == 90.0 + viewAngle)
			{
				p_graphics.setColor(Color.BLACK);
				drawMarksAndLabels(p_graphics, p_viewModel, onNegative, transformation);
				p_graphics.setColor(Color.RED);
			} else if (onNegative.getAngle() == 0.0 + viewAngle || onNegative.getAngle() == 180.0 + viewAngle
					|| onNegative.getAngle() == -90.0 + viewAngle || onNegative.getAngle() == 270.0 + viewAngle
					|| onNegative.getAngle() == 360.0 + viewAngle)
			{
				p_graphics.setColor(Color.BLACK);
				drawMarksAndLabels(p_graphics, p_viewModel, onNegative, transformation);

			} else
			{
				p_graphics.setColor(GRID_COLOR);
			}

			DrawUtil.drawLine(p_graphics, p1.rotate(-angleToSearch), onNegative, transformation);

			angleToSearch += gridGap.getGapAngle();
			// Test for the next pass: the walk continues while the next positive line is visible,
			// or failing that the next negative one, so it only stops when both sides have left
			// the view.
			originLineOnDiagram = createLineOnDiagram(p1, p2InDiagram.rotate(angleToSearch), transformation);
			if (!originLineOnDiagram.intersects(visibleRect))
			{
				originLineOnDiagram = createLineOnDiagram(p1, p2InDiagram.rotate(-angleToSearch), transformation);
			}
		}
		// Draw outer grid angle lines

		if (p2InDiagram.getAngle() == 90.0 + viewAngle)
		{
			p_graphics.setColor(Color.RED);
		} else
		{
			p_graphics.setColor(GRID_COLOR);
		}

		// The pair at the angle where the walk stopped is drawn after the loop, so the outermost
		// lines are not left out.
		DrawUtil.drawLine(p_graphics, p1.rotate(angleToSearch), p2InDiagram.rotate(angleToSearch), transformation);

		if (p2InDiagram.getAngle() == 90.0 + viewAngle)
		{
			p_graphics.setColor(Color.RED);
		} else
		{
			p_graphics.setColor(GRID_COLOR);
		}

		DrawUtil.drawLine(p_graphics, p1.rotate(-angleToSearch), p2InDiagram.rotate(-angleToSearch), transformation);
		p_graphics.setColor(GRID_COLOR);

		// Arcs span one gap beyond the outermost drawn lines. Example: gap 10°, walk stopped at
		// 30°, centre 45° gives arcs from 5° to 85°.
		double adjacentCircledAngle = angleToSearch + gridGap.getGapAngle();
		final RealWorldPoint maxDistPoint = calcMaxVisibleDistanceSectorPoint(p_diagram.getVisibleRect(), 0.0, p_diagram.getInverseTransformation());

		// Ring spacing in real-world units: the smaller grid gap divided by the horizontal zoom
		// factor, e.g. gaps 50 and 40 at zoom 2 give a ring every 20.
		final double gap = Math.min(gridGap.getGapX(), gridGap.getGapY()) / p_viewModel.getZoomScale().getScaleX();
		// Needs a positive gap; rings stop at the farthest visible corner's distance.
		for (double i = gap; i <= maxDistPoint.getDistance(); i += gap)
		{
			DrawUtil.drawArc(p_graphics, i, angle - adjacentCircledAngle, angle + adjacentCircledAngle, transformation);
		}

	}

	private void draw360DegreesGrid(final Graphics2D p_graphics, final ScanViewModel p_viewModel, final CoordinatePanel p_diagram)
	{
		final AffineTransform transformation = p_diagram.getTransformation();
		final GridGap gridGap = p_viewModel.getGridGap();
		// The farthest visible corner fixes the radius of the outermost ring and the length of
		// every spoke.
		RealWorldPoint maxDist = calcMaxVisibleDistanceSectorPoint(p_diagram.getVisibleRect(), 0.0, p_diagram.getInverseTransformation());
		RealWorldPoint maxPoint = RealWorldPoint.ORIGIN;
		// Spokes start at the origin while the scanner is visible, otherwise at the nearest
		// visible corner.
		if (!isScannerInsideVisibleRect(p_diagram.getVisibleRect(), p_viewModel.getOrigin()))
		{
			maxPoint = calcMinVisibleDistanceSectorPoint(p_diagram.getVisibleRect(), 0.0, p_diagram.getInverseTransformation());
		}

		final double gap = Math.min(gridGap.getGapX(), gridGap.getGapY()) / p_viewModel.getZoomScale().getScaleX();
		for (double i = gap; i <= maxDist.getDistance(); i += gap)
		{
			DrawUtil.drawCircle(p_graphics, i, transformation);
		}

		// Spokes every gap angle from 0 through 360 inclusive. Each angle is classified before the
		// view rotation, and the helpers then rotate both ends by the view angle; with a 90° gap,
		// 0 and 360 both give a black axis line.
		for (double ang = 0.0; ang <= 360.0; ang += gridGap.getGapAngle())
		{
			maxDist = RealWorldPoint.createFromScannerCoordinates(maxDist.getDistance(), ang);

			if (isAxisAngle(ang))
			{
				drawAxis(p_graphics, maxPoint, maxDist, p_viewModel, transformation);
			} else if (is90Degree(ang))
			{
				draw90DegreeAxis(p_graphics, maxPoint, maxDist, p_viewModel, transformation);
			} else
			{
				drawGridLine(p_graphics, maxPoint, maxDist, p_viewModel, transformation);
			}
		}
		//FIXME: we should not use a static, rather a non-static field (that can be initialized via the view model...)
		ms_maxAngleToDraw = 360.0;
		ms_minAngleToDraw = 0.0;
	}

	/**
	 * Spoke at 90° before rotation: a red line, then black distance labels along it.
	 */
	private void draw90DegreeAxis(final Graphics2D p_graphics, final RealWorldPoint p_maxPoint, final RealWorldPoint p_maxDist,
			final ScanViewModel p_viewModel, final AffineTransform transformation)
	{
		p_graphics.setColor(Color.RED);
		DrawUtil.drawLine(p_graphics, p_maxPoint.rotate(p_viewModel.getViewAngle()), p_maxDist.rotate(p_viewModel.getViewAngle()), transformation);
		p_graphics.setColor(Color.BLACK);
		drawMarksAndLabels(p_graphics, p_viewModel, p_maxDist.rotate(p_viewModel.getViewAngle()), transformation);
	}

	/**
	 * Axis spokes (0, 180, 270, 360 before rotation) are drawn in black with distance labels.
	 */
	private void drawAxis(final Graphics2D p_graphics, final RealWorldPoint p_maxPoint, final RealWorldPoint p_maxDist,
			final ScanViewModel p_viewModel, final AffineTransform transformation)
	{
		p_graphics.setColor(Color.BLACK);
		DrawUtil.drawLine(p_graphics, p_maxPoint.rotate(p_viewModel.getViewAngle()), p_maxDist.rotate(p_viewModel.getViewAngle()), transformation);
		drawMarksAndLabels(p_graphics, p_viewModel, p_maxDist.rotate(p_viewModel.getViewAngle()), transformation);
	}

	private void drawGridLine(final Graphics2D p_graphics, final RealWorldPoint p_maxPoint, final RealWorldPoint p_maxDist, final ScanViewModel p_viewModel,
			final AffineTransform transformation)
	{
		p_graphics.setColor(GRID_COLOR);
		DrawUtil.drawLine(p_graphics, p_maxPoint.rotate(p_viewModel.getViewAngle()), p_maxDist.rotate(p_viewModel.getViewAngle()), transformation);
	}

	/**
	 * Walks along the ray to the given point in steps of gapX divided by the horizontal zoom
	 * factor, drawing a label and a cross at each step in the caller's colour. A point closer than
	 * one step gets no marks.
	 */
	private void drawMarksAndLabels(final Graphics2D p_graphics, final ScanViewModel p_viewModel, final RealWorldPoint p_p2InDiagram,
			final AffineTransform p_transformation)
	{
		// gap in scanner coordinates = (mm)
		final double gap = p_viewModel.getGridGap().getGapX() / p_viewModel.getZoomScale().getScaleX();

		for (double i = gap; i <= p_p2InDiagram.getDistance(); i += gap)
		{
			final RealWorldPoint plotPoint = RealWorldPoint.createFromScannerCoordinates(i, p_p2InDiagram.getAngle());
			DrawUtil.drawString(p_graphics, getLabelValue(p_viewModel, plotPoint), plotPoint, p_transformation);
			drawMark(p_graphics, plotPoint, p_transformation);
		}
	}

	private String getLabelValue(final ScanViewModel p_viewModel, final RealWorldPoint p_plotPoint)
	{
		// Converts the plot point back to millimetres per axis using the model's mm-per-pixel and
		// zoom factors, combines them into a distance with Triangular and shows it in metres: 2500
		// mm gives 2.5.
		final double widthOnDiagram_mm = p_plotPoint.getX() * p_viewModel.getMillimetrePerPixelX() * p_viewModel.getZoomScale().getScaleX();
		final double heightOnDiagram_mm = p_plotPoint.getY() * p_viewModel.getMillimetrePerPixelY() * p_viewModel.getZoomScale().getScaleY();
		final String label = String.valueOf(m_labelFormat.format(Triangular.calcDistanceFromScanner(widthOnDiagram_mm, heightOnDiagram_mm) / 1000));
		return label;
	}

	private void drawMark(final Graphics2D g, final RealWorldPoint p_point, final AffineTransform p_transformation)
	{
		final Point2D pointOnDiagram = p_transformation.transform(p_point.toPoint2D(), new Point2D.Double());
		// Draws a plus sign spanning 5 pixels each way, centred on the point's pixel position
		// truncated to int.
		g.drawLine((int) pointOnDiagram.getX() - 2, (int) pointOnDiagram.getY(), (int) pointOnDiagram.getX() + 2, (int) pointOnDiagram.getY());
		g.drawLine((int) pointOnDiagram.getX(), (int) pointOnDiagram.getY() - 2, (int) pointOnDiagram.getX(), (int) pointOnDiagram.getY() + 2);
	}

	private boolean is90Degree(final double ang)
	{
		// Exact comparison after mapping, so spokes land on 90 only when the gap angle divides it.
		return (DrawUtil.mapTo360(ang) == 90.0);
	}

	private boolean isAxisAngle(final double ang)
	{
		final double mappedAngle = DrawUtil.mapTo360(ang);
		// 0 and 360 both count as axes. 90 is absent here; draw360DegreesGrid asks is90Degree only
		// after this returns false.
		return (mappedAngle == 0.0) || (mappedAngle == 180.0) || (mappedAngle == 270.0) || (mappedAngle == 360.0);
	}

	private Line2D createLineOnDiagram(final RealWorldPoint p_p1, final RealWorldPoint p_p2, final AffineTransform p_transformation)
	{
		// Both ends go to panel pixels so the line can be tested against the visible rectangle.
		final Point2D p1OnDiagram = p_transformation.transform(p_p1.toPoint2D(), new Point2D.Double());
		final Point2D p2OnDiagram = p_transformation.transform(p_p2.toPoint2D(), new Point2D.Double());
		return new Line2D.Double(p1OnDiagram, p2OnDiagram);
	}

	private RealWorldPoint calcRealWorldCenterOfVisibleRect(final Rectangle p_visibleRect, final AffineTransform inverseTransformation)
	{
		return RealWorldPoint.valueOf(inverseTransformation.transform(new Point2D.Double(p_visibleRect.getCenterX(), p_visibleRect
				.getCenterY()),
				new Point2D.Double()));
	}

	private double calcGridAngleCloseToAngle(final double p_angle, final double p_viewAngle, final GridGap p_gridGap)
	{
		// Rounds the angle toward zero to a multiple of the gap angle, then adds the view angle's
		// offset within one gap, putting the result on the rotated grid. Example: angle 47, gap
		// 10, view angle 5 gives 40 + 5 = 45. Because % keeps the sign, angle -47 gives -40 + 5 =
		// -35.
		return (p_angle - (p_angle % p_gridGap.getGapAngle())) + (p_viewAngle % p_gridGap.getGapAngle());
	}

	private boolean isScannerInsideVisibleRect(final Rectangle p_visibleRect, final Point2D p_origin)
	{
		return p_visibleRect.contains(p_origin);
	}

	private TreeSet<RealWorldPoint> calcOrderedCornerSetFromVisibleRect(final Rectangle2D p_visibleRect, final RealWorldPointsByDistanceComparator p_comparator,
			final AffineTransform p_transformation)
	{
		// Ordered by distance from the scanner, so first() is the nearest corner and last() the
		// farthest. Corners at exactly equal distance collapse into one entry, and the distances
		// returned by first() and last() are unchanged by that.
		final TreeSet<RealWorldPoint> points = new TreeSet<RealWorldPoint>(p_comparator);
		points.add(RealWorldPoint.valueOf(p_transformation.transform(new Point2D.Double(p_visibleRect.getMinX(), p_visibleRect.getMinY()), new Point2D.Double())));
		points.add(RealWorldPoint.valueOf(p_transformation.transform(new Point2D.Double(p_visibleRect.getMaxX(), p_visibleRect.getMinY()), new Point2D.Double())));
		points.add(RealWorldPoint.valueOf(p_transformation.transform(new Point2D.Double(p_visibleRect.getMinX(), p_visibleRect.getMaxY()), new Point2D.Double())));
		points.add(RealWorldPoint.valueOf(p_transformation.transform(new Point2D.Double(p_visibleRect.getMaxX(), p_visibleRect.getMaxY()), new Point2D.Double())));
		return points;
	}

	private RealWorldPoint calcMaxVisibleDistanceSectorPoint(final Rectangle p_visibleRect, final double p_fromAngle, final AffineTransform p_transformation)
	{
		final TreeSet<RealWorldPoint> orderedCornerSet = calcOrderedCornerSetFromVisibleRect(p_visibleRect, DISTANCE_COMPARATOR, p_transformation);
		// Farthest of the four corners; p_fromAngle plays no part.
		return orderedCornerSet.last();
	}

	private RealWorldPoint calcMinVisibleDistanceSectorPoint(final Rectangle p_visibleRect, final double p_fromAngle, final AffineTransform p_transformation)
	{
		// p_fromAngle is not used; the nearest of all four corners is taken
		final TreeSet<RealWorldPoint> orderedCornerSet = calcOrderedCornerSetFromVisibleRect(p_visibleRect, DISTANCE_COMPARATOR, p_transformation);

		return orderedCornerSet.first();
	}
}
