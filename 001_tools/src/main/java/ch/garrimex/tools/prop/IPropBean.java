/*
 * Lets an object hand out the PropSupport that manages its props.
 */
package ch.garrimex.tools.prop;

public interface IPropBean
{
  public PropSupport getPropSupport();
}
