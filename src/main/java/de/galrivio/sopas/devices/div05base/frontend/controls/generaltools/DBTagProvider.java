/*
 * Holds a collection of DBTag objects and answers queries over them by name, relation, type,
 * importance level, category and flags. The static createFromString parses a comma-separated
 * definition string into tags, resolves display texts through a properties provider, and puts the
 * tags named IWA, BC, CL and VAL into dedicated slots as well as the general list. Every tag goes
 * into both an ordered list, which all selection methods scan, and a name map used by getTag, so
 * tags must be added through addTag or one of the addCode methods to keep the two consistent. The
 * range queries walk importance levels from fromLevel to toLevel inclusive and group results level
 * by level, keeping insertion order within a level.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.generaltools;

import de.galrivio.sopas.devices.div05base.frontend.controls.stringtemplatetools.HeartBeatMode;
import de.galrivio.sopas.devices.div05base.frontend.controls.stringtemplatetools.IEnhancedPropertiesProvider;
import de.galrivio.sopas.devices.div05base.frontend.controls.stringtemplatetools.PaneElement;
import de.galrivio.sopas.devices.div05base.frontend.controls.stringtemplatetools.StringTemplateAttribute;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.SortedMap;
import java.util.StringTokenizer;
import java.util.TreeMap;

/**
 * DBTagProvider This class acts as a container for DBTags, which can be looked
 * up by tag name or selected by relation, type and importance level.
 */
public class DBTagProvider {
  /**
   * Names of the four code tags; createFromString compares tag names against the same literal
   * strings to choose the dedicated slot for each.
   */
  public static final String CODE_TYPE_TAG = "IWA"; // code type
  public static final String CODE_CONTENT_TAG = "BC"; // code content
  public static final String CODE_LENGTH_TAG = "CL"; // code length
  public static final String CODE_VALIDIRY_TAG = "VAL"; // code validity

  /**
   * All tags in insertion order, duplicates by name included; every selection method scans this
   * list, so its order fixes the order within each importance level of their results.
   */
  private ArrayList<DBTag> _dbTags;
  /**
   * Name index for getTag; a later tag with the same name replaces the earlier one here, while
   * both stay in _dbTags.
   */
  private HashMap<String, DBTag> _tagNamesToTags;

  /**
   * Dedicated code tag slots, filled only by the matching addCode methods; their getters throw
   * while a slot is still null.
   */
  private DBTag _codeTypeTag = null;
  private DBTag _codeContentTag = null;
  private DBTag _codeLengthTag = null;
  private DBTag _codeValidityTag = null;

  /**
   * Static and shared by all providers: maps an attribute string to a StringTemplateAttribute
   * subclass that createStringTemplateAttribute builds instead of the plain class.
   */
  private static HashMap _specialFormatterTags = new HashMap();

  public DBTagProvider() {
    _dbTags = new ArrayList<DBTag>();
    _tagNamesToTags = new HashMap<String, DBTag>();
  }

  /**
   * Builds the attribute object for one attribute string; a registered special class must offer a
   * public constructor with exactly these six parameter types in this order.
   */
  public StringTemplateAttribute createStringTemplateAttribute(
      String attributeString, PaneElement parent,
      IEnhancedPropertiesProvider propertiesProvider, IDBTagProviderProvider dbTagProviderProvider,
      IEvalConditionsProvider evalConditionsProvider,
      HeartBeatMode heartBeatMode) {
    StringTemplateAttribute stringTemplateAttribute = null;
    Class<StringTemplateAttribute> specialFormatterClass = (Class<StringTemplateAttribute>) _specialFormatterTags
        .get(attributeString);
    if (specialFormatterClass == null) {
      stringTemplateAttribute = new StringTemplateAttribute(attributeString, parent, propertiesProvider,
          dbTagProviderProvider, evalConditionsProvider, heartBeatMode);
    } else {
      // Any failure in getConstructor or newInstance, such as a missing constructor or one that
      // throws, is only printed, and the caller then receives null.
      try {
        Constructor<StringTemplateAttribute> constructor = specialFormatterClass.getConstructor(
            new Class[] { String.class, PaneElement.class, IEnhancedPropertiesProvider.class,
                IDBTagProviderProvider.class, IEvalConditionsProvider.class, HeartBeatMode.class });
        stringTemplateAttribute = constructor.newInstance(new Object[] { attributeString, parent, propertiesProvider,
            dbTagProviderProvider, evalConditionsProvider, heartBeatMode });
      } catch (Exception exception) {
        exception.printStackTrace();
      }
    }
    return stringTemplateAttribute;
  }

  /**
   * Throws rather than returning null, so callers need no null check but may only call this after
   * addCodeTypeTag has run, for example after createFromString met a tag named IWA.
   */
  public DBTag getCodeTypeTag() {
    if (_codeTypeTag == null)
      throw new RuntimeException("_codeTypeTag is not yet set!");
    return _codeTypeTag;
  }

  public DBTag getCodeContentTag() {
    if (_codeContentTag == null)
      throw new RuntimeException("_codeContentTag is not yet set!");
    return _codeContentTag;
  }

  /**
   * Enum values of the code type tag; throws like getCodeTypeTag when that tag is not set.
   */
  public DBTagEnumDescriptor[] getCodeTypeEnumValues() {
    return getCodeTypeTag().getEnumValues();
  }

  /**
   * Appends to the list and indexes by name with no duplicate check, so adding the same tag twice
   * makes it appear twice in every selection.
   */
  public void addTag(DBTag tag) {
    _dbTags.add(tag);
    _tagNamesToTags.put(tag.getTag(), tag);
  }

  /**
   * Registers the tag like any other so the queries still find it, then remembers it as the code
   * type tag; a second call replaces the slot but leaves both tags in the list.
   */
  public void addCodeTypeTag(DBTag tag) {
    addTag(tag);
    _codeTypeTag = tag;
  }

  public void addCodeContentTag(DBTag tag) {
    addTag(tag);
    _codeContentTag = tag;
  }

  public void addCodeLengthTag(DBTag tag) {
    addTag(tag);
    _codeLengthTag = tag;
  }

  public void addCodeValidityTag(DBTag tag) {
    addTag(tag);
    _codeValidityTag = tag;
  }

  public DBTag getCodeLengthTag() {
    if (_codeLengthTag == null)
      throw new RuntimeException("_codeLengthTag is not yet set!");
    return _codeLengthTag;
  }

  public DBTag getCodeValidityTag() {
    if (_codeValidityTag == null)
      throw new RuntimeException("_codeValidityTag is not yet set!");
    return _codeValidityTag;
  }

  /**
   * Returns null for an unknown name, as HashMap.get does.
   */
  public DBTag getTag(String tagName) {
    return _tagNamesToTags.get(tagName);
  }

  /**
   * getTags( int fromLevel, int toLevel )
   * 
   * @param fromLevel
   *          Start importance level
   * @param toLevel
   *          end importance level
   * @return matching DBTags, code tags first, then object tags, then
   *         superordinate tags
   */
  public DBTag[] getTags(int fromLevel, int toLevel) {
    // Direction of the level walk: fromLevel 3 and toLevel 1 give stepsize -1 and levels 3, 2, 1;
    // equal bounds give a single pass. The walk ends only on reaching toLevel exactly, which a
    // step of one always does.
    int stepsize = fromLevel <= toLevel ? 1 : -1;

    int size = _dbTags.size();
    ArrayList<DBTag> selectedTagsList = new ArrayList<DBTag>(size);

    int level = fromLevel;
    // This pass collects CODE tags for every level; the two passes below repeat the same walk for
    // OBJECT and SUPERORDINATE, so results are grouped by relation first, then by level, then by
    // insertion order. HIDDEN tags never match.
    do {
      for (int i = 0; i < size; i++) {
        DBTag tempTag = (DBTag) _dbTags.get(i);
        if (tempTag.getImportance() == level && tempTag.getRelation() == DBTagRelationEnum.CODE) {
          selectedTagsList.add(tempTag);
        }
      }

      if (level == toLevel)
        break;
      else
        level += stepsize;
    } while (true);
    level = fromLevel;
    do {
      for (int i = 0; i < size; i++) {
        DBTag tempTag = (DBTag) _dbTags.get(i);
        if (tempTag.getImportance() == level && tempTag.getRelation() == DBTagRelationEnum.OBJECT) {
          selectedTagsList.add(tempTag);
        }
      }

      if (level == toLevel)
        break;
      else
        level += stepsize;
    } while (true);
    level = fromLevel;
    do {
      for (int i = 0; i < size; i++) {
        DBTag tempTag = (DBTag) _dbTags.get(i);
        if (tempTag.getImportance() == level && tempTag.getRelation() == DBTagRelationEnum.SUPERORDINATE) {
          selectedTagsList.add(tempTag);
        }
      }

      if (level == toLevel)
        break;
      else
        level += stepsize;
    } while (true);

    // Copies into an array of exact size; an empty array, not null, when nothing matches.
    DBTag result_tags[] = new DBTag[selectedTagsList.size()];
    selectedTagsList.toArray(result_tags);

    return result_tags;
  }

  /**
   * getTags( int fromLevel, int toLevel, boolean realTagsOnly )
   * 
   * @param fromLevel
   *          Start importance level
   * @param toLevel
   *          end importance level
   * @param realTagsOnly
   *          if true, virtual tags are skipped
   * @return matching DBTags, code tags first, then object tags, then
   *         superordinate tags
   */
  public DBTag[] getTags(int fromLevel, int toLevel, boolean realTagsOnly) {

    // Same three-pass walk as getTags(int, int); the extra condition drops tags whose isVirtual is
    // true only when realTagsOnly is set and keeps them all otherwise.
    int stepsize = fromLevel <= toLevel ? 1 : -1;

    int size = _dbTags.size();
    ArrayList<DBTag> selectedTagsList = new ArrayList<DBTag>(size);

    int level = fromLevel;
    do {
      for (int i = 0; i < size; i++) {
        DBTag tempTag = (DBTag) _dbTags.get(i);
        if (tempTag.getImportance() == level && tempTag.getRelation() == DBTagRelationEnum.CODE
            && (!realTagsOnly || tempTag.isVirtual() != true)) {
          selectedTagsList.add(tempTag);
        }
      }

      if (level == toLevel)
        break;
      else
        level += stepsize;
    } while (true);
    level = fromLevel;
    do {
      for (int i = 0; i < size; i++) {
        DBTag tempTag = (DBTag) _dbTags.get(i);
        if (tempTag.getImportance() == level && tempTag.getRelation() == DBTagRelationEnum.OBJECT
            && (!realTagsOnly || tempTag.isVirtual() != true)) {
          selectedTagsList.add(tempTag);
        }
      }

      if (level == toLevel)
        break;
      else
        level += stepsize;
    } while (true);
    level = fromLevel;
    do {
      for (int i = 0; i < size; i++) {
        DBTag tempTag = (DBTag) _dbTags.get(i);
        if (tempTag.getImportance() == level && tempTag.getRelation() == DBTagRelationEnum.SUPERORDINATE
            && (!realTagsOnly || tempTag.isVirtual() != true)) {
          selectedTagsList.add(tempTag);
        }
      }

      if (level == toLevel)
        break;
      else
        level += stepsize;
    } while (true);

    DBTag result_tags[] = new DBTag[selectedTagsList.size()];
    selectedTagsList.toArray(result_tags);

    return result_tags;
  }

  /**
   * Single relation and a single walk: results are ordered by level in walk direction, then by
   * insertion order; codeTagsOnly additionally requires isCommonCodeTag.
   */
  public DBTag[] getTags(DBTagRelationEnum relationType, int fromLevel, int toLevel, boolean codeTagsOnly) {
    int stepsize = fromLevel <= toLevel ? 1 : -1;

    int size = _dbTags.size();
    ArrayList<DBTag> selectedTagsList = new ArrayList<DBTag>(size);

    int level = fromLevel;
    do {
      for (int i = 0; i < size; i++) {
        DBTag tempTag = (DBTag) _dbTags.get(i);
        if ((!codeTagsOnly || tempTag.isCommonCodeTag()) && tempTag.getRelation() == relationType
            && tempTag.getImportance() == level) {
          selectedTagsList.add(tempTag);
        }
      }

      if (level == toLevel)
        break;
      else
        level += stepsize;
    } while (true);

    DBTag result_tags[] = new DBTag[selectedTagsList.size()];
    selectedTagsList.toArray(result_tags);

    return result_tags;
  }

  /**
   * Every tag flagged DB-independent, in insertion order, whatever its relation, importance or
   * visibility.
   */
  public DBTag[] getSuperordinateDBIndependentTags() {
    ArrayList<DBTag> tagList = new ArrayList<DBTag>();
    int size = _dbTags.size();
    for (int i = 0; i < size; i++) {
      DBTag tempTag = (DBTag) _dbTags.get(i);
      if (tempTag.isDBIndependent()) {
        tagList.add(tempTag);
      }
    }

    DBTag tags[] = new DBTag[tagList.size()];
    tagList.toArray(tags);
    return tags;
  }

  /**
   * Groups DB-independent tags that are not HIDDEN by category character; the TreeMap orders
   * categories ascending and each list keeps insertion order. A category gets a list only when it
   * holds at least one tag, so no list is empty.
   */
  public SortedMap<Character, List<DBTag>> getSuperordinateDBIndependentTagsMap() {
    int size = _dbTags.size();
    SortedMap<Character, List<DBTag>> tagsByCategory = new TreeMap<Character, List<DBTag>>();
    for (int i = 0; i < size; i++) {
      DBTag tempTag = (DBTag) _dbTags.get(i);
      if (tempTag.getRelation() != DBTagRelationEnum.HIDDEN && false != tempTag.isDBIndependent()) {
        Character tagCategory = tempTag.getCategory();
        if (!tagsByCategory.containsKey(tagCategory))
          tagsByCategory.put(tagCategory, new ArrayList<DBTag>());
        ((List<DBTag>) tagsByCategory.get(tagCategory)).add(tempTag);
      }
    }

    return tagsByCategory;
  }

  /**
   * Tags whose isSuperordinateCounter is true, in insertion order.
   */
  public DBTag[] getSuperordinateCounterTags() {
    ArrayList<DBTag> tempTagList = new ArrayList<DBTag>();
    int size = _dbTags.size();
    for (int i = 0; i < size; i++) {
      DBTag tempTag = _dbTags.get(i);
      if (tempTag.isSuperordinateCounter()) {
        tempTagList.add(tempTag);
      }
    }

    DBTag[] resultTags = new DBTag[tempTagList.size()];
    tempTagList.toArray(resultTags);
    return resultTags;
  }

  /**
   * Combines the relation, level range, code-tag and real-tag filters in one walk; with both flags
   * false it returns the same as getTags(relation, from, to, false).
   */
  public DBTag[] getTags(DBTagRelationEnum relationType, int fromLevel, int toLevel, boolean codeTagsOnly,
      boolean realTagsOnly) {
    int stepsize = fromLevel <= toLevel ? 1 : -1;

    int size = _dbTags.size();
    ArrayList<DBTag> selectedTagsList = new ArrayList<DBTag>(size);

    int level = fromLevel;
    do {
      for (int i = 0; i < size; i++) {
        DBTag tempTag = (DBTag) _dbTags.get(i);
        if ((!codeTagsOnly || tempTag.isCommonCodeTag()) && (!realTagsOnly || tempTag.isVirtual() != true)
            && tempTag.getRelation() == relationType && tempTag.getImportance() == level) {
          selectedTagsList.add(tempTag);
        }
      }

      if (level == toLevel)
        break;
      else
        level += stepsize;
    } while (true);

    DBTag result_tags[] = new DBTag[selectedTagsList.size()];
    selectedTagsList.toArray(result_tags);

    return result_tags;
  }

  /**
   * DB-independent tags across the level range, of any relation including HIDDEN, ordered by level
   * and then by insertion.
   */
  public DBTag[] getDBIndependentTags(int fromLevel, int toLevel) {
    int stepsize = fromLevel <= toLevel ? 1 : -1;

    int size = _dbTags.size();
    ArrayList<DBTag> selectedTagsList = new ArrayList<DBTag>(size);

    int level = fromLevel;
    do {
      for (int i = 0; i < size; i++) {
        DBTag tempTag = (DBTag) _dbTags.get(i);
        if (tempTag.getImportance() == level && tempTag.isDBIndependent()) {
          selectedTagsList.add(tempTag);
        }
      }

      if (level == toLevel)
        break;
      else
        level += stepsize;
    } while (true);

    DBTag result_tags[] = new DBTag[selectedTagsList.size()];
    selectedTagsList.toArray(result_tags);

    return result_tags;
  }

  /**
   * Like the relation-based getTags but also requires an exact type match, so NUMERIC and
   * NUMERIC_ENUM tags count as different here.
   */
  public DBTag[] getTags(DBTagRelationEnum relationType, DBTagTypeEnum typeType, int fromLevel, int toLevel,
      boolean codeTagsOnly) {
    int stepsize = fromLevel <= toLevel ? 1 : -1;

    int size = _dbTags.size();
    ArrayList<DBTag> selectedTagsList = new ArrayList<DBTag>(size);

    int level = fromLevel;
    do {
      for (int i = 0; i < size; i++) {
        DBTag tempTag = (DBTag) _dbTags.get(i);
        if ((!codeTagsOnly || tempTag.isCommonCodeTag()) && tempTag.getRelation() == relationType
            && tempTag.getImportance() == level && tempTag.getType() == typeType) {
          selectedTagsList.add(tempTag);
        }
      }

      if (level == toLevel)
        break;
      else
        level += stepsize;
    } while (true);

    DBTag result_tags[] = new DBTag[selectedTagsList.size()];
    selectedTagsList.toArray(result_tags);

    return result_tags;
  }

  public DBTag[] getTags(DBTagRelationEnum relationType, DBTagTypeEnum typeType, int fromLevel, int toLevel,
      boolean codeTagsOnly, boolean realTagsOnly) {
    int stepsize = fromLevel <= toLevel ? 1 : -1;

    int size = _dbTags.size();
    ArrayList<DBTag> selectedTagsList = new ArrayList<DBTag>(size);

    int level = fromLevel;
    do {
      for (int i = 0; i < size; i++) {
        DBTag tempTag = (DBTag) _dbTags.get(i);
        if ((!codeTagsOnly || tempTag.isCommonCodeTag()) &&
            (!realTagsOnly || tempTag.isVirtual() != true) && tempTag.getRelation() == relationType
            && tempTag.getImportance() == level && tempTag.getType() == typeType) {
          selectedTagsList.add(tempTag);
        }
      }

      if (level == toLevel)
        break;
      else
        level += stepsize;
    } while (true);

    DBTag result_tags[] = new DBTag[selectedTagsList.size()];
    selectedTagsList.toArray(result_tags);

    return result_tags;
  }

  /**
   * Category map over a level range; HIDDEN tags are always left out, and CODE tags too when
   * noCode is set. Because levels are walked in order, a range from 0 to 2 puts a level-0 tag
   * before a level-2 tag of the same category.
   */
  public SortedMap<Character, List<DBTag>> getTagsByCategory(int fromLevel, int toLevel, boolean noCode) {
    int stepsize = fromLevel <= toLevel ? 1 : -1;
    int size = _dbTags.size();
    SortedMap<Character, List<DBTag>> tagsByCategory = new TreeMap<Character, List<DBTag>>();
    int level = fromLevel;
    do {
      for (int i = 0; i < size; i++) {
        DBTag tempTag = _dbTags.get(i);
        if (tempTag.getImportance() == level
            && tempTag.getRelation() != DBTagRelationEnum.HIDDEN && (!noCode || tempTag.getRelation() != DBTagRelationEnum.CODE)) {
          Character tagCategory = tempTag.getCategory();
          if (!tagsByCategory.containsKey(tagCategory))
            tagsByCategory.put(tagCategory, new ArrayList<DBTag>());
          ((List<DBTag>) tagsByCategory.get(tagCategory)).add(tempTag);
        }
      }

      if (level == toLevel)
        break;
      level += stepsize;
    } while (true);
    return tagsByCategory;
  }

  /**
   * Parses entries separated by ',' of the form key or key:values; the key is a type char,
   * relation char, category char, importance digit and visibility char followed by the tag name.
   * Values are ';'-separated value=textKey pairs. StringTokenizer skips empty tokens, so doubled
   * separators add nothing, and no separator character can appear inside a name or text key.
   */
  public static DBTagProvider createFromString(String string, IPropertiesProvider propertiesProvider) {
    DBTagProvider newDBTagProvider = new DBTagProvider();
    StringTokenizer stringTokenizer = new StringTokenizer(string, ",");
    do {
      if (!stringTokenizer.hasMoreTokens())
        break;
      String tempString = stringTokenizer.nextToken();
      StringTokenizer tempStringTokenizer = new StringTokenizer(tempString, ":");
      // A token made only of ':' characters yields no tokens and is skipped.
      if (tempStringTokenizer.countTokens() < 1)
        continue;
      String dbTagKeyString = tempStringTokenizer.nextToken();
      // A key under six characters would leave no tag name and is skipped without error.
      if (dbTagKeyString.length() < 6)
        continue;
      char typeKeyChar = dbTagKeyString.charAt(0);
      char relationKeyChar = dbTagKeyString.charAt(1);
      char categoryKeyChar = dbTagKeyString.charAt(2);
      char importanceKeyChar = dbTagKeyString.charAt(3);
      char visibilityKeyChar = dbTagKeyString.charAt(4);
      String tag = dbTagKeyString.substring(5);
      String valuesString = null;
      DBTagEnumDescriptor descriptors[] = new DBTagEnumDescriptor[0];
      if (tempStringTokenizer.hasMoreTokens()) {
        valuesString = tempStringTokenizer.nextToken();
        StringTokenizer valuesStringTokenizer = new StringTokenizer(valuesString, ";");
        // The array is sized by the number of pairs, and each slot is filled from its pair below.
        descriptors = new DBTagEnumDescriptor[valuesStringTokenizer.countTokens()];
        for (int i = 0; i < descriptors.length; i++) {
          tempString = valuesStringTokenizer.nextToken();
          StringTokenizer tempStringTokenizer2 = new StringTokenizer(tempString, "=");
          if (tempStringTokenizer2.countTokens() < 2)
            continue;
          String descriptorValue = tempStringTokenizer2.nextToken();
          String descriptorDescription = tempStringTokenizer2.nextToken();
          // The text key is resolved through the properties provider; if that gives null or empty
          // text the raw value is shown, so '1=TX_ONE' with no text for TX_ONE gets the
          // description '1'.
          descriptorDescription = propertiesProvider.getText(descriptorDescription);
          if (descriptorDescription == null || descriptorDescription.length() == 0)
            descriptorDescription = descriptorValue;
          descriptors[i] = new DBTagEnumDescriptor(descriptorValue, descriptorDescription);
        }

      }
      // Display text is looked up under TX_DBTAG_ plus the tag name, falling back to the name
      // itself.
      String dbTagDescription = propertiesProvider.getText("TX_DBTAG_" + tag);
      if (dbTagDescription == null || dbTagDescription.length() == 0)
        dbTagDescription = tag;
      // Type choice: with values, 'n' gives NUMERIC_ENUM and 's' STRING_ENUM; without values, 's'
      // gives STRING; every other case stays NUMERIC, including an unknown char with values
      // present.
      DBTagTypeEnum type = DBTagTypeEnum.NUMERIC;
      if (descriptors.length > 0) {
        if (typeKeyChar == 'n')
          type = DBTagTypeEnum.NUMERIC_ENUM;
        else
        if (typeKeyChar == 's')
          type = DBTagTypeEnum.STRING_ENUM;
      } else
      if (typeKeyChar == 's')
        type = DBTagTypeEnum.STRING;
      // Relation char: 'o', 'v' and 'w' mean OBJECT, with 'v' and 'w' also virtual; anything else
      // stays CODE. Separately, 'v', 'e' and 'f' mark the tag DB-independent.
      DBTagRelationEnum relation = DBTagRelationEnum.CODE;
      boolean isCommandInfo = false;
      boolean isVirtual = false;
      boolean isDependentOnPrevious = false;
      boolean isDBIndependent = false;
      if (relationKeyChar == 'o' || relationKeyChar == 'v' || relationKeyChar == 'w') {
        relation = DBTagRelationEnum.OBJECT;
        isVirtual = relationKeyChar == 'v' || relationKeyChar == 'w';
        isCommandInfo = relationKeyChar == 'w';
      }
      if (relationKeyChar == 'd' || relationKeyChar == 'f')
        isDependentOnPrevious = true;
      isDBIndependent = relationKeyChar == 'v' || relationKeyChar == 'e' || relationKeyChar == 'f';
      // Visibility 'h' overrides the relation with HIDDEN, which keeps the tag out of the category
      // queries; the virtual and DB-independent flags stay as set.
      if (visibilityKeyChar == 'h')
        relation = DBTagRelationEnum.HIDDEN;
      // Importance is the digit value of the char, so '3' - 48 = 3; anything outside 0 to 5, such
      // as '7' or a letter, becomes 0.
      int importance = importanceKeyChar - 48;
      if (importance > 5 || importance < 0)
        importance = 0;
      DBTag dbTag = null;
      // Tags without values get null rather than an empty descriptor array.
      if (descriptors.length == 0)
        dbTag = new DBTag(tag, dbTagDescription, type, relation, null, categoryKeyChar, importance,
            isVirtual, isDBIndependent, 0);
      else
        dbTag = new DBTag(tag, dbTagDescription, type, relation, descriptors, categoryKeyChar, importance,
            isVirtual, isDBIndependent, 0);
      // The four code tag names go to their dedicated slots and are also added to the list; all
      // others are added plainly. Example: key 'no13hIWA' gives tag IWA, type NUMERIC, relation
      // OBJECT then HIDDEN, category '1' and importance 3, stored as the code type tag.
      if (tag.equals("IWA"))
        newDBTagProvider.addCodeTypeTag(dbTag);
      else
      if (tag.equals("BC"))
        newDBTagProvider.addCodeContentTag(dbTag);
      else
      if (tag.equals("CL"))
        newDBTagProvider.addCodeLengthTag(dbTag);
      else
      if (tag.equals("VAL"))
        newDBTagProvider.addCodeValidityTag(dbTag);
      else
        newDBTagProvider.addTag(dbTag);
    } while (true);
    return newDBTagProvider;
  }
}
