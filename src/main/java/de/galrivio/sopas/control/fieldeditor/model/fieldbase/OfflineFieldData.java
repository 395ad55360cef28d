/*
 * Builds field data for offline use from a device node. The superclass receives the resource node;
 * then the name, number, type and angle scale factor are read from the field node. The type value
 * picks which field shape is built (radial, rectangle, segmented or dynamic) and handed to its
 * setter. Device access errors are logged and rethrown unchecked, and createFromIDAArray runs this
 * constructor once per array element.
 */
package de.galrivio.sopas.control.fieldeditor.model.fieldbase;

import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.DAInvalidPathException;
import de.galrivio.sopas.device.api.DAInvalidTypeException;
import de.galrivio.sopas.device.api.IDAChoice;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.utils.Assert;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Field data needed by offline fields, read from an IDANode with the values. */
public class OfflineFieldData extends FieldData implements Cloneable {

	private static final Logger LOG = Logger.getLogger(OfflineFieldData.class.getName());

	/**
	 * @param fieldData
	 * @param resourceFile
	 */
	public OfflineFieldData(final IDANode fieldData, final IDANode resourceFile) throws DAInvalidPathException {
		super(resourceFile, true);
		try {
			setFieldName(fieldData.getName());
			// usiNumber must hold a Short; any other boxed type throws ClassCastException, which
			// the DAException handler does not catch.
			setNumber(((Short) fieldData.getChild("usiNumber").getValue()).intValue());
			setType((((IDAChoice) fieldData.getChild("eType").getValue()).getValue()));
			// Set before the switch because FieldRad and the field points take this object and
			// read its angle scale factor when they are built.
			setAngleScaleFactor((int) ((Number) fieldData.getChild("uiAngleScaleFactor").getValue()).longValue());
			switch (getType()) {
				case 0: // radial field
					int firstAngle = fieldData.getChild("uiFirstAngle").getNumber().intValue();
					int lastAngle = fieldData.getChild("uiLastAngle").getNumber().intValue();
					int endDist = fieldData.getChild("uiMaxDist").getNumber().intValue();
					// The start distance is fixed at 0; only the first angle, last angle and end
					// distance come from the node.
					setFieldRad(new FieldRad(firstAngle, lastAngle, 0, endDist, this));
					break;
				case 1: // rectangle field
					int width = fieldData.getChild("udiWidth").getNumber().intValue();
					int panDist = fieldData.getChild("uiRefPointDist").getNumber().intValue();
					int height = fieldData.getChild("udiLength").getNumber().intValue();
					// The reference point distance value is passed unconverted as the model point
					// distance, at angle 180 and rotation 0.
					setFieldRect(new FieldRect(180, panDist, 0, width, height));
					break;
				case 2: // segmented field
					// Every child except three is taken to be a point, so 8 children give 5
					// points, read as Point0 to Point4.
					int numberOfPoints = fieldData.getChildren().size() - 3;
					// Array points List
					FieldPointRad[] segPoints = new FieldPointRad[numberOfPoints];
					// Parameters for one field point
					int angleIndex;
					int stopDistance;
					int j;
					IDANode da_points_index;
					for (j = 0; j < numberOfPoints; j++) {
						da_points_index = fieldData.getChild("Point" + Integer.toString(j));
						angleIndex = da_points_index.getChild("uiAngleIdx").getNumber().intValue();
						stopDistance = da_points_index.getChild("uiEndDist").getNumber().intValue();
						// Each point gets start distance 0 and its end distance from uiEndDist.
						segPoints[j] = new FieldPointRad(angleIndex, 0, stopDistance, this);
					}
					// Create new field.
					setFieldSeg(new FieldSeg(segPoints, this));
					break;
				case 3: // dynamic field
					setFieldDyn(new FieldDyn(fieldData, this));
					break;
				default:
					// Type values outside 0 to 3 stop construction, so no field shape is ever left
					// unset.
					throw new IllegalArgumentException("Can't initialize field because of invalid field type.");
			}
		} catch (DAException e) {
			LOG.log(Level.SEVERE, e.toString());
			throw new RuntimeException(e);
		}
	}

	/**
	 * @return empty offline Field Datas
	 */
	public static OfflineFieldData[] createArray() {
		return new OfflineFieldData[0];
	}

	/**
	 * Converts an IDAArray of IDANodes into an array of {@link OfflineFieldData}s.
	 *
	 * @param object The IDANode holding the array.
	 * @return an array of {@link OfflineFieldData}, one per array element
	 */
    public static OfflineFieldData[] createFromIDAArray(Object object) throws DAInvalidPathException {
        Assert.evalAssertion((object instanceof IDANode), "Object must be an IDANode");
        Assert.evalAssertion(((IDANode) object).isArray(), "Object must be an Array type");

        try {
            IDANode array = (IDANode) object;
            OfflineFieldData[] fieldDatas = new OfflineFieldData[array.getArrayLength()];
            Iterator it = array.getChildren().iterator();
            // The result array is sized by getArrayLength, so a node with more children than that
            // length overflows the array.
            for (int i = 0; it.hasNext(); i++) {
                IDANode da_field = (IDANode) it.next();
                // A null resource node is handed to the superclass for every element.
                OfflineFieldData fieldData = new OfflineFieldData(da_field, null);
                fieldDatas[i] = fieldData;
            }
            return fieldDatas;
        } catch (DAInvalidTypeException e) {
            LOG.log(Level.SEVERE, e.toString());
            throw new RuntimeException(e);
        }
    }

}
