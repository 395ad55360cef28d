package de.galrivio.sopas.devices.div05base.frontend.controls.generaltools;

/**
 * Class to describe a DBtag in a comboBox.
 *
 */
public class DBTag
{
  /**
   * Members
   */
  private String _tag;
  private String _display;
  private DBTagTypeEnum _type;
  private DBTagRelationEnum _relation;
  private DBTagEnumDescriptor[] _enumValues;
  private char _category;
  private int _importance;
  private boolean _isVirtual;
  private boolean _isDBIndependent;
  private int _userlevel;

  /**
   * Sets values to member vars of this class.
   * <p/>
   * @param tag - Tag in ANSI or UTF8 representation.
   * @param display - same tag, but ready for visual display (i.e. also UTF8, but using the ===UTF8 notation to preserve binary content instead strings)
   * @param type - Type of DBTag.
   * @param relation - special relation of DBTag to other DBTags, default is no relation.
   * @param descriptors - a list of string descriptors for enum-tags NUMERIC_ENUM and STRING_ENUM.
   * @param category - Category of DBTag.
   * @param importance - importance level (0-5) of this tag, e.g. used for the "favorite list"
   * @param isVirtual true, if the tag is "virtual", i.e NOT contained in a physical DB (i.e. because it belongs to a different DB).
   * @param isDBIndependent true, if the tag is "DB-independent", independent from the physical DB we are connected to as a whole.
   * @param userlevel - the user level of this tag.
   */
  public DBTag(String tag,
               String display,
               DBTagTypeEnum type,
               DBTagRelationEnum relation,
               DBTagEnumDescriptor[] descriptors,
               char category,
               int importance,
               boolean isVirtual,
               boolean isDBIndependent,
               int userlevel)
  {
    // Throw exceptions as needed ...
    if ((tag == null) || (tag.length() == 0) || (type == null) || (relation == null))
    {
      // Tag, type and relation are required and the tag must not be empty. Display and descriptors
      // may be null. The exception carries no message.
      throw new IllegalArgumentException();
    }
    // Importance is limited to 0 to 5, both ends included.
    if ((importance < 0) || (importance > 5))
    {
      throw new IllegalArgumentException("importance has to be 0-5!");
    }

    // Assign ...
    _tag = tag;
    _display = display;
    _type = type;
    _relation = relation;
    // The caller's array is kept as given, and later changes to it show through here. Only
    // getEnumValues hands out copies.
    _enumValues = descriptors;
    _category = category;
    _importance = importance;
    _isVirtual = isVirtual;
    _isDBIndependent = isDBIndependent;
    _userlevel = userlevel;
  }

  /**
   * equalsTag takes tag member of DBTag instance into account. All other members are ignored, there may even be DBTag instances having the same
   * group nr but different names (display), and vice versa.
   * <p/>
   * @param tag1 other DBTag reference
   * <p/>
   * @return true if content of the given DBTag is equal to the one in this DBTag instance
   */
  public boolean equalsTag(DBTag tag1)
  {
    // Only the tag string is compared, case-sensitively. equals is not overridden, so collections
    // compare DBTag instances by identity.
    if (tag1 == this)
    {
      return true; // two references to the same instance.
    }
    if (tag1 == null)
    {
      return false; // not the same instance.
    }
    // _tag is never null, since the constructor rejects it.
    if (!_tag.equals(tag1._tag))
    {
      return false;
    }
    return true;
  }

  /**
   * @return The display representation of the tag in the form "(tag) name". Defaults to the tag only, if no name is given.
   */
  @Override
  public String toString()
  {
    // An empty or missing display falls back to the bare tag. Otherwise tag "A" with display
    // "Alpha" gives "(A) Alpha".
    if ((_display == null) || (_display.length() == 0))
    {
      return _tag;
    }
    return "(" + _tag + ") " + _display;
  }

  /**
   * @return the tag.
   */
  public String getTag()
  {
    return _tag;
  }

  /**
   * @return the display string which contains a readable tag name.
   */
  public String getDisplay()
  {
    return _display;
  }

  /**
   * @return the type which specifies the type of the tag.
   */
  public DBTagTypeEnum getType()
  {
    return _type;
  }

  /**
   * @return The special relation of this DBTag to others.
   */
  public DBTagRelationEnum getRelation()
  {
    return _relation;
  }

  /**
   * @return a copy of the enum descriptors given on construction, or null if none were given.
   */
  public DBTagEnumDescriptor[] getEnumValues()
  {
    if (_enumValues == null)
    {
      return null;
    }
    // This is a shallow copy. Callers may reorder or replace entries without affecting this tag,
    // but the descriptor objects are shared.
    DBTagEnumDescriptor[] temp = new DBTagEnumDescriptor[_enumValues.length];
    System.arraycopy(_enumValues, 0, temp, 0, _enumValues.length);
    return temp;
  }

  /**
   * @return The operator used to compare this tag with it's values ( ~ | = )
   */
  public String createMatchingEqualsOperator()
  {
    // Numeric types compare with "=" and string types with "~". Any other type value throws a
    // RuntimeException.
    if ((_type == DBTagTypeEnum.NUMERIC) || (_type == DBTagTypeEnum.NUMERIC_ENUM))
    {
      return "=";
    }
    if ((_type == DBTagTypeEnum.STRING) || (_type == DBTagTypeEnum.STRING_ENUM))
    {
      return "~";
    }
    throw new RuntimeException("Unknown DBTag type!");
  }

  /**
   * @return The importance level (0-5) of this DBTag.
   */
  public int getImportance()
  {
    return _importance;
  }

  /**
   * @return true if the tag is a common code tag (= it has a special purpose and many tags in the current DB share this same common code).
   */
  public boolean isCommonCodeTag()
  {
    // Only the CODE relation counts as common code.
    return (_relation == DBTagRelationEnum.CODE);
  }

  /**
   * @return true if the tag is "virtual", i.e NOT contained in a physical DB (i.e. because it belongs to a different DB).
   */
  public boolean isVirtual()
  {
    return _isVirtual;
  }

  /**
   * @return true if the tag is "DB-independent", independent from the physical DB we are connected to as a whole.
   */
  public boolean isDBIndependent()
  {
    return _isDBIndependent;
  }

  /**
   * @return true if the relation of this DBTag is DBTagRelationEnum.SUPERORDINATE.
   */
  public boolean isSuperordinateCounter()
  {
    return (_relation == DBTagRelationEnum.SUPERORDINATE);
  }

  /**
   * @return the DB tag category as single character.
   */
  public char getCategory()
  {
    return _category;
  }

  /**
   * @return the user Level of this tag.
   */
  public int getUserlevel()
  {
    return _userlevel;
  }
}
