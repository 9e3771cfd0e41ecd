package ch.garrimex.tools.ui.comp;

/**
 * marks AComponents
 * 
 */
public interface IAComponent
  {
  }
