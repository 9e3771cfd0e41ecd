/*
 * Gives each of the seven callbacks of Ant's BuildListener an empty body. A listener that is added
 * to an Ant project can extend it and handle only the build, target, task or message events it
 * needs.
 */
package ch.garrimex.tools.ant;

import java.util.logging.Logger;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.BuildListener;

/**
 * BuildListener with empty methods; subclasses override the events they need.
 */
public class BuildAdapter implements BuildListener
{
	private static final Logger LOGGER = Logger.getLogger(BuildAdapter.class.getName());

	@Override
	public void buildStarted(BuildEvent buildEvent)
	{
	}

	@Override
	public void buildFinished(BuildEvent buildEvent)
	{
	}

	@Override
	public void targetStarted(BuildEvent buildEvent)
	{
	}

	@Override
	public void targetFinished(BuildEvent buildEvent)
	{
	}

	@Override
	public void taskStarted(BuildEvent buildEvent)
	{
	}

	@Override
	public void taskFinished(BuildEvent buildEvent)
	{
	}

	/**
	 * Left empty, so messages Ant hands to listeners are dropped unless a subclass overrides this.
	 */
	@Override
	public void messageLogged(BuildEvent buildEvent)
	{
	}
}
