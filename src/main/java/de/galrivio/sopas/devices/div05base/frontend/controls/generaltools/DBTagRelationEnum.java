/*
 * Fixed set of four relation constants for DB tags; the private constructor stops other instances
 * from being made outside the class, so callers compare them with ==, and toString prefixes the
 * class name.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.generaltools;

public class DBTagRelationEnum {
  private DBTagRelationEnum(String string) {
    this._string = string;
  }

  @Override
  public String toString() {
    return "DBTagRelationEnum." + _string;
  }

  private String _string;
  public static final DBTagRelationEnum CODE = new DBTagRelationEnum("CODE");
  public static final DBTagRelationEnum OBJECT = new DBTagRelationEnum("OBJECT");
  public static final DBTagRelationEnum SUPERORDINATE = new DBTagRelationEnum("SUPERORDINATE");
  public static final DBTagRelationEnum HIDDEN = new DBTagRelationEnum("HIDDEN");
}
