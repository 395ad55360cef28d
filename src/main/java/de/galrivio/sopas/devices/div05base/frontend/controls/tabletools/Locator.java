package de.galrivio.sopas.devices.div05base.frontend.controls.tabletools;

import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;

import javax.swing.JTable;

/**
 * <DT><B>Description:</B><DD>simple class which represents a single location
 *                            in a parameterized structure. the location is
 *                            defined by dot-separated string-sequences.
 *                          <P>
 *                            VALID PATHS ARE:
 *                          <UL>
 *                            <LI>"adnaun"
 *                            <LI>"fjoorD.keyA"
 *                            <LI>"mtk.[2].blaFast"
 *                          </UL>
 *                          <p>
 * </DL>
 @see       VariableReadWriteConverter
 */
public class Locator {
  /**
   * the parameter to operate on
   */
  private IDAVariable parameter_ = null;
  /**
   * the location (dot-separated)
   */
  private String location_ = null;
  /**
   * the unit-name
   */
  private String unitName_ = null;
  /**
   * describes an optional extra-content for renderers and editors (and if its
   * present a path for employing an editor at this location)
   */
  private String extraEditorRendererAndValueLocation_ = null;
  /**
   * e.g. *HEX8* /* HEX16 /* HEX32 * (null -> no request for formatting)
   */
  private String specialFormat_ = null;
  /**
   * tells that the number of elements in an array or the length of an string is
   * to be determined- to prevent hindrance no modification is allowed.
   */
  private boolean useLength_ = false;
  /**
   * the name of the condition attached to this location
   */
  private String conditionName_ = null;
  /**
   * the table this locator is attached to
   */
  private JTable table_ = null;


  /**
   * Constructor for the Locator object
   *
   @param  parameter The parameter to operate on
   @param  location the dot separated location of the wanted value
   (eg. "mtk.[2].blaFast")
   @param  unitName the name of the unit
   @param  extraEditorRendererAndValueLocation a string representing an extra
   parameter added to the parameter (eg. "length").
   @param  specialFormat a flag which describes if we need special formatting
   (for instance in hex)? e.g. *HEX8* /* HEX16 /* HEX32 * (null -> no request
   for formatting)
   @param  useLength flag the tell whether the number of elements in an array or
   the length of an string is to be determined- to prevent hindrance no
   modification is allowed.
   @param  conditionName the name of the condition attached to this location
   @param  atachedTable the table this locator is attached to - can
   be null withour harm.
   @exception  IllegalArgumentException if parameter or location is null.
   */
  public Locator(IDAVariable parameter, String location, String unitName, 
      String extraEditorRendererAndValueLocation, String specialFormat, 
      boolean useLength, String conditionName, JTable atachedTable)
       throws IllegalArgumentException {
    // Both must be non-null because equals and hashCode dereference them without checks.
    if (parameter == null) {
      throw new IllegalArgumentException("parameter cannot be null!");
    }
    if (location == null) {
      throw new IllegalArgumentException("location cannot be null!");
    }
    this.extraEditorRendererAndValueLocation_ = extraEditorRendererAndValueLocation;
    parameter_ = parameter;
    location_ = location;
    unitName_ = unitName;
    specialFormat_ = specialFormat;
    useLength_ = useLength;
    conditionName_ = conditionName;
    table_ = atachedTable;
  }


  /**
   * Obtain the table this locator is attached to
   *
   @return The table (maybe null)
   */
  public JTable getTable() {
    return table_;
  }


  /**
   * Gets the parameter attribute of the Locator object
   *
   @return The parameter value
   */
  public IDAVariable getParameter() {
    return parameter_;
  }


  /**
   * Gets the location attribute of the Locator object
   *
   @return The location value
   */
  public String getLocation() {
    return location_;
  }


  /**
   * Reads the value at this location, or the length if requested.
   *
   @return The value at this location
   @exception  Exception if reading fails
   */
  public Object getValue() throws Exception {
    Object ret = null;
    // In length mode the whole parameter is read and location_ is ignored.
    if (useLength_) {
      //use length instead of value
      IDANode node = parameter_.read();
      // A null node makes getValue return null, not 0.
      if (node != null) {
        if (node.isString()) {
          String s = node.getString();
          // For a string, the length in chars is returned, e.g. "abc" gives 3.
          ret = new Integer(s.length());
        } else if (node.isArray()) {
          ret = new Integer(node.getArrayLength());
        } else {
          //defaults to zero
          ret = new Integer(0);
        }
      }
    } else {
      // Otherwise the value is read at the dotted path, e.g. "mtk.[2].blaFast".
      ret = VariableReadWriteConverter.Read(parameter_, location_);
    }
    return ret;
  }


  /**
   * Writes the value at this location (ignored if the length is used).
   *
   @param  value The new value
   @exception  Exception if writing fails
   */
  public void setValue(Object value) throws Exception {
    // Writes are dropped without error in length mode, so the length can never be changed through
    // this Locator.
    if (!useLength_) {
      VariableReadWriteConverter.Write(parameter_, location_, value);
    }
  }


  /**
   * Gets the unitName attribute of the Locator object
   *
   @return The unitName value
   */
  public String getUnitName() {
    return unitName_;
  }


  /**
   * Obtain the extra (optional) options for the specified editor
   *
   @return The extraEditorOptions value
   */
  public String getExtraEditorRendererAndLocationPath() {
    return extraEditorRendererAndValueLocation_;
  }


  /**
   * Two locators are equal if they share the same parameter and location.
   *
   @param  obj the object to compare with
   @return true if equal
   */
  public boolean equals(Object obj) {
    boolean ret = false;
    if (obj instanceof Locator) {
      Locator other = (Locator)obj;
      if (other == this) {
        ret = true;
      } else {
        // Parameters are compared by identity, so distinct but equal parameter objects never make
        // equal Locators.
        if (parameter_ == other.parameter_) {
          //compare only when we have the same parameter...
          ret = location_.equals(other.location_);
        } else {
          //no same parameter set hence not the same [could be a different slot also!!]
          ret = false;
        }
      }
    }
    return ret;
  }


  /**
   * Gets the hashCode attribute of the Locator object
   *
   @return The hashCode value
   */
  public int hashCode() {
    // This is consistent with equals: equal Locators share the same parameter instance and equal
    // locations, so their sums match.
    return parameter_.hashCode() + location_.hashCode();
  }


  /**
   * Obtain the special formatting
   *
   @return The specialFormat value
   */
  public String getSpecialFormat() {
    return specialFormat_;
  }


  /**
   * Gets the conditionName attribute of the Locator object
   *
   @return The conditionName value
   */
  public String getConditionName() {
    return conditionName_;
  }

}
