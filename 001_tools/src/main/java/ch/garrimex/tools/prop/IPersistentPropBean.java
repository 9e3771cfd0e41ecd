/*
 * Adds to the prop-bean contract a check for whether the bean counts as persistent.
 */
package ch.garrimex.tools.prop;

public interface IPersistentPropBean
extends IPropBean
{
  public boolean isPersistent();
}
