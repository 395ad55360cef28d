/*
 * Builds the items of a combo box that edits one setting, which may be stored across up to four
 * variables: an enum, a string extension, a plain string and a DB-tag extension. The constructor
 * chooses a layout from which variables are non-null and fills a fixed array of ComboItem objects.
 * The enum choices come first, then the given strings, then the DB tags. The current selection is
 * not stored: getSelectionIndex re-reads the variables and returns the first item whose isActive
 * is true. saveValue writes a chosen item back, clearing the UseExtraValue flag on competing
 * extensions so that only one source stays in effect. ComboItemType marks each item as an enum,
 * string or DB-tag entry.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls;

import de.galrivio.sopas.control.api.IDAResources;
import de.galrivio.sopas.device.api.DAException;
import de.galrivio.sopas.device.api.DAVariableListener;
import de.galrivio.sopas.device.api.IDAChoice;
import de.galrivio.sopas.device.api.IDANode;
import de.galrivio.sopas.device.api.IDAVariable;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.DBTag;
import de.galrivio.sopas.devices.div05base.frontend.controls.generaltools.DBTagProvider;

import java.util.ArrayList;
import java.util.List;

/** <p>
 *  The model with items for a string or enum extension field.
 *  If there is no enum field, the choices are taken from the enum member of the extension field.
 *  </p>
 **/
public class EnumStringModel extends DAVariableListener
{
  /**
   * Filled once in the constructor and never changed; its positions are the indices returned by
   * getSelectionIndex.
   */
  private ComboItem[] m_Items;

  /**
   * Member names looked up with getChild inside the structured nodes of the extension variables.
   */
  private static final String MEMBER_USE_ETRA_VALUE = "UseExtraValue";
  private static final String MEMBER_EXTRA_VALUE = "ExtraValue";
  private static final String MEMBER_ENUM_VALUE = "EnumValue";


  /**
   *  Model erzeugen.
   *
   *  @param resources
   *           Resourcen
   *  @param enumVar
   *           Enum-Feld
   *  @param extVar
   *           StringExtension-Feld
   *  @param stringVar
   *           String-Feld
   *  @param dbTagExtVar
   *           DBTagExtensions-Feld
   *  @param stringValues
   *           Zusätzliche Strings
   *  @param prefixStringsEnum
   *           Text voranzustellen für String-Einträge
   *  @param suffixStringsEnum
   *           Text anzuhängen für String-Einträge
   *  @param prefixStringsDBTags
   *           Text voranzustellen für DBTag-Einträge
   *  @param suffixStringsDBTags
   *           Text anzuhängen für DBTag-Einträge
   *  @param dbTagProvider
   *           DBTagKataloge
   *  @param htmlLabels
   *           true, dann Zähler-Tags benutzen, sonst DB-unabhängige Tags
   **/
  public EnumStringModel(IDAResources resources, IDAVariable enumVar, IDAVariable extVar, IDAVariable stringVar, IDAVariable dbTagExtVar,
          String[] stringValues, String prefixStringsEnum, String suffixStringsEnum, String prefixStringsDBTags, String suffixStringsDBTags,
          DBTagProvider dbTagProvider, boolean htmlLabels)
    throws DAException
  {
    // Priority order: a string variable wins, then a missing enum variable, then a DB-tag
    // extension. For example, stringVar null with enumVar and dbTagExtVar set gives model 3, while
    // stringVar set always gives 2 whatever else is passed.
    int model = -1;

    if (stringVar != null)
    {
      model = 2;
    }
    else if (enumVar == null)
    {
      model = 0;
    }
    else if (dbTagExtVar != null)
    {
      model = 3;
    }
    else
    {
      model = 1;
    }

    List items = new ArrayList();

    switch (model)
    {
      // Without an enum variable the choices are read from the EnumValue member of extVar, so
      // extVar must not be null here.
      case 0:
        createChoices(enumVar, extVar, stringVar, dbTagExtVar, extVar.read().getChild(MEMBER_ENUM_VALUE), items, resources);
        createStringExtensions(enumVar, extVar, stringVar, dbTagExtVar, stringValues, prefixStringsEnum, suffixStringsEnum, items, resources);
        break;

      case 1:
        createChoices(enumVar, extVar, stringVar, dbTagExtVar, enumVar.read(), items, resources);
        createStringExtensions(enumVar, extVar, stringVar, dbTagExtVar, stringValues, prefixStringsEnum, suffixStringsEnum, items, resources);
        break;

      // String-only layout: no enum choices or DB tags are added, even when enumVar or dbTagExtVar
      // is passed.
      case 2:
        List items1 = new ArrayList();

        createStringExtensions(enumVar, extVar, stringVar, dbTagExtVar, stringValues, prefixStringsEnum, suffixStringsEnum, items1, resources);
        items.addAll(items1);
        break;

      // Item order matters, because getSelectionIndex returns the index of the first active item
      // in this sequence.
      case 3:
        createChoices(enumVar, extVar, stringVar, dbTagExtVar, enumVar.read(), items, resources);
        createStringExtensions(enumVar, extVar, stringVar, dbTagExtVar, stringValues, prefixStringsEnum, suffixStringsEnum, items, resources);
        createDBTagExtensions(enumVar, extVar, stringVar, dbTagExtVar, dbTagProvider, prefixStringsDBTags, suffixStringsDBTags, items, resources,
                              htmlLabels);
        break;
    }

    m_Items = new ComboItem[items.size()];
    items.toArray(m_Items);
  }


  /**
   * Adds one ENUM item per choice of the node's enum, storing the loop index rather than the
   * choice value. The index is resolved against getChoices again when saving and checking, so the
   * choice order must stay stable. Labels come from resources, resolved against enumVar or, if
   * that is null, against extVar.
   */
  private void createChoices(IDAVariable enumVar, IDAVariable extVar, IDAVariable stringVar, IDAVariable dbTagExtVar, IDANode rootnode, List items,
                             IDAResources resources)
    throws DAException
  {
    IDAVariable var = enumVar == null ? extVar : enumVar;
    IDAChoice[] choices = rootnode.getChoiceAttributes().getEnum().getChoices();

    for (int i = 0; i < choices.length; i++)
    {
      String text = resources.getChoiceText(var, choices[i]);

      items.add(new ComboItem(ComboItemType.ENUM, resources, enumVar, extVar, stringVar, dbTagExtVar, i, text, null, null));
    }
  }


  /**
   * Adds one STRING item per entry, and nothing when stringValues is null. The label and the
   * stored value are kept apart, so the decoration is never written. For example, prefix "A",
   * value "x" and suffix "B" give the label "A x B". A null or empty prefix or suffix adds neither
   * text nor its separating space.
   */
  private void createStringExtensions(IDAVariable enumVar, IDAVariable extVar, IDAVariable stringVar, IDAVariable dbTagExtVar, String[] stringValues,
                                      String prefixStringsEnum, String suffixStringsEnum, List items, IDAResources resources)
  {
    if (stringValues != null)
    {
      for (int i = 0; i < stringValues.length; i++)
      {
        String stringValue = stringValues[i];
        String pref = "";

        if (prefixStringsEnum != null && prefixStringsEnum.length() > 0)
        {
          pref += prefixStringsEnum + " ";
        }

        String label = pref + stringValue;

        if (suffixStringsEnum != null && suffixStringsEnum.length() > 0)
        {
          label += " " + suffixStringsEnum;
        }

        items.add(new ComboItem(ComboItemType.STRING, resources, enumVar, extVar, stringVar, dbTagExtVar, 0, null, stringValue, label));
      }
    }
  }


  /**
   * htmlLabels picks the counter tags when true, and the DB-independent tags otherwise. For
   * example, prefix "P", tag "T1" and display "Name" give the label "P (T1) Name". The tag alone
   * is stored as the value that is written.
   */
  private void createDBTagExtensions(IDAVariable enumVar, IDAVariable extVar, IDAVariable stringVar, IDAVariable dbTagExtVar,
                                     DBTagProvider dbTagProvider, String prefixStringsDBTags, String suffixStringsDBTags, List items,
                                     IDAResources resources, boolean htmlLabels)
    throws DAException
  {
    DBTag[] tags = (htmlLabels) ? dbTagProvider.getSuperordinateCounterTags()
                                : dbTagProvider.getSuperordinateDBIndependentTags();

    for (int i = 0; i < tags.length; i++)
    {
      String tag = tags[i].getTag();
      String display = tags[i].getDisplay();
      String pref = "";

      if (prefixStringsDBTags != null && prefixStringsDBTags.length() > 0)
      {
        pref += prefixStringsDBTags + " ";
      }

      String label = pref + "(" + tag + ") " + display;

      if (suffixStringsDBTags != null && suffixStringsDBTags.length() > 0)
      {
        label += " " + suffixStringsDBTags;
      }

      items.add(new ComboItem(ComboItemType.DBTAG, resources, enumVar, extVar, stringVar, dbTagExtVar, 0, null, tag, label));
    }
  }


  /**
   * Returns the internal array itself, so callers see the same ComboItem instances that saveValue
   * later expects.
   */
  public Object[] getComboBoxItems()
  {
    return m_Items;
  }


  /**
   * The argument must be one of the objects from getComboBoxItems; any other object fails the cast
   * with a ClassCastException.
   */
  void saveValue(Object o)
    throws DAException
  {
    ComboItem comboItem = (ComboItem) o;

    comboItem.saveToVariables();
  }


  /**
   * Later matches are ignored once si is set, so the earliest active item wins. Returns -1 when
   * nothing matches, for example when the stored string is not in the list. A DAException from a
   * read ends the scan and returns whatever was found before it.
   */
  public int getSelectionIndex()
  {
    int si = -1;

    try
    {
      for (int i = 0; i < m_Items.length; i++)
      {
        if (si == -1)
        {
          if (m_Items[i].isActive())
          {
            si = i;
          }
        }
      }
    }
    catch (DAException e)
    {}
    return si;
  }


  /**
   * Shown when no item reflects the current variable contents.
   */
  public String getSelectedLabel()
  {
    int selIdx = getSelectionIndex();

    if (selIdx < 0)
    {
      return "---"; // Failsafe
    }

    return m_Items[selIdx].toString();
  }


  /**
   * Every item keeps all four variable references as passed to the model; its type decides which
   * of them it reads and writes.
   */
  private static class ComboItem
  {
    private ComboItemType m_Type;
    private IDAVariable   m_EnumVar;
    private IDAVariable   m_ExtVar;
    private IDAVariable   m_StringVar;
    private IDAVariable   m_DBTagExtVar;
    /**
     * Position in the enum's choice array, not the choice value; it stays 0 for STRING and DBTAG
     * items.
     */
    private int           m_EnumValue;
    private String        m_EnumLabel;
    /**
     * For STRING items this is the plain string, for DBTAG items the tag, and for ENUM items it is
     * null.
     */
    private String        m_StringValue;
    private String        m_StringLabel;

    public ComboItem(ComboItemType type, IDAResources resources, IDAVariable enumVar, IDAVariable extVar, IDAVariable stringVar,
                     IDAVariable dbTagExtVar, int enumValue, String enumLabel, String stringValue, String stringLabel)
    {
      m_Type = type;
      m_EnumVar = enumVar;
      m_ExtVar = extVar;
      m_StringVar = stringVar;
      m_DBTagExtVar = dbTagExtVar;
      m_EnumValue = enumValue;
      m_EnumLabel = enumLabel;
      m_StringValue = stringValue;
      m_StringLabel = stringLabel;
    }


    /**
     * Each branch first clears UseExtraValue on the competing extension and then writes its own
     * source. This keeps isActive agreeing with the chosen item afterwards. Every change is
     * applied by reading a node, changing it and writing the whole node back.
     */
    public void saveToVariables()
      throws DAException
    {
      if (m_Type == ComboItemType.ENUM)
      {
        if (m_DBTagExtVar != null) // Extension nutzen nur, wenn sie vorhanden ist

        {
          IDANode node = m_DBTagExtVar.read();

          node.getChild(MEMBER_USE_ETRA_VALUE).setBoolean(false);
          m_DBTagExtVar.write(node);
        }

        if (m_EnumVar != null)
        {
          IDANode node = m_EnumVar.read();

          // The choice is looked up by index on the freshly read node, then the node is written
          // back.
          node.setChoice(node.getChoiceAttributes().getEnum().getChoices()[m_EnumValue]);
          m_EnumVar.write(node);

          if (m_ExtVar != null) // Extension nutzen nur, wenn sie vorhanden ist

          {
            IDANode enode = m_ExtVar.read();

            enode.getChild(MEMBER_USE_ETRA_VALUE).setBoolean(false);
            m_ExtVar.write(enode);
          }
        }
        else
        {
          // With no enum variable, the choice and the cleared flag go into extVar's node and are
          // saved in a single write.
          IDANode nodeStr = m_ExtVar.read();
          IDANode enumNode = nodeStr.getChild(MEMBER_ENUM_VALUE);

          enumNode.setChoice(enumNode.getChoiceAttributes().getEnum().getChoices()[m_EnumValue]);
          nodeStr.getChild(MEMBER_USE_ETRA_VALUE).setBoolean(false);
          m_ExtVar.write(nodeStr);
        }
      }
      else if (m_Type == ComboItemType.STRING)
      {
        if (m_DBTagExtVar != null) // Extension nutzen nur, wenn sie vorhanden ist

        {
          IDANode seNode = m_DBTagExtVar.read();

          seNode.getChild(MEMBER_USE_ETRA_VALUE).setBoolean(false);
          m_DBTagExtVar.write(seNode);
        }

        // A string variable takes the value directly; otherwise it goes into extVar's ExtraValue
        // with the flag set, which requires extVar to be non-null.
        if (m_StringVar != null)
        {
          IDANode n = m_StringVar.read();

          n.setString(m_StringValue);
          m_StringVar.write(n);
        }
        else
        {
          IDANode n2 = m_ExtVar.read();

          n2.getChild(MEMBER_USE_ETRA_VALUE).setBoolean(true);
          n2.getChild(MEMBER_EXTRA_VALUE).setString(m_StringValue);
          m_ExtVar.write(n2);
        }
      }
      else if (m_Type == ComboItemType.DBTAG)
      {
        if (m_ExtVar != null) // Extension nutzen nur, wenn sie vorhanden ist

        {
          IDANode n1 = m_ExtVar.read();

          n1.getChild(MEMBER_USE_ETRA_VALUE).setBoolean(false);
          m_ExtVar.write(n1);
        }

        // Requires dbTagExtVar to be non-null, which holds in model 3, the only layout that
        // creates DBTAG items.
        IDANode n2 = m_DBTagExtVar.read();

        n2.getChild(MEMBER_USE_ETRA_VALUE).setBoolean(true);
        n2.getChild(MEMBER_EXTRA_VALUE).setString(m_StringValue);
        m_DBTagExtVar.write(n2);
      }
    }


    /**
     * Mirrors saveToVariables. When the DB-tag extension's UseExtraValue flag is set, it overrides
     * the other sources: every ENUM and STRING item then reports false, and only a DBTAG item can
     * match.
     */
    boolean isActive()
      throws DAException
    {
      boolean active = false;
      boolean useExtValue = false;

      if (m_DBTagExtVar != null)
      {
        useExtValue = m_DBTagExtVar.read().getChild(MEMBER_USE_ETRA_VALUE).getBoolean();
      }

      if (m_Type == ComboItemType.ENUM)
      {
        if (!useExtValue)
        {
          if (m_EnumVar != null)
          {
            boolean enumSelected = true;

            // When the string extension's flag is set, its extra value overrides the enum, so no
            // enum item is active.
            if (m_ExtVar != null)
            {
              enumSelected = !m_ExtVar.read().getChild(MEMBER_USE_ETRA_VALUE).getBoolean();
            }

            if (enumSelected)
            {
              IDANode node = m_EnumVar.read();

              // Compares choice values rather than positions, mapping m_EnumValue to a value
              // through the current choice list.
              active = node.getChoice().getValue() == node.getChoiceAttributes().getEnum().getChoices()[m_EnumValue].getValue();
            }
          }
          else
          {
            boolean useExtraValue = m_ExtVar.read().getChild(MEMBER_USE_ETRA_VALUE).getBoolean();

            if (!useExtraValue)
            {
              IDANode node = m_ExtVar.read().getChild(MEMBER_ENUM_VALUE);

              active = node.getChoice().getValue() == node.getChoiceAttributes().getEnum().getChoices()[m_EnumValue].getValue();
            }
          }
        }
      }
      else if (m_Type == ComboItemType.STRING)
      {
        if (!useExtValue)
        {
          // Stays empty when extVar's flag is false. Because of the length check, an empty value
          // never matches, and an item whose value is "" is never active.
          String varValue = "";

          if (m_StringVar != null)
          {
            IDANode node1 = m_StringVar.read();

            varValue = node1.getString();
          }
          else
          {
            boolean useExtraValue = m_ExtVar.read().getChild(MEMBER_USE_ETRA_VALUE).getBoolean();

            if (useExtraValue)
            {
              varValue = m_ExtVar.read().getChild(MEMBER_EXTRA_VALUE).getString();
            }
          }

          active = varValue.length() > 0 && varValue.equals(m_StringValue);
        }
      }
      else if (m_Type == ComboItemType.DBTAG)
      {
        if (useExtValue)
        {
          IDANode nodeDB = m_DBTagExtVar.read();

          // Active only when the flag is set and ExtraValue equals this item's tag exactly.
          active = nodeDB.getChild(MEMBER_EXTRA_VALUE).getString().equals(m_StringValue);
        }
      }
      return active;
    }


    /**
     * Provides the combo label: resource text for ENUM items, and the decorated label for STRING
     * and DBTAG items.
     */
    public String toString()
    {
      String display = "";

      if (m_Type == ComboItemType.ENUM)
      {
        display = m_EnumLabel;
      }
      else if (m_Type == ComboItemType.STRING)
      {
        display = m_StringLabel;
      }
      else if (m_Type == ComboItemType.DBTAG)
      {
        display = m_StringLabel;
      }
      return display;
    }
  }


  /**
   * A type-safe constant class: the private constructor allows only these three instances, so
   * comparing with == is enough.
   */
  private static final class ComboItemType
  {
    private String m_S;

    public static final ComboItemType ENUM = new ComboItemType("ENUM");
    public static final ComboItemType STRING = new ComboItemType("STRING");
    public static final ComboItemType DBTAG = new ComboItemType("DBTAG");

    private ComboItemType(String s)
    {
      m_S = s;
    }


    public String toString()
    {
      // Gives the class name plus the kind, for example ending in ":DBTAG"; it is not used as a
      // label.
      return getClass().getName() + ":" + m_S;
    }
  }
}
