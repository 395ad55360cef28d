/*
 * Draws a laser scanner's surroundings in a scrollable Swing panel and converts between panel
 * pixels and real-world millimetre positions around the scanner. Each paint first refreshes the
 * transformation, the millimetre-per-pixel resolution and the grid gap in the shared
 * ScanViewModel. It then draws layers in a fixed order: background, blind sector, grid, scan data,
 * axis, scanner icon and selection rectangle, with empty hooks between them for subclasses.
 * Afterwards it writes the panel size and collected zoom points back to the model and notifies the
 * ScanViewController. setController and setModel must be called before the panel is resized or
 * painted, and both renderers must be set before painting. Zooming rescales the preferred size,
 * which the enclosing JViewport scrolls, and model changes are replayed on the event thread.
 */
package de.galrivio.sopas.control.fieldeditor.gui.scanview;

import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.ImageUtil;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.RealWorldPoint;
import de.galrivio.sopas.control.fieldeditor.gui.scanview.util.Triangular;
import de.galrivio.sopas.control.fieldeditor.model.scanview.IModelChangeListener;
import de.galrivio.sopas.control.fieldeditor.model.scanview.ModelChangedEvent;
import de.galrivio.sopas.control.fieldeditor.model.scanview.MouseCoordinates;
import de.galrivio.sopas.control.fieldeditor.model.scanview.ZoomPoints;
import de.galrivio.sopas.resources.ResourceDriver;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Shape;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * Grows with the zoom scale and does not track the viewport size, so the enclosing JViewport
 * scrolls it; it listens to the model so it can recentre and repaint.
 */
public class  CoordinatePanel extends JPanel implements IDiagram, Scrollable, IModelChangeListener {

	/**
	 * Modes passed to setZoomMode; any value other than ZOOM_IN or ZOOM_OUT gives the default
	 * cursor.
	 */
	public static final int INACTIVE_ZOOM = 0x0;
	public static final int ZOOM_IN = 0x1;
	public static final int ZOOM_OUT = 0x2;


	/**
	 * Indices into m_colorTables chosen by setCurrentColorTable: 0 is the shared single-channel
	 * table, and 1 to 5 belong to channel indices 0 to 4.
	 */
	public static final int SINGLE_CHANNEL_MODE = 0;
	public static final int CHANNEL_1_TABLE = 1;
	public static final int CHANNEL_2_TABLE = 2;
	public static final int CHANNEL_3_TABLE = 3;
	public static final int CHANNEL_4_TABLE = 4;
	public static final int CHANNEL_5_TABLE = 5;


	/**
	 * Channel colours used when remission colouring is off or no remission data exists;
	 * drawScanData gives index 0 blue, and any index of 4 or more cyan.
	 */
	public static final Color COLOR_SCANDATA1 = Color.BLUE;
	public static final Color COLOR_SCANDATA2 = Color.red;
	public static final Color COLOR_SCANDATA3 = Color.green;
	public static final Color COLOR_SCANDATA4 = Color.yellow;
	public static final Color COLOR_SCANDATA5 = Color.cyan;

	/**
	 * Fills both the whole background and the blind sector, so only the white range circle stands
	 * out from it.
	 */
	public static final Color BLIND_COLOR = new Color(234, 234, 234);

	/**
	 * Side ids from getSideFromNormalizedAngle; calculateSectorPoints steps through them by adding
	 * one and wrapping after NUM_OF_BORDERS, so the order right, top, left, bottom is
	 * counterclockwise and must be kept.
	 */
	public static final int RIGHT_BORDER = 1;
	public static final int TOP_BORDER = 2;
	public static final int LEFT_BORDER = 3;
	public static final int BOTTOM_BORDER = 4;

	public static final int NUM_OF_BORDERS = 4;

	private static final long serialVersionUID = 6307608343923765894L;

	protected static final int ICON_SIZE = 24;

	/**
	 * Scanner icons are loaded once in drawScanner; the rotated variants are rebuilt only when the
	 * view angle changes.
	 */
	protected transient Image m_image = null;

	protected transient Image m_imageMirror = null;

	protected transient Image m_imageRotate = null;

	protected transient Image m_imageMirrorRotate = null;

	public static final ResourceDriver RES = ResourceDriver.getResourceDriver(CoordinatePanel.class);

	private static final int MIN_WIDTH = 640;
	private static final int MIN_HEIGHT = 480;

	/**
	 * Base size at zoom scale 1; getPreferredSize and calculateScaleGap multiply it by the zoom
	 * scale, e.g. scale 2.0 gives 1400 by 1400 pixels.
	 */
	public static final int PREF_WIDTH = 700;

	public static final int PREF_HEIGHT = 700;


	/**
	 * Indexed directly by remission values in getColorFromTable; setCurrentColorTable replaces it
	 * with a table from m_colorTables, and until then its entries are null.
	 */
	private Color[] m_currentTable = new Color[256];

	private ArrayList<Color []> m_colorTables;

	/**
	 * Display switches for five channels, set with 1-based numbers by activateChannelOnDisplay; a
	 * channel is drawn only when both this flag and the scan data config flag are true.
	 */
	private boolean[] m_channelsActive = {false, false,	false, false, false};

	private boolean m_remissionEnable = false;

	private boolean m_singleChannelMode = false;

	private ScanViewController m_controller;

	protected ScanViewModel m_scanViewModel;

	protected static final int POINT_SIZE = 8;

	protected static final int SCAN_POINT_SIZE = 3;
	
	protected static final double ADJUSTING_DISTANCE = 20d;
	
	/**
	 * Recreated on each paint, filled by drawScanData with scan points inside the scanner's
	 * maximum distance, then handed to the model.
	 */
	protected ZoomPoints m_zoomPoints;

	/**
	 * View angle the rotated icons were last built for; drawScanner rebuilds them when the model's
	 * angle differs.
	 */
	protected double m_lastRotateScannerIcon = 1f;

	protected Rectangle m_selectionRectangle;

	/**
	 * Maps real coordinates to panel pixels by scaling with the zoom scale, flipping y and moving
	 * to the origin; it is rebuilt together with its inverse in calculateTransformations.
	 */
	private AffineTransform m_transformation;
	
	private AffineTransform m_inverseTransformation;
	
	private IAxisRenderer m_axisRenderer;

	private IGridRenderer m_gridRenderer;
	
	protected static final Color COLOR_FIELD_LINE = new Color(0x80, 0x00, 0x00);

	protected static final int GREEN = 0x99;

	protected static final int RED = 0x00;


	/**
	 * init registers listeners and the preferred size only; the controller and model are still
	 * null here.
	 */
	public CoordinatePanel() {
		super();
		init();
	}

	/**
	 * The model's initial width and height; calculateDiagrammResolution divides them by the pixel
	 * size to get millimetres per pixel.
	 */
	public Dimension2D getRealDiagramSize(){
		return new Dimension(m_scanViewModel.getInitialWidth(), m_scanViewModel.getInitialHeight());
	}
	

	/**
	 * Does nothing until a controller is set, and the grid gap is only recomputed once the panel
	 * has a nonzero size. Max X and Y become the larger of the zoom-scaled base size and the
	 * preferred size, e.g. scale 1.5 with a parent 1200 wide gives 1200, with a parent 800 wide
	 * gives 1050. drawBackground fills up to these limits.
	 */
	private void calculateScaleGap() {	
		if(m_controller!=null) {
			Dimension2D diagramSize = getRealDiagramSize();

			if(getWidth()>0&&getHeight()>0) {
				Dimension diagSize = this.getSize();
				m_scanViewModel.setGridGap( new GridGap( diagramSize, diagSize));
			}
			 int maxWidth = (int) (PREF_WIDTH * m_scanViewModel.getZoomScale().getScaleX());
			 int maxHeight = (int) (PREF_HEIGHT * m_scanViewModel.getZoomScale().getScaleY());

			maxWidth = (int) ((maxWidth < this.getPreferredSize().width) ? this.getPreferredSize().width
					: maxWidth);
			maxHeight = 	(int) ((maxHeight < this.getPreferredSize().height) ? this.getPreferredSize().height
					: maxHeight);

			 m_scanViewModel.setMaxX((int) maxWidth);
			 m_scanViewModel.setMaxY((int) maxHeight);	
		}
		
	}


	/**
	 * Refreshes resolution and scale gap before scheduling the paint, so model values read by
	 * other code match the current size.
	 */
	public void repaint() {
		calculateDiagrammResolution();
		calculateScaleGap();
		super.repaint();
	}

	/**
	 * Later layers paint over earlier ones, so the order of the draw calls sets what stays
	 * visible. Drawing uses a copy of the Graphics so colour changes do not leak to the caller.
	 * Size and zoom points are written to the model only after drawing, because drawScanData fills
	 * m_zoomPoints while it runs.
	 */
	@Override
	protected void paintComponent(final Graphics g) {

		m_zoomPoints = new ZoomPoints();

		calculateTransformations();
		calculateDiagrammResolution();
		calculateScaleGap();

		Graphics2D g2d = (Graphics2D) g.create();
		g2d.setBackground(Color.gray);
		
		drawBackground(g2d);
		drawBeforeBlindSector(g2d);
		drawBlindSector(g2d);
		drawBeforeAxis(g2d);
		m_gridRenderer.drawGrid(g2d, m_scanViewModel, this);
		drawBeforeScanner(g2d);
		drawBeforeScanData(g2d);
		drawScanData(g2d);
		m_axisRenderer.drawAxis(0, g2d, m_scanViewModel, this);
		drawScanner(g2d);
		drawAfterScanData(g2d);

		g2d.dispose();

		m_scanViewModel.setSizeX(this.getWidth());
		m_scanViewModel.setSizeY(this.getHeight());
		m_controller.scaleChanged();

		m_scanViewModel.setFieldDataZoomPoints(m_zoomPoints);
	}

	/**
	 * Remission colouring needs both the config's remission channel and the panel flag; each
	 * channel index from the config is drawn only if the panel also has it switched on.
	 */
	protected void drawScanData(Graphics2D g2d) {
		boolean remissionColours = m_scanViewModel.getScanDataConfig().isRemissionChannelActive() && m_remissionEnable;

		for (int chan = 0; chan < m_scanViewModel.getScanDataConfig().getChannels().length; chan++) {
			boolean channelActiveToDraw = m_scanViewModel.getScanDataConfig().getChannels()[chan] && m_channelsActive[chan];
			if (channelActiveToDraw) {
				drawScanData(g2d, chan, remissionColours);
			}

		}
	}

	/**
	 * Empty hooks for subclasses; paintComponent calls each one at its layer position, so anything
	 * drawn in it lies under the following layers.
	 */
	protected void drawBeforeBlindSector(final Graphics2D g2d) {
	}

	protected void drawBeforeAxis(final Graphics2D g2d) {
	}

	protected void drawBeforeScanner(final Graphics2D g2d) {
	}

	protected void drawBeforeScanData(final Graphics2D g2d) {
	}

	/**
	 * Subclasses overriding this should call it to keep the selection rectangle on top of
	 * everything else.
	 */
	protected void drawAfterScanData(final Graphics2D g2d) {
		drawSelectionRectangle(g2d);
	}

	protected void drawBlindSector(final Graphics2D g2d) {
		drawSector(g2d, m_scanViewModel.getScannerConfig().getStartBlindZone(), m_scanViewModel.getScannerConfig()
				.getStopBlindZone(), BLIND_COLOR);
	}

	/**
	 * Start and stop are scanner angles mapped to view angles by the controller, then folded into
	 * 0 to 360. The sector size comes from the unrotated values with wrap-around, e.g. start 300
	 * and stop 30 give 30 - 300 = -270, plus 360 = 90. With mirroring the two ends are swapped so
	 * the points still run counterclockwise. The polygon starts at the origin, runs through the
	 * border points with y flipped to screen direction, and closes back to the origin.
	 */
	protected void drawSector(final Graphics2D g2d, final double start, final double stop, final Color color) {

		final double stopViewPoint = m_controller.getRotatedAngle(stop);
		final double startViewPoint = m_controller.getRotatedAngle(start);
		double sectorSize = stop - start < 0d ? 360d + (stop - start) : stop - start;
		final double normStopViewPoint = normalizedAngle(stopViewPoint);
		final double normStartViewPoint = normalizedAngle(startViewPoint);

		Point2D[] sectorPoints = null;
		if (m_controller.getModel().getScannerConfig().isScanDataMirroringActive()) {
			sectorPoints = calculateSectorPoints(normStopViewPoint, normStartViewPoint, sectorSize);
		} else {
			sectorPoints = calculateSectorPoints(normStartViewPoint, normStopViewPoint, sectorSize);
		}

		GeneralPath polygon = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
		g2d.setColor(color);

		polygon.moveTo(m_scanViewModel.getOrigin().getX(), m_scanViewModel.getOrigin().getY());

		final int ORIGIN_X = (int) m_scanViewModel.getOrigin().getX();
		final int ORIGIN_Y = (int) m_scanViewModel.getOrigin().getY();
		for (int i = 0, n = sectorPoints.length; i < n; ++i) {
			polygon.lineTo((int) (sectorPoints[i].getX() + ORIGIN_X), (int) (ORIGIN_Y - sectorPoints[i].getY()));
		}
		polygon.closePath();

		g2d.fill(polygon);

	}

	/**
	 * Adds or removes a single turn, e.g. -30 gives 330 and 400 gives 40; -400 would give -40.
	 */
	protected double normalizedAngle(double degree) {
		double normalizedDegree = (degree < 0) ? 360 + degree : ((degree > 360) ? degree - 360 : degree);
		return normalizedDegree;
	}

	/**
	 * Returns origin-relative points with y pointing up: the two border points at maximum distance
	 * come from the controller and occupy the first and last slots, and each side crossed adds a
	 * corner between them. A side's corner is its counterclockwise end at plus or minus the origin
	 * coordinates, e.g. RIGHT_BORDER gives (origin x, origin y), the top-right corner when the
	 * origin sits at the panel centre. Example: start 30 (right) and end 100 (top) with size under
	 * 180 give 1 corner and 3 points.
	 */
	protected Point2D[] calculateSectorPoints(double startAngle, double endAngle, double sectorSize) {
		final int startZone = getSideFromNormalizedAngle(startAngle);
		final int endZone = getSideFromNormalizedAngle(endAngle);

		int totalPointLength = calculateNumOfBorderEdges(sectorSize, startZone, endZone) + 2;
		Point2D[] sectorPoints = new Point2D.Double[totalPointLength];

		sectorPoints[0] = m_controller.calcPointOnBorder(startAngle, m_scanViewModel.getScannerConfig().getMaxDistance());
		sectorPoints[sectorPoints.length - 1] = m_controller.calcPointOnBorder(endAngle, m_scanViewModel.getScannerConfig().getMaxDistance());
		

		int currentZone = startZone;

		final int ORIGIN_X = (int) m_scanViewModel.getOrigin().getX();
		final int ORIGIN_Y = (int) m_scanViewModel.getOrigin().getY();

		for (int i = 1, n = sectorPoints.length - 1; i < n; ++i) {

			switch (currentZone) {
			case RIGHT_BORDER:
				sectorPoints[i] = new Point2D.Double(ORIGIN_X, ORIGIN_Y);
				break;
			case TOP_BORDER:
				sectorPoints[i] = new Point2D.Double(ORIGIN_X * -1d, ORIGIN_Y);
				break;
			case LEFT_BORDER:
				sectorPoints[i] = new Point2D.Double(ORIGIN_X * -1d, ORIGIN_Y * -1d);
				break;
			case BOTTOM_BORDER:
				sectorPoints[i] = new Point2D.Double(ORIGIN_X, ORIGIN_Y * -1d);
				break;
			default:
				throw new IllegalArgumentException("Strange zone found: " + currentZone + ".");
			}

			currentZone++;
			if (currentZone > NUM_OF_BORDERS) {
				currentZone = RIGHT_BORDER;
			}
		}
		return sectorPoints;
	}

	/**
	 * Expects an angle in 0 to 360: [0,45) right, [45,135) top, [135,225) left, [225,315) bottom
	 * and 315 up again right.
	 */
	private int getSideFromNormalizedAngle(double degree) {
		if (degree >= 0d && degree < 45d) {
			return RIGHT_BORDER;
		}
		if (degree < 135d) {
			return TOP_BORDER;
		}
		if (degree < 225) {
			return LEFT_BORDER;
		}
		if (degree >= 315d) {
			return RIGHT_BORDER;
		}

		return BOTTOM_BORDER;
	}

	/**
	 * Counts sides stepped counterclockwise from start to end, e.g. bottom (4) to top (2) gives 2
	 * + 4 - 4 = 2. With both on the same side, a sector under 180 crosses no corner, while 180 or
	 * more gives 4, going once around the whole box.
	 */
	private int calculateNumOfBorderEdges(double sector, int start, int end) {
		int numOfEdges = 0;
		if (sector < 180d) {
			numOfEdges = start <= end ? end - start : (end + NUM_OF_BORDERS) - start;
		} else {
			numOfEdges = start < end ? end - start : (end + NUM_OF_BORDERS) - start;
		}


		return numOfEdges;
	}

	/**
	 * The colour table is selected even if the channel has no points, and the remission colours
	 * apply only if the model actually returns remission data. Draw mode 1 draws single dots,
	 * skipping those outside the visible rectangle; draw mode 0 draws connected lines; other modes
	 * draw nothing and collect no zoom points. Zoom points are collected from truncated real
	 * coordinates whether or not a dot is visible.
	 */
	protected void drawScanData(final Graphics2D g2d, int channel, boolean remissionColours) {
		Point2D[] model = m_controller.getModel().getScanDataPoints(channel);

		short[] remData = null;
		if (remissionColours) {
			remData = m_controller.getModel().getRemissionData(channel);
			if (m_singleChannelMode) {
				setCurrentColorTable(SINGLE_CHANNEL_MODE);
			} else {
				switch (channel) {
					case 0 : setCurrentColorTable(CHANNEL_1_TABLE); break;
					case 1 : setCurrentColorTable(CHANNEL_2_TABLE); break;
					case 2 : setCurrentColorTable(CHANNEL_3_TABLE); break;
					case 3 : setCurrentColorTable(CHANNEL_4_TABLE); break;
					case 4 : setCurrentColorTable(CHANNEL_5_TABLE); break;
				}
			}
		}

		if (model == null || model.length == 0) {
			return;
		}

		// Without remission colours all points of the channel share one colour set here.
		if (!remissionColours || remData == null) {
			if (channel == 0) {
				g2d.setColor(COLOR_SCANDATA1);
			}
			else if (channel == 1) {
				g2d.setColor(COLOR_SCANDATA2);
			}
			else if (channel == 2) {
				g2d.setColor(COLOR_SCANDATA3);
			}
			else if (channel == 3) {
				g2d.setColor(COLOR_SCANDATA4);
			}
			else {
				g2d.setColor(COLOR_SCANDATA5);
			}
		}

		int x, y;
		// Real millimetres become origin-relative pixels via getGraphicsPoint, then panel pixels
		// by adding origin x and subtracting y from origin y.
		if (m_scanViewModel.getDrawMode() == 1) {
			Rectangle visibleRect = this.getVisibleRect();
			for (int i = 0, n = model.length; i < n; ++i) {
				if (model[i] != null) {
					if (m_scanViewModel
							.pointIsWithinScannerMaxDistance((int) model[i].getX(), (int) model[i].getY())) {
						m_zoomPoints.setPoints((int) model[i].getX(), (int) model[i].getY());
					}
					Point2D p = getGraphicsPoint(model[i]);
					double pointX = p.getX() + m_scanViewModel.getOrigin().getX();
					double pointY = m_scanViewModel.getOrigin().getY() - p.getY();
					x = (int) pointX;
					y = (int) pointY;
					if (visibleRect.contains(pointX, pointY)) {
						if (!remissionColours || remData == null) {
							g2d.fillOval(x, y, SCAN_POINT_SIZE, SCAN_POINT_SIZE);
						} else {
							// remData is indexed in step with the scan points, so it needs at
							// least as many entries.
							drawColoredOvals(x, y, SCAN_POINT_SIZE, SCAN_POINT_SIZE, g2d, getColorFromTable(remData[i]));
						}
					}
				}
			}
		} else if (m_scanViewModel.getDrawMode() == 0) {
			// A null entry ends the current polyline, which is drawn before a new one begins; with
			// remission colours each segment is instead drawn on its own in the colour of its end
			// point.
			GeneralPath polygon = new GeneralPath(GeneralPath.WIND_EVEN_ODD);

			Color lastColor = COLOR_SCANDATA1;
			int lastx = 0;
			int lasty = 0;
			boolean firstPoint = true;

			if (model != null) {
				for (int i = 0, n = model.length; i < n; ++i) {
					if (model[i] == null) {
						if (polygon.getCurrentPoint() != null) {
							g2d.draw(polygon);
							polygon = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
						}
						continue;
					}
					if (m_scanViewModel
							.pointIsWithinScannerMaxDistance((int) model[i].getX(), (int) model[i].getY())) {
						m_zoomPoints.setPoints((int) model[i].getX(), (int) model[i].getY());
					}

					Point2D p = getGraphicsPoint(model[i]);
					x = (int) (p.getX() + m_scanViewModel.getOrigin().getX());
					y = (int) (m_scanViewModel.getOrigin().getY() - p.getY());

					if (!remissionColours || remData == null) {
						if (polygon.getCurrentPoint() == null) {
							polygon.moveTo(x, y);
						} else {
							polygon.lineTo(x, y);
						}
					} else {
						Color colorTable = getColorFromTable(remData[i]);

						if (firstPoint) {
							firstPoint = false;
						} else {
							addGradientPaintAndLine(x, y, lastx, lasty, g2d, lastColor, colorTable);
						}

						lastx = x;
						lasty = y;
						lastColor = colorTable;

					}

				}

				// Draws the last unfinished polyline, which no null entry closed.
				if (polygon.getCurrentPoint() != null) {
					if (!remissionColours || remData == null) {
						g2d.draw(polygon);
					}
				}
			}
		}
	}

	/**
	 * Strokes a straight segment from the last point to the current one in color2, the current
	 * point's remission colour.
	 */
	private void addGradientPaintAndLine(int x, int y, int lastx, int lasty, Graphics2D g2d,
			Color color1, Color color2) {

		Shape line = new Line2D.Float(lastx, lasty, x, y);
		g2d.setColor(color2);
		g2d.draw(line);

	}

	private void drawColoredOvals(int x, int y, int width, int height, Graphics2D g2d, Color color) {
		g2d.setColor(color);
		g2d.fillOval(x, y, width, height);
	}

	/**
	 * The remission value is used directly as an index, so it must lie within the current table's
	 * bounds, 0 to 255 for the initial 256-entry table.
	 */
	private Color getColorFromTable(short val){

			return m_currentTable[val];

	}

	/**
	 * Icons are loaded by the scanner adapter's resource name, the mirrored one with ".mirror"
	 * appended, scaled to ICON_SIZE and waited on so rotation works on a fully loaded image. The
	 * mirrored variant is drawn when scan data mirroring is on; the image's top-left corner is
	 * placed ICON_SIZE pixels up and left of the origin.
	 */
	protected void drawScanner(final Graphics2D g2d) {

		if (m_image == null) {
			String scannerResName = m_controller.getScannerAdapter().getScannerImageResource();
			m_image = RES.getImage(scannerResName).getScaledInstance(ICON_SIZE, ICON_SIZE,
					Image.SCALE_SMOOTH);
			ImageUtil.waitForImageProcessing(m_image, this);
		}

		if (m_imageMirror == null) {
			String scannerResName = m_controller.getScannerAdapter().getScannerImageResource();
			m_imageMirror = RES.getImage(scannerResName + ".mirror").getScaledInstance(ICON_SIZE,
					ICON_SIZE, Image.SCALE_SMOOTH);
			ImageUtil.waitForImageProcessing(m_imageMirror, this);
		}

		if (m_scanViewModel.getViewAngle() != m_lastRotateScannerIcon) {
			m_lastRotateScannerIcon = m_scanViewModel.getViewAngle();
			m_imageRotate = ImageUtil.rotateImage(m_image, m_scanViewModel.getViewAngle(), ICON_SIZE, this);
			m_imageMirrorRotate = ImageUtil.rotateImage(m_imageMirror, m_scanViewModel.getViewAngle(),
					ICON_SIZE, this);
		}

		if (m_scanViewModel.getScannerConfig().isScanDataMirroringActive()) {
			g2d.drawImage(m_imageMirrorRotate, (int)m_scanViewModel.getOrigin().getX()-ICON_SIZE,
					(int) m_scanViewModel.getOrigin().getY()-ICON_SIZE, this);
		} else {
			g2d.drawImage(m_imageRotate, (int)m_scanViewModel.getOrigin().getX()-ICON_SIZE,
					(int) m_scanViewModel.getOrigin().getY()-ICON_SIZE, this);
		}
	}

	/**
	 * Fills the area up to the model's max X and Y in the blind colour, then a white ellipse for
	 * the scanning range whose diameter is twice the maximum distance over millimetres per pixel,
	 * e.g. 4000 mm at 10 mm/px gives 800 pixels, centred on the origin.
	 */
	private void drawBackground(final Graphics2D g2d) {
		g2d.setColor(BLIND_COLOR);

		GeneralPath back = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
		back.moveTo(0, 0);
		back.lineTo(m_scanViewModel.getMaxX(), 0);
		back.lineTo(m_scanViewModel.getMaxX(), m_scanViewModel.getMaxY());
		back.lineTo(0, m_scanViewModel.getMaxY());
		back.closePath();
		g2d.fill(back);

		g2d.setColor(Color.WHITE);
		int width = (int) ((m_scanViewModel.getScannerConfig().getMaxDistance() * 2d) / m_scanViewModel
				.getMillimetrePerPixelX());
		int height = (int) ((m_scanViewModel.getScannerConfig().getMaxDistance() * 2d) / m_scanViewModel
				.getMillimetrePerPixelY());
		g2d.fillOval((int) (m_scanViewModel.getOrigin().getX() - (double) width / 2d),
				(int) (m_scanViewModel.getOrigin().getY() - (double) height / 2d), width, height);
	}

	public void update(final Graphics g) {
		paint(g);
	}

	/**
	 * Pixel to millimetres relative to the origin, e.g. origin x 350, x 400 and 10 mm/px give 500
	 * mm.
	 */
	protected double getXFromMouseCoordinate(int x) {
		return (double) (x - m_scanViewModel.getOrigin().getX()) * m_scanViewModel.getMillimetrePerPixelX();
	}

	/**
	 * Negated because screen y grows downward: origin y 350 and y 300 at 10 mm/px give 500 mm
	 * above the scanner.
	 */
	protected double getYFromMouseCoordinate(final int y) {
		return (double) (y - m_scanViewModel.getOrigin().getY()) * m_scanViewModel.getMillimetrePerPixelY()
				* -1d;
	}

	protected double getDistance(final Point2D p) {
		return getDistance(p.getX(), p.getY());
	}

	protected double getDistance(final double x, final double y) {
		return Triangular.calcDistanceFromScanner(x, y);
	}

	protected double getAngle(final Point2D p, final double distanceToOrigin) {
		return getAngle(p.getX(), p.getY(), distanceToOrigin);
	}

	/**
	 * Points below the x axis get 360 minus the angle. When the scanner range starts at -90,
	 * angles of 270 and above become negative, e.g. 300 gives -60. The controller finally removes
	 * the view rotation.
	 */
	protected double getAngle(double x, double y, final double distanceToOrigin) {

		double angle = Triangular.calcAngleAlpha(y, x, distanceToOrigin);
		if (y < 0d) {
			angle = 360d - angle;
		}

		if (m_scanViewModel.getScannerConfig().getScannerRangeStartAngle() == -90) {
			angle = angle >= 270d ? (360d - angle) * -1 : angle;
		}

		return m_controller.getUnRotatedAngle(angle);
	}

	/**
	 * Pixel position to millimetres, then distance and angle from the scanner, all packed into one
	 * MouseCoordinates.
	 */
	protected MouseCoordinates getCoordinates(final Point2D p) {
		final double X = getXFromMouseCoordinate((int) (p.getX()));
		final double Y = getYFromMouseCoordinate((int) (p.getY()));
		final double distanceToScanner = getDistance(X, Y);
		final double angleFromScanner = getAngle(X, Y, distanceToScanner);
		return new MouseCoordinates(X, Y, distanceToScanner, angleFromScanner);
	}

	protected MouseCoordinates getCoordinates(final MouseEvent e) {
		final Point2D point = new Point2D.Double(e.getX(), e.getY());
		return getCoordinates(point);
	}

	protected void triggerMouseEvent(RealWorldPoint realWorldPoint) {
		triggerMouseEvent(new MouseCoordinates(realWorldPoint.getX(), realWorldPoint
				.getY(), realWorldPoint.getDistance(), realWorldPoint.getAngle()));
	}
	
	protected void triggerMouseEvent(final MouseCoordinates coords) {
		m_controller.handleMouseEvent(coords);
	}

	/**
	 * Removes every component listener, including the one-shot resize listener added in init.
	 */
	public void removeComponentListener(){
		ComponentListener [] listeners = this.getComponentListeners();
		for(int i=0; i<listeners.length; i++){
			this.removeComponentListener(listeners[i]);
		}
	}

	/**
	 * The resize listener waits for the first nonzero size to reset the zoom, unless the
	 * controller has an ICC zoom factor, and then removes itself. Transformations are recomputed
	 * on each resize it sees. A left-button release zooms at the release point; moves and drags
	 * report coordinates to the controller only outside editor mode.
	 */
	protected void init() {

		addComponentListener(new ComponentListener() {

			public void componentHidden(ComponentEvent arg0) {
			}

			public void componentMoved(ComponentEvent arg0) {
			}

			public void componentResized(ComponentEvent arg0) {
				
				if(m_controller.isICCZoomFactorAvailable()){
					CoordinatePanel.this.removeComponentListener(this);
				} else {
					Dimension diagrammSize = CoordinatePanel.this.getSize();
					if (diagrammSize.getWidth() > 0 && diagrammSize.getHeight() > 0) {
						m_controller.resetZoom();
						CoordinatePanel.this.removeComponentListener(this);
					}
				}
				calculateTransformations();
			}

			public void componentShown(ComponentEvent arg0) {
			}
		});

		MouseInputAdapter mouseHandler = new MouseInputAdapter() {

public void mouseReleased(MouseEvent arg0) {
				if (SwingUtilities.isLeftMouseButton(arg0)) {
					m_controller.doZoom(arg0.getPoint());
				} 
			}

			public void mouseMoved(MouseEvent arg0) {
				if(!m_controller.getModel().isEditor()) {
					triggerMouseEvent(getCoordinates(arg0));
				}
				
									
			}

			public void mouseDragged(MouseEvent arg0) {
				if(!m_controller.getModel().isEditor()) {
					triggerMouseEvent(getCoordinates(arg0));
				}
				
			}
		};

		addMouseMotionListener(mouseHandler);
		addMouseListener(mouseHandler);
		this.setPreferredSize(new Dimension(PREF_WIDTH, PREF_HEIGHT));

		setVisible(true);
	}

	/**
	 * Shows the disabled cursor of whichever zoom mode is active, zoom-in checked first, with the
	 * hot spot at (10,10).
	 */
	public void disableZoomCursor() {
		Cursor zoomCursor = null;
		if (m_controller.getModel().isZoomInActive())
			zoomCursor = this.getToolkit().createCustomCursor(RES.getImage("zoom.in.disabled"),
					new Point(10, 10), "Zoom In");
		else if (m_controller.getModel().isZoomOutActive())
			zoomCursor = this.getToolkit().createCustomCursor(RES.getImage("zoom.out.disabled"),
					new Point(10, 10), "Zoom Out");
		else
			zoomCursor = Cursor.getDefaultCursor();
		this.setCursor(zoomCursor);
	}

	public void setController(ScanViewController scanViewController) {
		m_controller = scanViewController;
	}

	public void setModel(ScanViewModel scanViewModel){
 		m_scanViewModel = scanViewModel;
	}
	
	public Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}

	/**
	 * Unit and block scrolling both step by the model's grid line scale entity, truncated to whole
	 * pixels.
	 */
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		return (int) m_scanViewModel.getGridLineScaleEntity();
	}

	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		return (int) m_scanViewModel.getGridLineScaleEntity();
	}

	public boolean getScrollableTracksViewportWidth() {
		return false;
	}

	public boolean getScrollableTracksViewportHeight() {
		return false;
	}

	/**
	 * Centres on the midpoint of the zoom points' bounding box, converted to pixels and shifted
	 * into panel coordinates with y flipped.
	 */
	public void center(ZoomPoints zoomPoints){
		Point2D minPoint = getGraphicsPoint(zoomPoints.getMinX(),	zoomPoints.getMinY());
		Point2D maxPoint = getGraphicsPoint(zoomPoints.getMaxX(),	zoomPoints.getMaxY());	
		center(new Point2D.Double(((maxPoint.getX() + minPoint.getX()) / 2)	+ m_scanViewModel.getOrigin().getX(),
								  m_scanViewModel.getOrigin().getY() - ((minPoint.getY() + maxPoint.getY()) / 2)));
	}
	
	public void center() {
		center(new Point2D.Double(m_scanViewModel.getOrigin().getX(), m_scanViewModel.getOrigin().getY()));
	}
	
	/**
	 * Scrolls a viewport-sized rectangle centred on the given panel point into view.
	 */
	public void center(Point2D p) {

		Rectangle r = calculateCenterRectangleForPoint(p);
		
		this.scrollRectToVisible(r);
		this.scrollRectToVisible(r);

		revalidate();
	}

	/**
	 * Example: parent 800 by 600 and p (1000,700) give the rectangle (600,400,800,600).
	 */
	private Rectangle calculateCenterRectangleForPoint(Point2D p) {
		return new Rectangle(
				((int) p.getX() - (this.getParent().getSize().width) / 2),
				((int) p.getY() - (this.getParent().getSize().height) / 2),
				this.getParent().getSize().width,
				this.getParent().getSize().height);
	}

	/**
	 * Distance in pixels, not millimetres, between the viewport centre and the origin.
	 */
	public double getCenterDistance() {
		return getCenterPoint().distance(
				new Point2D.Double(m_scanViewModel.getOrigin().getX(), m_scanViewModel.getOrigin().getY()));
	}

	
	/**
	 * Scanner angle of the viewport centre, with the view rotation removed by getCoordinates.
	 */
	public double getCenterAngle() {
		return getCoordinates(getCenterPoint()).getAngle();
	}

	public Point2D getCenterPoint() {
		Rectangle r = getCenterRectangle();
		double centerX = r.getCenterX();
		double centerY = r.getCenterY();
		Point2D center = new Point2D.Double(centerX, centerY);
		return center;
	}

	private Rectangle getCenterRectangle() {
		return getViewport().getViewRect();


	}

	/**
	 * The parent must be a JViewport; getPreferredSize, getDimension and the centring code also
	 * need a parent.
	 */
	private JViewport getViewport() {
		return (JViewport) getParent();
	}

	public Dimension getMinimumSize() {
		return new Dimension(MIN_WIDTH, MIN_HEIGHT);
	}

	public Dimension getMaximumSize() {
		return new Dimension(m_scanViewModel.getInitialWidth(), m_scanViewModel.getInitialHeight());
	}

	/**
	 * Takes the larger of the zoom-scaled base size and the parent size per axis, so the panel at
	 * least fills the viewport, e.g. scale 0.5 gives 350 but a parent 800 wide gives 800.
	 */
	public Dimension getPreferredSize() {

		int tempWidth = (int) (PREF_WIDTH * m_scanViewModel.getZoomScale().getScaleX());
		int tempHeight = (int) (PREF_HEIGHT * m_scanViewModel.getZoomScale().getScaleY());
		tempWidth = (tempWidth > this.getParent().getSize().width) ? tempWidth : (int) this.getParent()
				.getSize().width;
		tempHeight = (tempHeight > this.getParent().getSize().height) ? tempHeight : (int) this.getParent()
				.getSize().height;
		return new Dimension(tempWidth, tempHeight);
	}

	/**
	 * Resolution and scale gap are refreshed for the current size before the new scale is stored;
	 * transformations are rebuilt after it so centring uses the new scale. The zoom centre is
	 * scaled, offset from the origin and flipped in y. With moveMouse the pointer is moved to the
	 * visible centre; a Robot failure is only printed.
	 */
	public void setZoomScale(ZoomScale zoomScale, boolean moveMouse) {
		
		calculateDiagrammResolution();
		calculateScaleGap();
		revalidate();
		
		m_scanViewModel.setZoomScale(zoomScale);
	
		calculateTransformations();		
		this.center(new Point2D.Double(m_scanViewModel.getOrigin().getX()+zoomScale.getCenter().getX()*zoomScale.getScaleX(), m_scanViewModel.getOrigin().getY()-zoomScale.getCenter().getY()*zoomScale.getScaleY()));

		
		
		if(moveMouse) {
			Robot r;
			try {
				r = new Robot();
				Point2D mouseTarget = getCenterOfVisibleRectOnScreen();
				r.mouseMove((int) mouseTarget.getX(), (int) mouseTarget.getY());
			} catch (AWTException e) {
				System.err.println(e);
			}
		}

		revalidate();
		repaint();
	}
	
	/**
	 * The panel's screen location plus the centre of its visible rectangle.
	 */
	private Point2D getCenterOfVisibleRectOnScreen() {
		Point onScreen = this.getLocationOnScreen();
		Rectangle rect = this.getVisibleRect();
		
		int x = onScreen.x + rect.x + rect.width/2;
		int y = onScreen.y + rect.y + rect.height/2;
		
		Point2D center = new Point2D.Double(x,y);
		return center;
	}

	/**
	 * Builds the default scale from the scanner's maximum distance and applies it without moving
	 * the mouse.
	 */
	public ZoomScale resetZoom() {
		ZoomScale zs = new ZoomScale(m_scanViewModel.getScannerConfig().getMaxDistance());
		setZoomScale(zs, false);
		return zs;
	}
	
	/**
	 * Zoom cursors show the enabled or disabled image depending on whether the model allows that
	 * zoom direction.
	 */
	public void setZoomMode(int mode) {
		Cursor zoomCursor = null;
		if (mode == ZOOM_IN) { 
			if(m_controller.getModel().isZoomInAllowed())
				zoomCursor = this.getToolkit().createCustomCursor(RES.getImage("zoom.in"),  new Point(10, 10), "Zoom In");
			else
				zoomCursor = this.getToolkit().createCustomCursor(RES.getImage("zoom.in.disabled"),  new Point(10, 10), "Zoom In");
		}
		else if(mode == ZOOM_OUT){
			if(m_controller.getModel().isZoomOutAllowed()) 
				zoomCursor = this.getToolkit().createCustomCursor(RES.getImage("zoom.out"),  new Point(10, 10), "Zoom Out");
			else
				zoomCursor = this.getToolkit().createCustomCursor(RES.getImage("zoom.out.disabled"),  new Point(10, 10), "Zoom Out");
		}
			
		else
			zoomCursor = Cursor.getDefaultCursor();
		
		this.setCursor(zoomCursor);
	}
	
	public Dimension getDimension() {
		return this.getParent().getSize();
	}
	
	/**
	 * True while the visible extent divided by the zoom scale is smaller than the range diameter
	 * on either axis, e.g. 700 / 0.1 = 7000 < 2 × 4000 allows zooming out.
	 */
	public boolean isZoomOutAllowed() {
		double min = Math.min(this.getVisibleRect().getWidth(), this.getVisibleRect().getHeight());
		return (min / m_scanViewModel.getZoomScale().getScaleX()) < (m_scanViewModel.getScannerMaxDistance() * 2d) 
			|| (min / m_scanViewModel.getZoomScale().getScaleY()) < (m_scanViewModel.getScannerMaxDistance() * 2d); 
	}

	protected Point2D getGraphicsPoint(RealWorldPoint rwP) {
		
		return getGraphicsPoint(rwP.getX(), rwP.getY());
	}
	
	protected Point2D getGraphicsPoint(Point2D realP) {
		
		return getGraphicsPoint(realP.getX(), realP.getY());
	}
	
	/**
	 * Millimetres to origin-relative pixels, y still pointing up, rounded through float, e.g. 500
	 * mm at 10 mm/px gives 50.
	 */
	protected Point2D getGraphicsPoint(double x, double y){
		int pixelX = Math.round((float) (x/m_scanViewModel.getMillimetrePerPixelX()));
		int pixelY = Math.round((float) (y/m_scanViewModel.getMillimetrePerPixelY()));
		return new Point2D.Double(pixelX, pixelY);
	}
	
	protected Point2D getCoordinatePoint(Point2D p2d){
		return getCoordinatePoint(p2d.getX(), p2d.getY());
	}
	
	/**
	 * Pixels back to millimetres, rounded to whole millimetres.
	 */
	protected Point2D getCoordinatePoint(double x, double y){
		int coordX = Math.round((float) (x*m_scanViewModel.getMillimetrePerPixelX()));
		int coordY = Math.round((float) (y*m_scanViewModel.getMillimetrePerPixelY()));
		return new Point2D.Double(coordX, coordY);
	}
	
	/**
	 * Work is deferred to the event thread; the model's centre point is offset from the origin,
	 * with y flipped, and not multiplied by the zoom scale.
	 */
	public void modelChanged(ModelChangedEvent evs) {
		
		
		SwingUtilities.invokeLater(
				   new Runnable() {
				      public void run() {
				    	  CoordinatePanel.this.calculateTransformations();
				    	  Point2D center = m_scanViewModel.getCenterPoint();
				    	  if(center != null)
				    		  center(new Point2D.Double(center.getX()+m_scanViewModel.getOrigin().getX(), m_scanViewModel.getOrigin().getY()-center.getY()));
				          repaint();
				      }
				   }
				);
		
	}

	/**
	 * Drawing helpers take origin-relative pixel points with y pointing up and convert them to
	 * panel pixels.
	 */
	protected void drawLine(Graphics2D g2d, Point2D p1, Point2D p2, Color c) {
		g2d.setColor(c);
		g2d.drawLine((int) (p1.getX() + m_scanViewModel.getOrigin().getX()),
				(int) (m_scanViewModel.getOrigin().getY() - p1.getY()),
				(int) (p2.getX() + m_scanViewModel.getOrigin().getX()),
				(int) (m_scanViewModel.getOrigin().getY() - p2.getY()));
	}

	protected void drawPoint(Graphics2D g2d,  Point2D p, Color c){
		drawPoint(g2d, p, c, 0d);
	}
	
	/**
	 * A POINT_SIZE square centred on the point, rotated about its centre by rotateAngle in radians
	 * when that angle is nonzero, filled and then outlined in black.
	 */
	protected void drawPoint(Graphics2D g2d, Point2D p, Color c, double rotateAngle) {
		int pointX = (int) (p.getX() + m_scanViewModel.getOrigin().getX());
		int pointY = (int) (m_scanViewModel.getOrigin().getY() - p.getY());

		Rectangle2D rect = new Rectangle2D.Double(pointX - POINT_SIZE / 2, pointY - POINT_SIZE / 2,
				POINT_SIZE, POINT_SIZE);

		if (rotateAngle != 0) {
			AffineTransform at = AffineTransform.getRotateInstance(rotateAngle, rect.getCenterX(), rect
					.getCenterY());
			Shape ovalToRotate = at.createTransformedShape(rect);
			drawPoint(g2d, ovalToRotate, c);
		} else {
			drawPoint(g2d, rect, c);
		}
	}

	protected void drawPoint(Graphics2D g2d, Shape shape, Color c) {
		if (shape != null) {
			g2d.setColor(c);
			g2d.fill(shape);
			g2d.setColor(Color.black);
			g2d.draw(shape);
		}
	}
	
	protected void drawCirclePoint(Graphics2D g2d, Point2D p, Color c){
		int pointX = (int) (p.getX() + m_scanViewModel.getOrigin().getX());
		int pointY = (int) (m_scanViewModel.getOrigin().getY() - p.getY());
		
		g2d.setColor(c);
		g2d.fillOval(pointX - POINT_SIZE / 2, pointY - POINT_SIZE / 2, POINT_SIZE, POINT_SIZE);
		g2d.setColor(Color.black);
		g2d.drawOval(pointX - POINT_SIZE / 2, pointY - POINT_SIZE / 2, POINT_SIZE, POINT_SIZE);
	}

	protected Point2D getPoint(final double distance, final double angle){
		return m_controller.getPoint(distance, angle);
	}
	
	protected void drawSelectionRectangle(final Graphics2D GRAPHICS) {
		if ( m_selectionRectangle != null ) {
			GRAPHICS.setColor(Color.BLACK);
			GRAPHICS.draw(m_selectionRectangle);
		}
	}
	
	/**
	 * Turns negative width or height into positive ones in place on the passed rectangle, e.g. x
	 * 100 and width -40 become x 60 and width 40.
	 */
	public void setSelectionRectangle(Rectangle selectionRectangle) {
		
		if(selectionRectangle!=null) {
			if (selectionRectangle.width < 0) {
				selectionRectangle.x += selectionRectangle.width;
				selectionRectangle.width = Math.abs(selectionRectangle.width);
			}
			if (selectionRectangle.height < 0) {
				selectionRectangle.y += selectionRectangle.height;
				selectionRectangle.height = Math.abs(selectionRectangle.height);
			}
		}
		
		this.m_selectionRectangle = selectionRectangle;
	}
	
	/**
	 * Panel pixel to real millimetre coordinates relative to the scanner.
	 */
	protected Point2D getCartesianCoordinatesFromGraphicsPoint(Point2D p){

		return new Point2D.Double(getXFromMouseCoordinate((int) (p.getX())), 
								  getYFromMouseCoordinate((int) (p.getY())));
	}
	
	protected RealWorldPoint getRealWorldPointFromMouseEvent(MouseEvent e){
		return getRealWorldPointFromGraphicsPoint(e.getPoint());
	}
																											
	/**
	 * Pixel to Cartesian millimetres, then distance and unrotated angle, from which the
	 * RealWorldPoint is built.
	 */
	protected RealWorldPoint getRealWorldPointFromGraphicsPoint(Point2D p){
		Point2D cartesianCoords = getCartesianCoordinatesFromGraphicsPoint(p);
		final double distance = getDistance(cartesianCoords);
		return RealWorldPoint.createFromScannerCoordinates(distance, getAngle(cartesianCoords, distance));
	}
	
	public void setAxisRenderer(IAxisRenderer axisRenderer) {
		m_axisRenderer = axisRenderer;
	}

	
	/**
	 * paintComponent calls the grid renderer directly, so null is rejected here.
	 */
	public void setGridRenderer(IGridRenderer gridRenderer) {
		if(gridRenderer == null) throw new IllegalArgumentException("gridRenderer must not be null.");
		m_gridRenderer = gridRenderer;
	}
	
	
	/**
	 * Built on first request, whereas getInverseTransformation stays null until
	 * calculateTransformations has run via paint, resize, zoom or a model change.
	 */
	public AffineTransform getTransformation() {
		if(m_transformation==null) {
			calculateTransformations();
		}
		return m_transformation;
	}

	
	public AffineTransform getInverseTransformation() {
		return m_inverseTransformation;
	}

	/**
	 * x' = sx·x + ox and y' = -sy·y + oy, e.g. scale 2 and origin (350,350) map (10,5) to
	 * (370,340). A zero scale cannot be inverted; the error is printed and the previous inverse
	 * stays.
	 */
	protected void calculateTransformations() {
		m_transformation = new AffineTransform(m_scanViewModel.getZoomScale().getScaleX(), 0, 0, -m_scanViewModel.getZoomScale().getScaleY(), m_scanViewModel.getOrigin().getX(), m_scanViewModel.getOrigin().getY());
		try {
			m_inverseTransformation = m_transformation.createInverse();
		} catch (NoninvertibleTransformException e) {
			System.err.println(e);
		}
	}
	
	
	public RealWorldPoint getRealWorldPoint(Point2D p2){
		return null;
		
	}
	

	public Point2D getDiagramPoint(RealWorldPoint point){
		return null;
	}

	/**
	 * Converts the pointer to distance and unrotated angle, then lets the scanner config decide
	 * whether they lie in range.
	 */
	protected boolean isMouseWithinScannerRange(MouseEvent e) {
		
		Point2D cartCoord = getCartesianCoordinatesFromGraphicsPoint(e.getPoint());
		final double distance = getDistance(cartCoord);
		final double angle = getAngle(cartCoord, distance); 
		
		return m_scanViewModel.getScannerConfig().isWithinScannerRange(angle, distance);
	}
	
	/**
	 * Millimetres per pixel equals the initial size over the current pixel size, e.g. 8000 over
	 * 800 gives 10; it is skipped while the panel still has no size.
	 */
	private void calculateDiagrammResolution(){
		if(getWidth()>0&&getHeight()>0) {
			double xPixelResolution = (double) m_scanViewModel.getInitialWidth() / (double) this.getWidth();
			double yPixelResolution = (double) m_scanViewModel.getInitialHeight() / (double) this.getHeight();
			 m_scanViewModel.setMillimetrePerPixelX(xPixelResolution);
			 m_scanViewModel.setMillimetrePerPixelY(yPixelResolution);
		}		
	}

	public ScanViewController getController() {
		return m_controller;
	}

	public void setRemissionEnable(boolean remissionEnable) {
		m_remissionEnable = remissionEnable;
	}

	public boolean getRemissionEnable() {

		return m_remissionEnable;

	}

	public void setColorTables(ArrayList<Color []> colorTables){
		m_colorTables = colorTables;

	}

	/**
	 * channNum is 1-based, so 1 to 5 map to indices 0 to 4.
	 */
	public void activateChannelOnDisplay(boolean on, int channNum){
		m_channelsActive[channNum - 1] = on;
	}


	public void setSingleChannelMode(boolean mode) {
		m_singleChannelMode = mode;
	}

	/**
	 * Replaces the current table with the list entry, so setColorTables must have supplied an
	 * entry at that index.
	 */
	protected void setCurrentColorTable(int colorId){
		m_currentTable = m_colorTables.get(colorId);
	}

}
