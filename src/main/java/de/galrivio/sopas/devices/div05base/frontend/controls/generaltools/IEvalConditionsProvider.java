/*
 * Supplies EvalCondition arrays in three groupings: all conditions, the object-related ones and
 * the code-related ones.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.generaltools;

import de.galrivio.sopas.devices.div05base.frontend.controls.evalconditiontools.EvalCondition;

public interface IEvalConditionsProvider
{
  public EvalCondition[] getAllConditions();
  public EvalCondition[] getObjRelatedConditions();
  public EvalCondition[] getCodeRelatedConditions();
}
