/*
 * Lets a component report the Insets it uses as its margin.
 */
package ch.garrimex.tools.ui.comp;

import java.awt.Insets;

public interface IMarginComponent
  {
    public Insets getMargin();
  }
