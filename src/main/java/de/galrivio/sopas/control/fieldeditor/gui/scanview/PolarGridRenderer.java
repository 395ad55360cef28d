/*
 * Draws a polar grid centred on the scanner origin into the coordinate panel. drawGrid picks a
 * full 360-degree grid of circles and rays when the origin point lies in the visible rectangle,
 * and otherwise a sector grid limited to rays that cross the visible area, joined by arcs. A ray's
 * style depends on its angle relative to the model's view angle: 90 is red, 0, 180, 270 and 360
 * are black with distance marks and labels, and all others are light gray. Visible extent comes
 * from the visible rectangle's corners mapped to real-world points and sorted by distance.
 */
package de.galrivio.sopas.control.fieldeditor.gui.scanview;

import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.DrawUtil;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.RealWorldPoint;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class PolarGridRenderer implements IGridRenderer
{
    private final static Color GRID_COLOR = Color.LIGHT_GRAY;
    /**
     * Shared instance used to sort the visible rectangle's corners; the first and last entries
     * give the nearest and the farthest corner.
     */
    private final static RealWorldPointsByDistanceComparator DISTANCE_COMPARATOR =
        new RealWorldPointsByDistanceComparator();

    @Override
    public void drawGrid(Graphics2D g, ScanViewModel scanViewModel,
        CoordinatePanel coordinatePanel)
    {
        // Base colour only; the line helpers change it for each ray, and drawSectorGrid sets it
        // again before drawing its arcs.
        g.setColor(GRID_COLOR);
        
        if (isScannerInsideVisibleRect(coordinatePanel.getVisibleRect(), scanViewModel.getOrigin())) {
            draw360DegreesGrid(g, scanViewModel, coordinatePanel);
        } else {
            drawSectorGrid(g, scanViewModel, coordinatePanel);
        }
    }

    private void drawSectorGrid(Graphics2D g, ScanViewModel scanViewModel,
                                CoordinatePanel coordinatePanel) {
        Rectangle visibleRect = coordinatePanel.getVisibleRect();
        AffineTransform inverseTransformation = coordinatePanel
            .getInverseTransformation();
        AffineTransform transformation = coordinatePanel.getTransformation();
        // Angle of the real-world point under the centre of the visible rectangle; the sweep of
        // rays starts near this direction.
        double viewAngle = DrawUtil.mapTo360(calcRealWorldCenterOfVisibleRect(
            visibleRect, inverseTransformation).getAngle());
        GridGap currentGap = scanViewModel.getGridGap();
        // Example: centre angle 47, gap 10 degrees, view angle 3: 47 - 7 + 3 = 43, so the first
        // ray is at 43 and later ones at 43 ± 10, 43 ± 20 and so on.
        double initialGridAngle = DrawUtil.mapTo360(calcGridAngleCloseToAngle(
            viewAngle, scanViewModel.getViewAngle(), currentGap));
        double currGridAngle;
        double testGridAngle;
        double deltaAngle;
        // Every ray reaches the distance of the farthest visible corner; no point of the rectangle
        // is farther from the origin than its farthest corner, so the rays span the whole view.
        RealWorldPoint farthestPointOfScanView = calcMaxVisibleDistanceSectorPoint(
            coordinatePanel.getVisibleRect(), viewAngle,
            coordinatePanel.getInverseTransformation());
        RealWorldPoint startPoint = RealWorldPoint.createFromScannerCoordinates(0.0,
            initialGridAngle);
        RealWorldPoint endPoint = RealWorldPoint.createFromScannerCoordinates(
            farthestPointOfScanView.getDistance(), initialGridAngle);
        // Built in screen coordinates because the loop tests it against visibleRect, which is in
        // panel pixels.
        Line2D lineCurrentGap = createLineOnDiagram(startPoint, endPoint,
            transformation);
        deltaAngle = DrawUtil.mapTo360(currentGap.getGapAngle());
        // list of clock wise order angles;
        
        List<Double> gridAnglesToBeDrawn = new ArrayList<Double>();
        // The starting ray is always kept, even when it misses the visible area and the loop never
        // runs.
        gridAnglesToBeDrawn.add(DrawUtil.mapTo360(initialGridAngle));
        // stops once neither line hits the visible area
        while (lineCurrentGap.intersects(visibleRect) && deltaAngle <= 180.0) {
            // Each pass tests the rays at initial + deltaAngle and initial - deltaAngle. The minus
            // ray, or the plus ray while it is visible, is kept in lineCurrentGap for the loop
            // test, and deltaAngle <= 180 limits the sweep to half a turn each way.
            currGridAngle = initialGridAngle;
            testGridAngle = currGridAngle + deltaAngle;
            RealWorldPoint start = RealWorldPoint.createFromScannerCoordinates(
                0.0, testGridAngle);
            RealWorldPoint end = RealWorldPoint.createFromScannerCoordinates(
                endPoint.getDistance(), testGridAngle);

            Line2D tmpLineCurrentGap = createLineOnDiagram(start, end,
                transformation);
            if (tmpLineCurrentGap.intersects(visibleRect)) {
                gridAnglesToBeDrawn.add(DrawUtil.mapTo360(testGridAngle));
            }
            currGridAngle = initialGridAngle;
            testGridAngle = currGridAngle - deltaAngle;
             start = RealWorldPoint.createFromScannerCoordinates(
                0.0, testGridAngle);
             end = RealWorldPoint.createFromScannerCoordinates(
                endPoint.getDistance(), testGridAngle);
             lineCurrentGap = createLineOnDiagram(start, end,
                transformation);
            if (lineCurrentGap.intersects(visibleRect)) {
                 gridAnglesToBeDrawn.add(DrawUtil.mapTo360(testGridAngle));
            }
            if (tmpLineCurrentGap.intersects(visibleRect)) {
                lineCurrentGap = tmpLineCurrentGap;
            }
            deltaAngle = DrawUtil.mapTo360(deltaAngle + currentGap.getGapAngle());
        }
        for (int clkWiseRadialAxisNum = 0; clkWiseRadialAxisNum < gridAnglesToBeDrawn.size(); clkWiseRadialAxisNum += 1) {
            // phi is the collected angle minus the view angle; the draw helpers rotate each
            // endpoint by the view angle before drawing, so the 90 and axis tests here refer to
            // angles relative to that view angle.
            double phi = DrawUtil.mapTo360(gridAnglesToBeDrawn
                .get(clkWiseRadialAxisNum) - scanViewModel.getViewAngle());
            if (is90Degree(DrawUtil.mapTo360(phi))) {
                draw90DegreeAxis(g, RealWorldPoint
                    .createFromScannerCoordinates(0.0, phi),
                    RealWorldPoint.createFromScannerCoordinates(
                        farthestPointOfScanView.getDistance(), phi), scanViewModel, transformation);
            } else if (isAxisAngle(DrawUtil.mapTo360(phi))) {
                drawAxis(g, RealWorldPoint.createFromScannerCoordinates(0.0,
                    phi), RealWorldPoint.createFromScannerCoordinates(
                    farthestPointOfScanView.getDistance(), phi), scanViewModel, transformation);
            } else {
                drawGridLine(g, RealWorldPoint.createFromScannerCoordinates(0.0,
                    phi), RealWorldPoint.createFromScannerCoordinates(
                    farthestPointOfScanView.getDistance(), phi), scanViewModel, transformation);
            }
        }
        g.setColor(GRID_COLOR);
        // Arcs reach one gap past the last tested delta on each side of the first ray. Example: if
        // the sweep ends with delta 50 and gap 10, arcs span initial - 60 to initial + 60.
        double maxAngle = deltaAngle + currentGap.getGapAngle();
        RealWorldPoint farthestPoint = calcMaxVisibleDistanceSectorPoint(
            coordinatePanel.getVisibleRect(), 0.0,
            coordinatePanel.getInverseTransformation());
        double currentGridStep;
        // Radial step is the smaller of the gap's X and Y distances, and currGridAngle is reused
        // below as the arc radius. Example: 1000 and 500 give 500, so with a farthest corner at
        // 2300 arcs are drawn at 500, 1000, 1500 and 2000.
        currentGridStep = Math.min(currentGap.getDistanceX(), currentGap
            .getDistanceY());
        currGridAngle = currentGridStep;
        while (currGridAngle <= farthestPoint.getDistance()) {
            DrawUtil.drawArc(g, currGridAngle, initialGridAngle - maxAngle,
                initialGridAngle + maxAngle, transformation);
            currGridAngle = currGridAngle + currentGridStep;
        }
    }

    private void drawAxis(Graphics2D g, RealWorldPoint centerOfScan,
        RealWorldPoint endOfLine, ScanViewModel scanViewModel,
        AffineTransform transform)
    {
        // Axis rays are drawn in black, and their marks and labels follow the direction of the
        // rotated end point.
        g.setColor(Color.BLACK);
        DrawUtil.drawLine(g, centerOfScan
            .rotate(scanViewModel.getViewAngle()), endOfLine
            .rotate(scanViewModel.getViewAngle()), transform);
        drawMarksAndLabels(g, scanViewModel, endOfLine
            .rotate(scanViewModel.getViewAngle()), transform);
    }

    private void draw90DegreeAxis(Graphics2D g, RealWorldPoint centerOfScan,
            RealWorldPoint endOfLine, ScanViewModel scanViewModel, AffineTransform transform) {
        // Same as drawAxis except that the line is red; the colour goes back to black so the
        // labels stay black.
        g.setColor(Color.RED);
        DrawUtil.drawLine(g, centerOfScan.rotate(scanViewModel.getViewAngle()),
                endOfLine.rotate(scanViewModel.getViewAngle()), transform);
        g.setColor(Color.BLACK);
        drawMarksAndLabels(g, scanViewModel, endOfLine.rotate(scanViewModel.getViewAngle()), transform);
    }

    private void drawGridLine(Graphics2D g, RealWorldPoint centerOfScan,
        RealWorldPoint endOfLine, ScanViewModel scanViewModel,
        AffineTransform transform)
    {
        g.setColor(GRID_COLOR);
        DrawUtil.drawLine(g, centerOfScan
            .rotate(scanViewModel.getViewAngle()), endOfLine
            .rotate(scanViewModel.getViewAngle()), transform);
    }

    private void draw360DegreesGrid(Graphics2D g, ScanViewModel scanViewModel,
            CoordinatePanel coordinatePanel) {
        AffineTransform transformation = coordinatePanel.getTransformation();
        GridGap currentGap = scanViewModel.getGridGap();
        double viewAngle;
        double currGridAngle;

        RealWorldPoint farthestPointOfScanView = calcMaxVisibleDistanceSectorPoint(
                coordinatePanel.getVisibleRect(), 0.0,
                coordinatePanel.getInverseTransformation());
        RealWorldPoint startGridLinePoint = RealWorldPoint.ORIGIN;

        if (!isScannerInsideVisibleRect(coordinatePanel.getVisibleRect(),
                scanViewModel.getOrigin())) {
            startGridLinePoint = calcMinVisibleDistanceSectorPoint(
                    coordinatePanel.getVisibleRect(), 0.0,
                    coordinatePanel.getInverseTransformation());
        }
        double currentGridStep;
        currentGridStep = Math.min(currentGap.getDistanceX(), currentGap
                .getDistanceY());
        // The first circle's radius is one step below the largest step multiple not beyond the
        // start distance. Example: start 1200, step 500: floor(2.4) = 2, minus 1, gives a radius
        // of 500.
        currGridAngle = currentGridStep
                * (Math.floor(startGridLinePoint.getDistance()
                        / currentGridStep) - 1);
        // draw circles centered around scanner origin
        while (currGridAngle <= farthestPointOfScanView.getDistance()) {
            DrawUtil.drawCircle(g, currGridAngle, transformation);
            currGridAngle = currGridAngle + currentGridStep;
        }
        // draw rays passing thru scanner origin
        viewAngle = 0.0;

        // Inclusive bound: with a 30 degree gap the rays are 0, 30, ..., 360, thirteen in all.
        while (viewAngle <= 360.0) {
            farthestPointOfScanView = RealWorldPoint
                    .createFromScannerCoordinates(farthestPointOfScanView
                            .getDistance(), viewAngle);
            // isAxisAngle and is90Degree never match the same angle, so testing them in this order
            // gives the same result as the reverse order.
            if (isAxisAngle(viewAngle)) {
                drawAxis(g, startGridLinePoint, farthestPointOfScanView, scanViewModel, transformation);
            } else if (is90Degree(viewAngle)) {
                draw90DegreeAxis(g, startGridLinePoint, farthestPointOfScanView, scanViewModel, transformation);
            } else {
                drawGridLine(g, startGridLinePoint, farthestPointOfScanView, scanViewModel, transformation);
            }
            viewAngle += currentGap.getGapAngle();
        }
    }

    private boolean is90Degree(double angle) {
        angle = DrawUtil.mapTo360(angle);
        // Exact comparison after normalising: an accumulated angle counts only if it lands exactly
        // on 90.
        return angle == 90.0;
    }

    private boolean isAxisAngle(double angle) {
        angle = DrawUtil.mapTo360(angle);
        // Same exact comparison as is90Degree, against 0, 180, 270 and 360.
        return angle == 0.0 || angle == 180.0 || angle == 270.0
                || angle == 360.0;
    }

    private void drawMarksAndLabels(Graphics2D g,
        ScanViewModel scannerDisplayModel,
        RealWorldPoint farthestPointOfScanView, AffineTransform transformation)
    {

        // Marks start one X gap from the origin and repeat every X gap while they stay within the
        // end point's distance. Example: gap 1000 and end distance 3500 give marks at 1000, 2000
        // and 3000 labelled 1.0, 2.0 and 3.0.
        double currentDistance = scannerDisplayModel.getGridGap().getDistanceX();
        double currentAngle;

        while (currentDistance <= farthestPointOfScanView.getDistance()) {
            // intersection between gridLine X and display axis
            RealWorldPoint newPointOnXAxis = RealWorldPoint
                    .createFromScannerCoordinates(currentDistance,
                            farthestPointOfScanView.getAngle());
            // distance to the intersection point, mm -> m
            String labelOfSide = String.valueOf(currentDistance / 1000.0);
            currentAngle = 0.0;
            while (currentAngle <= 360.0) {
                DrawUtil.drawString(g, labelOfSide, newPointOnXAxis,
                        transformation);
                drawMark(g, newPointOnXAxis, transformation);
                currentAngle = currentAngle + 45;
            }

            currentDistance = currentDistance
                    + scannerDisplayModel.getGridGap().getDistanceX();
        }
    }

    private void drawMark(Graphics2D g, RealWorldPoint point,
        AffineTransform transformation)
    {
        // The point is mapped to screen pixels first, so the cross stays 5 by 5 pixels (±2 around
        // the centre) at any zoom.
        Point2D drawPoint = transformation.transform(
            point.toPoint2D(), new Point2D.Double());

        g.drawLine((int) drawPoint.getX() - 2, (int) drawPoint.getY(),
            (int) drawPoint.getX() + 2, (int) drawPoint.getY());
        g.drawLine((int) drawPoint.getX(), (int) drawPoint.getY() - 2,
                (int) drawPoint.getX(), (int) drawPoint.getY() + 2);
    }

    private Line2D createLineOnDiagram(RealWorldPoint startPoint,
        RealWorldPoint endPoint, AffineTransform transformation)
    {
        Point2D startTransformed = transformation.transform(
            startPoint.toPoint2D(), new Point2D.Double());
        Point2D endTransformed = transformation.transform(
            endPoint.toPoint2D(), new Point2D.Double());

        return new Line2D.Double(startTransformed, endTransformed);
    }

    private double calcGridAngleCloseToAngle(double baseAngle,
        double rotationAngle, GridGap currentGap)
    {
        // Rounds baseAngle down to a multiple of the gap, then adds the rotation's remainder so
        // the rays line up with the rotated grid. Java's % keeps the dividend's sign, so a
        // negative rotation moves the result below that multiple.
        return baseAngle - baseAngle % currentGap.getGapAngle()
            + rotationAngle % currentGap.getGapAngle();
    }

    private RealWorldPoint calcRealWorldCenterOfVisibleRect(Rectangle visibleRect,
                AffineTransform transformation)
    {
        // The caller passes the inverse transformation, so this maps the screen centre of the
        // visible rectangle to real-world coordinates.
        Point2D centerOfVisiblePoint = new Point2D.Double(visibleRect
            .getCenterX(), visibleRect.getCenterY());
        Point2D pointOnDisplay = transformation.transform(centerOfVisiblePoint,
                new Point2D.Double());

        return RealWorldPoint.valueOf(pointOnDisplay);
    }

    private boolean isScannerInsideVisibleRect(Rectangle visibleRect,
                Point2D iScanOrigin) {
        // Plain Rectangle.contains on the origin point; the origin's coordinates are compared as
        // given, with no transform applied.
        return visibleRect.contains(iScanOrigin);
    }

    private TreeSet<RealWorldPoint> calcOrderedCornerSetFromVisibleRect(
                Rectangle2D visibleRect,
                RealWorldPointsByDistanceComparator comparator,
                AffineTransform transformation)
    {
        // A TreeSet drops points that its comparator rates equal, so corners at the same distance
        // keep only one entry; at least one point always remains, so first and last are defined.
        TreeSet<RealWorldPoint> cornsOrderedByDistance = new TreeSet<RealWorldPoint>(
                comparator);
        cornsOrderedByDistance.add(RealWorldPoint.valueOf(transformation
                .transform(new Point2D.Double(visibleRect.getMinX(), visibleRect
                                .getMinY()), new Point2D.Double())));
        cornsOrderedByDistance.add(RealWorldPoint.valueOf(transformation
                .transform(new Point2D.Double(visibleRect.getMaxX(), visibleRect
                                .getMinY()), new Point2D.Double())));
        cornsOrderedByDistance.add(RealWorldPoint.valueOf(transformation
                .transform(new Point2D.Double(visibleRect.getMinX(), visibleRect
                                .getMaxY()), new Point2D.Double())));
        cornsOrderedByDistance.add(RealWorldPoint.valueOf(transformation
                .transform(new Point2D.Double(visibleRect.getMaxX(), visibleRect
                                .getMaxY()), new Point2D.Double())));
        return cornsOrderedByDistance;
    }

    private RealWorldPoint calcMaxVisibleDistanceSectorPoint(
        Rectangle visibleRect, double viewAngle,
        AffineTransform transformation)
    {
        TreeSet<RealWorldPoint> corsOrderedByDistance = calcOrderedCornerSetFromVisibleRect(
            visibleRect, DISTANCE_COMPARATOR, transformation);
        // Farthest corner, since the comparator orders the set by distance.
        return corsOrderedByDistance.last();
    }

    private RealWorldPoint calcMinVisibleDistanceSectorPoint(
        Rectangle visibleRect, double viewAngle, AffineTransform transformation)
    {
        TreeSet<RealWorldPoint> corsOrderedByDistance = calcOrderedCornerSetFromVisibleRect(
            visibleRect, DISTANCE_COMPARATOR, transformation);
        // Nearest corner, the opposite end of the same ordering.
        return corsOrderedByDistance.first();
    }
}
