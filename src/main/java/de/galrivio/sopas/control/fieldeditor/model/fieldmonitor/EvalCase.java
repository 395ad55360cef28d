/*
 * Models one evaluation case of a device, either read from a device node tree or built directly
 * from a name, output, field, type, case number and hardware input states. The node constructor
 * walks fixed child paths for the general data, the hardware and login input states and the field
 * evaluation settings, storing each value through private setters. A later attached EvalCaseResult
 * decides whether the case counts as active or infringed, while isValid checks the configured
 * field and output against the case type. Cases are ordered by case number, through compareTo or
 * the in-place sortEvalCases.
 */
package de.galrivio.sopas.control.fieldeditor.model.fieldmonitor;

import de.galrivio.sopas.device.api.DAInvalidPathException;
import de.galrivio.sopas.device.api.DAInvalidTypeException;
import de.galrivio.sopas.device.api.IDAChoice;
import de.galrivio.sopas.device.api.IDANode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EvalCase implements Comparable<EvalCase>
{

  private static final Logger LOG = Logger.getLogger(EvalCase.class.getName());
  private static final String COMMENT_BLOCK = "sComment";
  private static final String VERSION_NUMBER = "uiVersionNo";
  private static final String CASE_NAME = "sCaseName";
  private static final String GENERAL = "General";
  private static final String FIELD_EVAL = "FieldEval";
  private static final String NUMBER = "usiNumber";
  private static final String TYPE = "eType";
  private static final String RESULT_NEGATION = "bResultNegation";
  private static final String RESPONSE_TIME = "udiResponseTime";
  private static final String OUTPUT = "usiOutput";
  private static final String INPUTS = "Inputs";
  private static final String HWIN = "HWIn";
  private static final String LOGIN = "LogIn";
  private static final String DIST_DEPENDENT = "bDistDependent";
  private static final String MAX_KORRIDOR = "uiMaxCorridor";
  private static final String BLANKING_BLOCK = "BlankingBlock";
  private static final String STRATEGY_CONTOUR = "StrategyContour";
  private static final String COMPONENTS = "Components";
  private static final String ECT_BLANKING = "Blanking";
  private static final String ECT_PIXEL = "Pixel";
  private static final String ECT_CONTOUR = "Contour";
  private static final String ECT_IO_MAPPING = "IO mapping";
  private static final String BLANKING_SIZE = "uiBlankingSize";
  private static final String MIN_FIELD_EXPANSION = "uiMinFieldExp";
  private static final String FIELD_NUMBER = "eFieldNumber";
  private static final String FILTER = "eFilterType";
  public static final int INPUT_INACTIVE = 0;
  public static final int INPUT_LOW_ACTIVE = 1;
  public static final int INPUT_HIGH_ACTIVE = 2;
  // ECT = EvalCaseType
  public static final int I_BLANKING = 0;
  public static final int I_PIXEL = 1;
  public static final int I_CONTOUR = 2;
  public static final int I_IO_MAPPING = 3;
  public static final int I_FOCAL_POSITION = 4;
  /**
   * Zero in the field number or in the output means that part is not configured; hasField and
   * isValid test against these values.
   */
  public static final int FIELD_NOT_SET = 0;
  public static final int OUTPUT_NOT_SET = 0;
  private String m_name;
  private String m_commentBlock;
  private int m_versionNumber;
  private int m_caseNumber;
  private int m_fieldNumber;
  private int m_type;
  private boolean m_resultNegation;
  private long m_responseTime;
  private int m_output;
  /**
   * Holds one entry per eState child of the HWIn node, in child order; the login array below is
   * filled the same way from LogIn.
   */
  private int[] m_inputStateHWIn;
  private int[] m_inputStateLogIn;
  private boolean m_distDependent;
  private int m_maxKorridor;
  private int m_blankingSize;
  private boolean m_badFingerFunction;
  private int m_minFieldExpansion;
  private int m_filter;
  
  /**
   * Latest result attached by setResult; while it is null, isActive and isInfringed both return
   * false.
   */
  private EvalCaseResult m_result;

  /**
   * Builds a case without a node, so the login input array, comment and field evaluation settings
   * stay unset; getInputStateLogIn throws NullPointerException until setInputStateLogIn supplies
   * an array.
   */
  public EvalCase(String name, int output, int fieldNumber, int type, int caseNumber, int[] inputStateHWIn)
  {
    this.m_name = name;
    this.m_output = output;
    this.m_fieldNumber = fieldNumber;
    this.m_type = type;
    this.m_caseNumber = caseNumber;
    this.m_inputStateHWIn = inputStateHWIn;
  }

  /**
   * Reads every value from fixed child names under the given node. Numbers arrive boxed as Short,
   * Integer or Long and choices as IDAChoice, and each is narrowed to the field's type. A
   * DAInvalidTypeException is logged at SEVERE and rethrown wrapped in a RuntimeException, while a
   * DAInvalidPathException from a lookup passes straight to the caller.
   */
  public EvalCase(IDANode node) throws DAInvalidPathException
  {
    try
    {
      // general
      this.setName((String) node.getChild(CASE_NAME).getValue());
      this.setCommentBlock((String) node.getChild(COMMENT_BLOCK).getValue());
      this.setVersionNumber(((Integer) node.getChild(VERSION_NUMBER).getValue()).intValue());
      IDANode generalNode = node.getChild(GENERAL);
      this.setCaseNumber(((Short) generalNode.getChild(NUMBER).getValue()).intValue());
      this.setType(((IDAChoice) generalNode.getChild(TYPE).getValue()).getValue());
      this.setResultNegation(((Boolean) generalNode.getChild(RESULT_NEGATION).getValue()).booleanValue());
      this.setResponseTime(((Long) generalNode.getChild(RESPONSE_TIME).getValue()).longValue());
      this.setOutput(((Short) generalNode.getChild(OUTPUT).getValue()).intValue());
      IDANode inputsNode = generalNode.getChild(INPUTS);
      List<IDANode> inputList;
      ArrayList<Integer> inputStates = new ArrayList<Integer>(0);
      IDANode inputStateNode;
      // input state HW in
      inputList = (List<IDANode>) (List) inputsNode.getChild(HWIN).getChildren();
      for (Iterator<IDANode> i = inputList.iterator(); i.hasNext();)
      {
        inputStateNode = i.next();
        if (inputStateNode.getName().startsWith("eState"))
        {
          inputStates.add(new Integer(inputStateNode.getChoice().getValue()));
        }
      }
      this.setInputStateHWIn(inputStates);
      // input state login
      inputStates = new ArrayList<Integer>(0);
      inputList = (List<IDANode>) (List) inputsNode.getChild(LOGIN).getChildren();
      for (Iterator<IDANode> i = inputList.iterator(); i.hasNext();)
      {
        inputStateNode = i.next();
        if (inputStateNode.getName().startsWith("eState"))
        {
          inputStates.add(new Integer(inputStateNode.getChoice().getValue()));
        }
      }
      this.setInputStateLogIn(inputStates);
      // field evaluation
      IDANode fieldEvalNode = node.getChild(FIELD_EVAL);
      this.setDistDependent(((Boolean) fieldEvalNode.getChild(DIST_DEPENDENT).getValue()).booleanValue());
      this.setMaxKorridor(((Integer) fieldEvalNode.getChild(MAX_KORRIDOR).getValue()).intValue());
      // Blanking size and minimum field expansion sit one level deeper, under BlankingBlock and
      // StrategyContour.
      this.setBlankingSize(((Integer) fieldEvalNode.getChild(BLANKING_BLOCK).getChild(BLANKING_SIZE).getValue()).intValue());
      this.setMinFieldExpansion(((Integer) fieldEvalNode.getChild(STRATEGY_CONTOUR).getChild(MIN_FIELD_EXPANSION).getValue()).intValue());
      IDANode componentsNode = fieldEvalNode.getChild(COMPONENTS);
      this.setFieldNumber(((IDAChoice) componentsNode.getChild(FIELD_NUMBER).getValue()).getValue());
      this.setFilter(((IDAChoice) componentsNode.getChild(FILTER).getValue()).getValue());
    }
    catch (DAInvalidTypeException e)
    {
      LOG.log(Level.SEVERE, e.toString());
      throw new RuntimeException(e);
    }
  }

  @Override
  public String toString()
  {
    super.toString();
    return this.m_name;
  }

  public boolean isBadFingerFunction()
  {
    return m_badFingerFunction;
  }

  public int getBlankingSize()
  {
    return m_blankingSize;
  }

  private void setBlankingSize(int blankingSize)
  {
    this.m_blankingSize = blankingSize;
  }

  public int getFilter()
  {
    return m_filter;
  }

  private void setFilter(int filter)
  {
    this.m_filter = filter;
  }

  public int getMinFieldExpansion()
  {
    return m_minFieldExpansion;
  }

  private void setMinFieldExpansion(int minFieldExpansion)
  {
    this.m_minFieldExpansion = minFieldExpansion;
  }

  public boolean isDistDependent()
  {
    return m_distDependent;
  }

  private void setDistDependent(boolean distDependent)
  {
    this.m_distDependent = distDependent;
  }

  public int getMaxKorridor()
  {
    return m_maxKorridor;
  }

  private void setMaxKorridor(int maxKorridor)
  {
    this.m_maxKorridor = maxKorridor;
  }

  /**
   * Copies the list into a new int array of the same size, unboxing each entry in the loop update.
   * A null list leaves the current array untouched, and an empty list gives an empty array.
   */
  public void setInputStateHWIn(ArrayList<Integer> inputStateHWIn)
  {
    if (inputStateHWIn != null)
    {
      int i = 0;
      this.m_inputStateHWIn = new int[inputStateHWIn.size()];
      for (Iterator<Integer> x = inputStateHWIn.iterator(); x.hasNext(); this.m_inputStateHWIn[i++] = x.next().intValue())
      {
      }
    }
  }

  /**
   * Throws ArrayIndexOutOfBoundsException when i lies outside 0 to the number of stored states
   * minus one.
   */
  public int getInputStateHWIn(int i)
  {
    return this.m_inputStateHWIn[i];
  }

  /**
   * Same copy as setInputStateHWIn, applied to the login input states.
   */
  public void setInputStateLogIn(ArrayList<Integer> inputStateLogIn)
  {
    if (inputStateLogIn != null)
    {
      int i = 0;
      this.m_inputStateLogIn = new int[inputStateLogIn.size()];
      for (Iterator<Integer> x = inputStateLogIn.iterator(); x.hasNext(); this.m_inputStateLogIn[i++] = x.next().intValue())
      {
      }
    }

  }

  public int getInputStateLogIn(int i)
  {
    return this.m_inputStateLogIn[i];
  }

  private void setName(String name)
  {
    this.m_name = name;
  }

  public String getName()
  {
    return this.m_name;
  }

  private void setOutput(int output)
  {
    this.m_output = output;
  }

  public int getOutput()
  {
    return this.m_output;
  }

  private void setFieldNumber(int fieldNumber)
  {
    this.m_fieldNumber = fieldNumber;
  }

  public int getFieldNumber()
  {
    return this.m_fieldNumber;
  }

  private void setVersionNumber(int versionNumber)
  {
    this.m_versionNumber = versionNumber;
  }

  public int getVersionNumber()
  {
    return this.m_versionNumber;
  }

  private void setCommentBlock(String commentBlock)
  {
    this.m_commentBlock = commentBlock;
  }

  public String getCommentBlock()
  {
    return this.m_commentBlock;
  }

  private void setType(int type)
  {
    this.m_type = type;
  }

  public int getType()
  {
    return this.m_type;
  }

  /**
   * Maps the type code to its display name; I_FOCAL_POSITION and any unknown code give an empty
   * string.
   */
  public String getTypeAsString()
  {
    String result;
    switch (this.m_type)
    {
      case I_BLANKING:
        result = EvalCase.ECT_BLANKING;
        break;
      case I_PIXEL:
        result = EvalCase.ECT_PIXEL;
        break;
      case I_CONTOUR:
        result = EvalCase.ECT_CONTOUR;
        break;
      case I_IO_MAPPING:
        result = EvalCase.ECT_IO_MAPPING;
        break;
      default:
        result = "";
    }
    return result;
  }

  private void setResultNegation(boolean resultNegation)
  {
    this.m_resultNegation = resultNegation;
  }

  public boolean isResultNegation()
  {
    return this.m_resultNegation;
  }

  private void setResponseTime(long responseTime)
  {
    this.m_responseTime = responseTime;
  }

  public long getResponseTime()
  {
    return this.m_responseTime;
  }

  /**
   * Returns null for a null node instead of throwing, so callers can pass an absent child
   * directly.
   */
  public static EvalCase createFromIDANode(IDANode evalCaseNode) throws DAInvalidPathException
  {
    if (evalCaseNode == null)
    {
      return null;
    }
    else
    {
      return new EvalCase(evalCaseNode);
    }
  }

  public void setResult(EvalCaseResult result)
  {
    this.m_result = result;
  }

  public EvalCaseResult getResult()
  {
    return this.m_result;
  }

  /**
   * True only when a result is attached and its case result is I_HIGH.
   */
  public boolean isInfringed()
  {
    return (this.m_result != null) && (this.m_result.getCaseResult() == EvalCaseResult.I_HIGH);
  }

  /**
   * True when a result is attached and its case result is anything but I_DONT_CARE, so I_LOW,
   * I_HIGH and I_DETECTING all count as active.
   */
  public boolean isActive()
  {
    return (this.m_result != null) && (this.m_result.getCaseResult() != EvalCaseResult.I_DONT_CARE);
  }

  /**
   * Every type except I_IO_MAPPING needs a field, and every type except I_FOCAL_POSITION needs an
   * output. Both checks always run, so either one can fail the case. For example, an I_IO_MAPPING
   * case with output 3 and no field is valid, while an I_CONTOUR case with field 2 and output 0 is
   * not.
   */
  public boolean isValid()
  {
    boolean result = true;
    if (this.m_type != I_IO_MAPPING)
    {
      if (!this.hasField())
      {
        result = false;
      }
    }
    if (this.m_type != I_FOCAL_POSITION)
    {
      if (this.m_output == OUTPUT_NOT_SET)
      {
        result = false;
      }
    }
    return result;
  }

  public void setCaseNumber(int caseNumber)
  {
    this.m_caseNumber = caseNumber;
  }

  public int getCaseNumber()
  {
    return this.m_caseNumber;
  }

  /**
   * Orders ascending by case number through subtraction: case 5 against case 2 gives 3, a positive
   * value, so case 2 sorts first, and equal numbers give 0.
   */
  @Override
  public int compareTo(EvalCase ec)
  {
    if (!(ec instanceof EvalCase))
    {
      return 0;
    }
    else
    {
      return this.getCaseNumber() - ec.getCaseNumber();
    }
  }

  /**
   * Sorts an array of evaluation cases, using their case numbers.
   *
   * @param evalCases Array of <code>EvalCases</code>
   */
  public static void sortEvalCases(EvalCase[] evalCases)
  {
    // Bubble sort: each pass walks from the end down to pos and swaps out-of-order neighbours,
    // which carries the smallest remaining case number to index pos-1. Only a strictly smaller
    // number swaps, so equal numbers keep their order. For example, [3, 1, 2] becomes [1, 3, 2]
    // after the first pass and [1, 2, 3] after the second. Empty and one-element arrays are left
    // unchanged.
    for (int pos = 1; pos < evalCases.length; pos++)
    {
      for (int i = evalCases.length - 1; i >= pos; i--)
      {
        if (evalCases[i].getCaseNumber() < evalCases[i - 1].getCaseNumber())
        {
          EvalCase evCase = evalCases[i];
          evalCases[i] = evalCases[i - 1];
          evalCases[i - 1] = evCase;
        }
      }
    }
    return;
  }

  public boolean hasField()
  {
    return this.m_fieldNumber != FIELD_NOT_SET ? true : false;
  }
}
