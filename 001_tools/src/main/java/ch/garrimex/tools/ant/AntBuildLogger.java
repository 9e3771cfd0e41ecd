package ch.garrimex.tools.ant;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

/**
 * Receives log messages from ant and forwards them to java.util.logging,
 * up to the message output level configured in the {@link Ant} instance.
 */
public class AntBuildLogger extends BuildAdapter
{
	//********************************************************************************
	//* Group: Static variables
	//********************************************************************************

	//Local logger instance.
	private static final Logger LOGGER = Logger.getLogger(AntBuildLogger.class.getName());

	
	
	//********************************************************************************
	//* Group: State variables
	//********************************************************************************

	//Our ant instance.
	private Ant m_ant;
	
	
	
	//********************************************************************************
	//* Group: Constructors
	//********************************************************************************

	/**
	 * Create an ANT log forwarder.
	 * 
	 * @param ant Ant instance providing the message output level.
	 */
	public AntBuildLogger(Ant ant)
	{
		m_ant = ant;
	}

	
	
	//********************************************************************************
	//* Group: Public methods
	//********************************************************************************

	/**
	 * Logs ant messages to the java.util.logging system.
	 * 
	 * @see org.apache.tools.ant.BuildListener#messageLogged(org.apache.tools.ant.BuildEvent)
	 */
	@Override
	public void messageLogged(BuildEvent buildEvent)
	{
		//Only output message statuses up to the configured level.
		int messageOutputLevel = buildEvent.getPriority();
		// With MSG_INFO (2) configured, ERR, WARN and INFO pass, while VERBOSE (3) and DEBUG (4)
		// are dropped.
		if (messageOutputLevel <= m_ant.getMessageOutputLevel())
		{
			//Retrieve new message information.
			Task task = buildEvent.getTask(); 
			// The java level depends only on whether an exception is attached. An Ant MSG_ERR
			// message without one is still logged at INFO.
			Level logLevel = buildEvent.getException() != null ? Level.WARNING : Level.INFO;
			
			//Compile and post the appropriate message.
			String taskName = task != null ? task.getTaskName() : "null";
			// Example: "[Copy:INFO] Copying 3 files". The task part is "null" for project-level
			// messages.
			String logMessage = "[" + taskName + ":" + messageOutputLevelToString(messageOutputLevel) + "] " + buildEvent.getMessage();
			LOGGER.log(logLevel, logMessage, buildEvent.getException());
		}
	}
	
	/**
	 * Return to message output level a human-readable form.
	 * 
	 * @param messageOutputLevel the level to convert
	 * @return mapped level String
	 */
	private String messageOutputLevelToString(int messageOutputLevel)
	{
		String level;
		switch (messageOutputLevel)
		{
			case Project.MSG_INFO:
				level = "INFO";
				break;
			
			case Project.MSG_VERBOSE:
				level = "VERBOSE";
				break;
				
			case Project.MSG_DEBUG:
				level = "DEBUG";
				break;
				
			case Project.MSG_WARN:
				level = "WARN";
				break;
				
			case Project.MSG_ERR:
				level = "ERR";
				break;
			
			// Priorities outside the five Ant constants are shown as "?" instead of failing.
			default:
				level = "?";
				break;
		}
		
		return level;
	}
	
}
