/*
 * Holds a block name and a map of string keys to string values. It renders them as one text of the
 * form "name:key=value,key=value". The parameters follow the HashMap's iteration order, so their
 * order in the text is not fixed.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.filtersortertools;

import java.util.HashMap;
import java.util.Map;

public class BlockParameter {

	private String            _nameOfBlock;
	private Map               _parameter;
		
	public BlockParameter(String aNameOfBlock)
	{
		// This empty value is overwritten below, so a null argument leaves the name null.
		_nameOfBlock = "";
	    _parameter = new HashMap();

		_nameOfBlock = aNameOfBlock;
	}
	
	public String getNameOfBlock()
	{
		return _nameOfBlock;
	}
	
	public String getBlockParameter()
	{
	  // For name "Sort" and one parameter Dir=1 the result is "Sort:Dir=1". With no parameters it
	  // is just "Sort:". Commas go only between entries.
	  String s = _nameOfBlock + ":";
	  
	  int numberOfParameters = _parameter.size();
	  String[]	keyArray = (String[])_parameter.keySet().toArray(new String[numberOfParameters]);
	  for (int i=0;i<numberOfParameters;i++)
	  {
	    s += keyArray[i] + "="  + _parameter.get(keyArray[i]);
	    if (i<numberOfParameters-1)
	      s += ",";
	  }
	  
	  return s;	
	} // getBlockParameter()
	
	/**
	 * Adds the key, or replaces its value if it is already present.
	 */
	public void setParameter(String key, String value)
	{
	  _parameter.put(key, value);
	} // setParameter()
	
	public String getParameter(String key)
	{
      // Returns null for a key that was never set.
      return (String)_parameter.get(key);
		  
	} // getParameter()
	
} // class BlockParameter
