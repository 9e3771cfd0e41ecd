package ch.garrimex.tools.ui.bond;

/**
 * Eine Component, die automatisch gebonded werden kann.
 */
public interface IAutoBondable
{

}
