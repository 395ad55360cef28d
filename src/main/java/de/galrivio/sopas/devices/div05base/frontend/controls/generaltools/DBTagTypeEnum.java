/*
 * Fixed set of four value types for DB tags, plain or enumerated, numeric or string; the private
 * constructor limits instances to these constants, which the tag queries compare by identity.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.generaltools;

public class DBTagTypeEnum {
  private DBTagTypeEnum(String string) {
    this._string = string;
  }

  @Override
  public String toString() {
    return "DBTagTypeEnum." + _string;
  }

  private String _string;
  public static final DBTagTypeEnum NUMERIC = new DBTagTypeEnum("NUMERIC");
  public static final DBTagTypeEnum STRING = new DBTagTypeEnum("STRING");

  public static final DBTagTypeEnum NUMERIC_ENUM = new DBTagTypeEnum("NUMERIC_ENUM");
  public static final DBTagTypeEnum STRING_ENUM  = new DBTagTypeEnum("STRING_ENUM");
}
