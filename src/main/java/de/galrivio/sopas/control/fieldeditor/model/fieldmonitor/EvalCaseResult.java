/*
 * Holds one evaluation result, read from a device node tree or built from a case number, a result
 * code and a date. The node constructor reads the name, comment and version, then the case header
 * with its distance and angle scaling, the result choice, each field infringement and, when
 * exactly one time block exists, a timestamp. The angle values are scaled before the infringements
 * are built, because each FieldInfringement receives them. The date is copied on the way in and on
 * the way out, and results sort by case number in the same way as EvalCase.
 */
package de.galrivio.sopas.control.fieldeditor.model.fieldmonitor;

import de.galrivio.sopas.device.api.DAInvalidPathException;
import de.galrivio.sopas.device.api.DAInvalidTypeException;
import de.galrivio.sopas.device.api.IDAChoice;
import de.galrivio.sopas.device.api.IDANode;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EvalCaseResult
{

  private static final Logger LOG = Logger.getLogger(EvalCaseResult.class.getName());
  private static final String VERSION_NUMBER = "uiVersionNo";
  private static final String CASE_HDR = "CaseHdr";
  private static final String CASE_NUMBER = "usiNumber";
  private static final String SYSTEM_COUNT = "udiSysCount";
  private static final String DIST_SCALE_FACTOR = "dDistScaleFactor";
  private static final String DIST_SCALE_OFFSET = "dDistScaleOffset";
  private static final String ANGLE_SCALE_FACTOR = "uiAngleScaleFactor";
  private static final String ANGLE_SCALE_OFFSET = "iAngleScaleOffset";
  private static final String CASE_RESULT = "eCaseResult";
  private static final String CASE_NAME = "sCaseName";
  private static final String COMMENT = "sComment";
  private static final String FIELD_INFRINGEMENT = "aFieldInfringement";
  private static final String TIME_BLOCK = "aTimeBlock";
  private static final String YEAR = "uiYear";
  private static final String MONTH = "usiMonth";
  private static final String DAY = "usiDay";
  private static final String HOUR = "usiHour";
  private static final String MINUTE = "usiMinute";
  private static final String SECOND = "usiSec";
  private static final String U_SECOND = "udiUSec";
  // caseResult
  public static final int I_DONT_CARE = 0;
  public static final int I_LOW = 1;
  public static final int I_HIGH = 2;
  public static final int I_DETECTING = 3;
  private static final String ECR_DONT_CARE = "Don't care";
  private static final String ECR_LOW = "Low";
  private static final String ECR_HIGH = "High";
  private static final String ECR_DETECTING = "Detecting";
  private int m_versionNumber;
  private int m_caseNumber;
  private long m_systemCount;
  private float m_distScaleFactor;
  private float m_distScaleOffset;
  private double m_angleScaleFactor;
  private double m_angleScaleOffset;
  private int m_caseResult;
  private String m_caseName;
  private String m_commentBlock;
  private int m_year;
  private int m_month;
  private int m_day;
  private int m_hour;
  private int m_minutes;
  private int m_seconds;
  private int m_useconds;
  /**
   * Filled only by the node constructor; the three-argument constructor leaves it null, so
   * getFieldInfringements then returns null.
   */
  private Set<FieldInfringement> m_fieldInfringements;
  /**
   * Stays null when the node had no single time block, and getDate then throws
   * NullPointerException.
   */
  private Date m_date;

  /**
   * A DAInvalidTypeException is logged at SEVERE and not rethrown. The object then keeps whatever
   * was read before the failing value, and the remaining fields keep their defaults.
   */
  public EvalCaseResult(IDANode node) throws DAInvalidPathException
  {
    try
    {
      this.setCaseName((String) node.getChild(CASE_NAME).getValue());
      this.setCommentBlock((String) node.getChild(COMMENT).getValue());
      this.setVersionNumber(((Integer) node.getChild(VERSION_NUMBER).getValue()).intValue());

      IDANode caseHeaderNode = node.getChild(CASE_HDR);
      this.setCaseNumber(((Short) caseHeaderNode.getChild(CASE_NUMBER).getValue()).intValue());
      this.setSystemCount(((Long) caseHeaderNode.getChild(SYSTEM_COUNT).getValue()).longValue());
      this.setDistScaleFactor(((Number) caseHeaderNode.getChild(DIST_SCALE_FACTOR).getValue()).floatValue());
      this.setDistScaleOffset(((Number) caseHeaderNode.getChild(DIST_SCALE_OFFSET).getValue()).floatValue());
      this.setAngleScaleFactor(((Number) caseHeaderNode.getChild(ANGLE_SCALE_FACTOR).getValue()).intValue());
      this.setAngleScaleOffset(((Number) caseHeaderNode.getChild(ANGLE_SCALE_OFFSET).getValue()).longValue());
      // The case result choice is read from the node itself, not from the case header.
      this.setCaseResult(((IDAChoice) node.getChild(CASE_RESULT).getValue()).getValue());

      this.m_fieldInfringements = new HashSet<FieldInfringement>();
      IDANode fieldInfringementNode;
      // Each element is fetched by the path aFieldInfringement/i, and null elements are skipped.
      // Elements that are equal under FieldInfringement's equals collapse into a single entry of
      // the set.
      for (int i = 0; i < node.getChild(FIELD_INFRINGEMENT).getArrayLength(); i++)
      {
        fieldInfringementNode = node.getChild(FIELD_INFRINGEMENT + "/" + i);
        if (fieldInfringementNode != null)
        {
          FieldInfringement fieldInfringement = new FieldInfringement(fieldInfringementNode, this.getAngleScaleOffset(),
                                                                      this.getAngleScaleFactor());
          this.m_fieldInfringements.add(fieldInfringement);
        }
      }
      // The timestamp is read only when the time block array has exactly one entry; with zero
      // entries or with more than one, the date fields stay 0 and the date stays null.
      if (node.getChild(TIME_BLOCK).getArrayLength() == 1)
      {
        IDANode timeBlockNode = node.getChild(TIME_BLOCK + "/" + 0);
        this.setYear(((Integer) timeBlockNode.getChild(YEAR).getValue()).intValue());
        this.setMonth(((Short) timeBlockNode.getChild(MONTH).getValue()).intValue());
        this.setDay(((Short) timeBlockNode.getChild(DAY).getValue()).intValue());
        this.setHour(((Short) timeBlockNode.getChild(HOUR).getValue()).intValue());
        this.setMinutes(((Short) timeBlockNode.getChild(MINUTE).getValue()).intValue());
        this.setSeconds(((Short) timeBlockNode.getChild(SECOND).getValue()).intValue());
        // The microsecond count is kept as an int but is not used in the Date built below.
        this.setUseconds(((Long) timeBlockNode.getChild(U_SECOND).getValue()).intValue());
        Calendar cal = Calendar.getInstance();
        // Calendar months count from 0, so a device month of 3 is passed as 2 for March. The time
        // is interpreted in the default time zone of Calendar.getInstance.
        cal.set(this.getYear(), this.getMonth() - 1, this.getDay(), this.getHour(), this.getMinutes(), this.getSeconds());
        this.m_date = new Date(cal.getTimeInMillis());
      }
    }
    catch (DAInvalidTypeException e)
    {
      LOG.log(Level.SEVERE, e.toString());
    }
  }

  /**
   * Builds a result without a node. The date must not be null because setDate copies it, and the
   * header, scaling, name and infringements stay at their defaults.
   */
  public EvalCaseResult(int caseNumber, int caseResult, Date date)
  {
    this.setCaseNumber(caseNumber);
    this.setCaseResult(caseResult);
    this.setDate(date);
  }

  public double getAngleScaleFactor()
  {
    return m_angleScaleFactor;
  }

  /**
   * Stores the raw device value in units of 0.0001, so 12500 becomes 1.25.
   */
  public void setAngleScaleFactor(int angleScaleFactor)
  {
    this.m_angleScaleFactor = angleScaleFactor * 0.0001;
  }

  public double getAngleScaleOffset()
  {
    return m_angleScaleOffset;
  }

  /**
   * Uses the same 0.0001 scaling as the factor but on a long, so -900000 becomes -90.0.
   */
  public void setAngleScaleOffset(long angleScaleOffset)
  {
    this.m_angleScaleOffset = angleScaleOffset * 0.0001;
  }

  public String getCaseName()
  {
    return m_caseName;
  }

  public void setCaseName(String caseName)
  {
    this.m_caseName = caseName;
  }

  public int getCaseNumber()
  {
    return m_caseNumber;
  }

  public void setCaseNumber(int caseNumber)
  {
    this.m_caseNumber = caseNumber;
  }

  public int getCaseResult()
  {
    return m_caseResult;
  }

  /**
   * Maps the result code to its display text; any other code gives an empty string.
   */
  public String getCaseResultAsString()
  {
    String result;
    switch (this.getCaseResult())
    {
      case I_DONT_CARE:
        result = EvalCaseResult.ECR_DONT_CARE;
        break;
      case I_LOW:
        result = EvalCaseResult.ECR_LOW;
        break;
      case I_HIGH:
        result = EvalCaseResult.ECR_HIGH;
        break;
      case I_DETECTING:
        result = EvalCaseResult.ECR_DETECTING;
        break;
      default:
        result = "";
    }
    return result;
  }

  public void setCaseResult(int caseResult)
  {
    this.m_caseResult = caseResult;
  }

  public String getCommentBlock()
  {
    return m_commentBlock;
  }

  public void setCommentBlock(String commentBlock)
  {
    this.m_commentBlock = commentBlock;
  }

  public int getDay()
  {
    return m_day;
  }

  public void setDay(int day)
  {
    this.m_day = day;
  }

  public float getDistScaleFactor()
  {
    return m_distScaleFactor;
  }

  public void setDistScaleFactor(float distScaleFactor)
  {
    this.m_distScaleFactor = distScaleFactor;
  }

  public float getDistScaleOffset()
  {
    return m_distScaleOffset;
  }

  public void setDistScaleOffset(float distScaleOffset)
  {
    this.m_distScaleOffset = distScaleOffset;
  }

  public int getHour()
  {
    return m_hour;
  }

  public void setHour(int hour)
  {
    this.m_hour = hour;
  }

  public int getMinutes()
  {
    return m_minutes;
  }

  public void setMinutes(int minutes)
  {
    this.m_minutes = minutes;
  }

  public int getMonth()
  {
    return m_month;
  }

  public void setMonth(int month)
  {
    this.m_month = month;
  }

  public int getUseconds()
  {
    return m_useconds;
  }

  public void setUseconds(int useconds)
  {
    this.m_useconds = useconds;
  }

  public int getSeconds()
  {
    return m_seconds;
  }

  public void setSeconds(int seconds)
  {
    this.m_seconds = seconds;
  }

  public long getSystemCount()
  {
    return m_systemCount;
  }

  public void setSystemCount(long systemCount)
  {
    this.m_systemCount = systemCount;
  }

  public int getVersionNumber()
  {
    return m_versionNumber;
  }

  public void setVersionNumber(int versionNumber)
  {
    this.m_versionNumber = versionNumber;
  }

  public int getYear()
  {
    return m_year;
  }

  public void setYear(int year)
  {
    this.m_year = year;
  }

  /**
   * Returns a copy, so callers cannot change the stored date through it.
   */
  public Date getDate()
  {
    return new Date(m_date.getTime());
  }

  /**
   * Keeps a copy of the given date; a null date throws NullPointerException.
   */
  public void setDate(Date date)
  {
    this.m_date = new Date(date.getTime());
  }

  /**
   * Sorts an array of case results, using their case numbers.
   *
   * @param results Array of <code>EvalCaseResults</code>
   */
  public static void sortEvalCases(EvalCaseResult[] results)
  {
    // Same bubble sort as EvalCase.sortEvalCases: it orders ascending by case number in place, and
    // equal numbers keep their order.
    for (int pos = 1; pos < results.length; pos++)
    {
      for (int i = results.length - 1; i >= pos; i--)
      {
        if (results[i].getCaseNumber() < results[i - 1].getCaseNumber())
        {
          EvalCaseResult evCase = results[i];
          results[i] = results[i - 1];
          results[i - 1] = evCase;
        }
      }
    }
    return;
  }

  /**
   * Returns the stored set itself, so changes made by callers affect this result.
   */
  public Set<FieldInfringement> getFieldInfringements()
  {
    return m_fieldInfringements;
  }
}
