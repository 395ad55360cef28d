/*
 * Builds the fixed schema for the simulation object file once, when the class loads. The root is
 * named objects and holds any mix of ConveyorSpeed, TriggerOn, TriggerOff, Code1D and Code2D
 * elements, each a leaf with its own attribute set. Callers get the tree through GetDocument to
 * print a DTD or to check a parsed file. Each attribute descriptor is created once and added to
 * several elements, so one instance is shared among them. The tree can be changed through
 * Element's add methods, so a change made by any caller is seen by all.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu.docmeta;

import de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu.CodeIDToReadableConverter;
import de.galrivio.sopas.devices.div05base.frontend.controls.outfmtsimu.DirectionConverter;

public class OutFmtSimuDoc {
    private static Document DOC;

    static {
        //Attributes for all sub-elements
        IntAttribute attrAtIncrement = new IntAttribute("atIncrement", true);

        //ConveyorSpeed attribute
        IntAttribute attrSpeed = new IntAttribute("speed", true);

        //Code1D, Code2D attributes
        StringAttribute attrContent = new StringAttribute("content", true);
        // Both descriptors are named type but sit on different elements, and findAttribute
        // searches one element at a time, so they do not clash. Their allowed values come from the
        // converter choice lists.
        EnumAttribute attrType1D = new EnumAttribute("type", true, CodeIDToReadableConverter.GetCode1DChoices());
        EnumAttribute attrType2D = new EnumAttribute("type", true, CodeIDToReadableConverter.GetCode2DChoices());

        //Code1D, Code2D attributes
        IntAttribute attrX = new IntAttribute("x", false);
        IntAttribute attrY = new IntAttribute("y", false);
        IntAttribute attrZ = new IntAttribute("z", false);

        //Code1D, Code2D attributes
        IntAttribute attrDeviceID = new IntAttribute("deviceID", true);

        //Code1D attributes
        IntAttribute attrMultiRead = new IntAttribute("multiRead", true);

        //Code1D, Code2D attributes
        IntAttribute attrXCenterClosest = new IntAttribute("xCenterClosest", false);
        IntAttribute attrYCenterClosest = new IntAttribute("yCenterClosest", false);
        IntAttribute attrZCenterClosest = new IntAttribute("zCenterClosest", false);

        //Code1D, Code2D attributes
        IntAttribute attrDistanceTolerance = new IntAttribute("distanceTolerance", false);

        //Code1D, Code2D attributes
        IntAttribute attrFocus = new IntAttribute("focus", false);
        IntAttribute attrObjectDistance = new IntAttribute("objectDistance", false);

        //Code1D, Code2D attributes x1..x4
        Attribute[] attrXn = new Attribute[4];
        // Generates x1 to x4, so index 0 gives x1; the add loops below also run four times.
        for (int a=0; a < 4; a++) {
            attrXn[a] = new IntAttribute("x" + (a + 1), false);
        }

        //Code1D, Code2D attributes y1..y4
        Attribute[] attrYn = new Attribute[4];
        for (int a=0; a < 4; a++) {
            attrYn[a] = new IntAttribute("y" + (a + 1), false);
        }

        //Code1D attributes
        EnumAttribute attrDirection = new EnumAttribute("direction", false, DirectionConverter.getStringChoices());
        EnumAttribute attrAppendDirection = new EnumAttribute("appendDirection", false, DirectionConverter.getStringChoices());
        IntAttribute attrStatus = new IntAttribute("status", false);

        //TriggerOn, TriggerOff, Code1D, Code2D attributes
        IntAttribute attrObjID = new IntAttribute("objID", true);

        // The order of addAttribute calls sets the order of lines in each element's ATTLIST
        // output. Required attributes such as atIncrement print as #REQUIRED, and optional ones
        // such as x print as #IMPLIED.
        Element eConveyorSpeed = new Element("ConveyorSpeed");
        eConveyorSpeed.addAttribute(attrAtIncrement);
        eConveyorSpeed.addAttribute(attrSpeed);

        Element eTriggerOn = new Element("TriggerOn");
        eTriggerOn.addAttribute(attrAtIncrement);
        eTriggerOn.addAttribute(attrObjID);

        Element eTriggerOff = new Element("TriggerOff");
        eTriggerOff.addAttribute(attrAtIncrement);
        eTriggerOff.addAttribute(attrObjID);

        // Code1D carries multiRead, direction, appendDirection and status on top of the attributes
        // it shares with Code2D.
        Element eCode1D = new Element("Code1D");
        eCode1D.addAttribute(attrAtIncrement);
        eCode1D.addAttribute(attrObjID);
        eCode1D.addAttribute(attrContent);
        eCode1D.addAttribute(attrType1D);
        eCode1D.addAttribute(attrX);
        eCode1D.addAttribute(attrY);
        eCode1D.addAttribute(attrZ);
        eCode1D.addAttribute(attrDeviceID);
        eCode1D.addAttribute(attrMultiRead);
        eCode1D.addAttribute(attrXCenterClosest);
        eCode1D.addAttribute(attrYCenterClosest);
        eCode1D.addAttribute(attrZCenterClosest);
        eCode1D.addAttribute(attrDistanceTolerance);
        eCode1D.addAttribute(attrFocus);
        eCode1D.addAttribute(attrObjectDistance);
        for (int a=0; a < 4; a++) {
            eCode1D.addAttribute(attrXn[a]);
        }
        for (int a=0; a < 4; a++) {
            eCode1D.addAttribute(attrYn[a]);
        }
        eCode1D.addAttribute(attrDirection);
        eCode1D.addAttribute(attrAppendDirection);
        eCode1D.addAttribute(attrStatus);

        Element eCode2D = new Element("Code2D");
        eCode2D.addAttribute(attrAtIncrement);
        eCode2D.addAttribute(attrObjID);
        eCode2D.addAttribute(attrContent);
        eCode2D.addAttribute(attrType2D);
        eCode2D.addAttribute(attrX);
        eCode2D.addAttribute(attrY);
        eCode2D.addAttribute(attrZ);
        eCode2D.addAttribute(attrDeviceID);
        eCode2D.addAttribute(attrXCenterClosest);
        eCode2D.addAttribute(attrYCenterClosest);
        eCode2D.addAttribute(attrZCenterClosest);
        eCode2D.addAttribute(attrDistanceTolerance);
        eCode2D.addAttribute(attrFocus);
        eCode2D.addAttribute(attrObjectDistance);
        for (int a=0; a < 4; a++) {
            eCode2D.addAttribute(attrXn[a]);
        }
        for (int a=0; a < 4; a++) {
            eCode2D.addAttribute(attrYn[a]);
        }

        // The root has no attributes, so its DTD is "<!ELEMENT objects (ConveyorSpeed | TriggerOn
        // | TriggerOff | Code1D | Code2D)*>" followed by an empty ATTLIST. The order of the
        // sub-elements added here fixes the order of that choice.
        Element eRoot = new Element("objects");
        eRoot.addSubElement(eConveyorSpeed);
        eRoot.addSubElement(eTriggerOn);
        eRoot.addSubElement(eTriggerOff);
        eRoot.addSubElement(eCode1D);
        eRoot.addSubElement(eCode2D);

        DOC = new Document(eRoot);
    }

    /**
     * Returns the same shared instance on every call.
     */
    public static Document GetDocument() {
        return DOC;
    }

    /**
     * Same text as the name of attrAtIncrement, which all five sub-elements carry.
     */
    public static final String AT_INCREMENT_ATTR = "atIncrement";

}
