/*
 * Holds two strings fixed at construction; null for either is rejected with
 * IllegalArgumentException, so neither getter returns null.
 */
package de.galrivio.sopas.devices.div05base.frontend.controls.generaltools;

public class StringPair
{
  private String m_S1;
  private String m_S2;

  public StringPair(String s1, String s2)
  {
    if (s1 == null || s2 == null)
      throw new IllegalArgumentException("StringPair does not accept null Strings.");
    else
    {
      m_S1 = s1;
      m_S2 = s2;
    }
  }

  public String getFirst()
  {
    return m_S1;
  }

  public String getSecond()
  {
    return m_S2;
  }
}
