/*
 * Callback that receives a PropChangeEvent for props it was registered on.
 */
package ch.garrimex.tools.prop;

public interface IPropListener
{
  void propChanged(PropChangeEvent p);
}
