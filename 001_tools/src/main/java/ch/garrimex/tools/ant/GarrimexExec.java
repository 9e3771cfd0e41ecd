package ch.garrimex.tools.ant;

import ch.garrimex.tools.var.IoTools;
import ch.garrimex.tools.var.ReplicatingOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.logging.Logger;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.ExecTask;
import org.apache.tools.ant.taskdefs.Execute;
import org.apache.tools.ant.taskdefs.ExecuteStreamHandler;
import org.apache.tools.ant.taskdefs.PumpStreamHandler;
import org.apache.tools.ant.types.Commandline;
import org.apache.tools.ant.util.LineOrientedOutputStream;

/**
 * Garrimex {@link ExecTask} subclass.
 * 
 * <p>
 * Contains improvements regarding:
 * <ul>
 * <li>More freedom in standard output and standard error handling.
 * <li>Supports recording the full output and error write streams.
 * <li>More flexible way of setting up output and error handling.
 * <li>Ability to enable or disable commandline logging.
 * <li>Output and error streams are logged with an identifiable tag.
 * <li>Provides the run command line via {@link #getCommandline()}.
 * <li>Support for stdin redirection via {@link #setProcessInput(InputStream)}.
 * </ul>
 */
public class GarrimexExec extends ExecTask
{
	//********************************************************************************
	//* Group: Static variables
	//********************************************************************************

	/** Logger of this class. */
	private static final Logger LOGGER = Logger.getLogger(GarrimexExec.class.getName());


	//********************************************************************************
	//* Group: State variables
	//********************************************************************************

	/** True if the commandline of the task should be logged before execution. */
	private boolean m_logCommandline = true;

	/** True if the standard output stream of the task should be logged. */
	private boolean m_logOutput = true;

	/** True if the standard error stream of the task should be logged. */
	private boolean m_logError = true;

	/** Optional byte array that records the complete output stream. */
	private ByteArrayOutputStream m_outputBytes = null;

	/** Optional byte array that records the complete error stream. */
	private ByteArrayOutputStream m_errorBytes = null;

	/** Optional additional standard output stream. */
	private OutputStream m_outputStream = null;

	/** Optional additional standard error stream. */
	private OutputStream m_errorStream = null;

	/** Optional standard input stream. */
	private InputStream m_inputStream = null;

	/** Log stream of the standard output, closed after the run to log a last unterminated line. */
	private OutputStream m_outputLogStream = null;

	/** Log stream of the standard error, closed after the run to log a last unterminated line. */
	private OutputStream m_errorLogStream = null;


	//********************************************************************************
	//* Group: Utility methods
	//********************************************************************************

	/**
	 * {@link ExecTask} uses this protected field for providing it's settings.
	 * Gives access to the command line which was passed to CommandLine after
	 * resolving attributes/elements.
	 * 
	 * @return the current command line of this task
	 */
	public Commandline getCommandline()
	{
		// Returns the task's live Commandline field rather than a copy, so changes made through it
		// affect the next execution.
		return cmdl;
	}

	/**
	 * Overridden to allow disabling of logging the commandline before execution.
	 * 
	 * @param exe the execute instance.
	 * @throws BuildException if it all goes pear shaped.
	 */
	@Override
	protected void runExec(Execute exe) throws BuildException
	{
		//Log that we reached this far before we run.
		if (isLogCommandline())
		{
			// The closing "Execution finished." is logged only when super.runExec returns
			// normally. A BuildException from a failed launch or a nonzero exit skips it.
			log("Executing " + Arrays.toString(cmdl.getCommandline()));
		}
		else
		{
			// Only the first element, the executable, is logged, so arguments stay out of the log
			// while the process can still be identified.
			log("Executing [" + cmdl.getCommandline()[0] + "] (options omitted)");
		}

		//The actual work here.
		try
		{
			super.runExec(exe);
		}
		finally
		{
			IoTools.tryClose(m_outputLogStream);
			IoTools.tryClose(m_errorLogStream);
		}

		//Log that we finished successfully.
		log("Execution finished.");
	}

	/**
	 * True if the commandline of the task should be logged before execution.
	 * 
	 * @return commandline log enabled flag.
	 */
	public boolean isLogCommandline()
	{
		return m_logCommandline;
	}

	/**
	 * Set true if the commandline of the task should be logged before execution.
	 * 
	 * @param logCommandline commandline log enabled flag.
	 */
	public void setLogCommandline(boolean logCommandline)
	{
		m_logCommandline = logCommandline;
	}

	/**
	 * Set the stdout stream. This is a replacement for the file handling
	 * of the base class.
	 * 
	 * @param outputStream additional output stream or null for none
	 * @param logOutput redirect the output stream to the log.
	 * @param recordOutputBytes enable recording of the output stream into a byte array.
	 * @see #getOutputBytes()
	 */
	public void setProcessOutput(OutputStream outputStream, boolean logOutput, boolean recordOutputBytes)
	{
		//Set stream.
		m_outputStream = outputStream;
		
		//Enable or disable logging.
		m_logOutput = logOutput;
		
		//Reset or create to fresh state.
		m_outputBytes = recordOutputBytes ? new ByteArrayOutputStream() : null;
	}

	/**
	 * Set the stderr stream. This is a replacement for the file handling
	 * of the base class.
	 * 
	 * @param errorStream additional error stream or null for none
	 * @param logError redirect the error stream to the log.
	 * @param recordErrorBytes enable recording of the error stream into a byte array.
	 * @see #getErrorBytes()
	 */
	public void setProcessError(OutputStream errorStream, boolean logError, boolean recordErrorBytes)
	{
		//Set stream.
		m_errorStream = errorStream;
		
		//Enable or disable logging.
		m_logError = logError;
		
		//Reset or create to fresh state.
		m_errorBytes = recordErrorBytes ? new ByteArrayOutputStream() : null;
	}

	/**
	 * Set the stdin stream. Either an open stream to read from or null
	 * for no redirection at all.
	 * 
	 * @param inputStream optional input stream or null for none.
	 */
	public void setProcessInput(InputStream inputStream)
	{
		// A null stream leaves stdin unredirected. The stream is picked up in createHandler, so it
		// must be set before execute.
		m_inputStream = inputStream;
	}

	/**
	 * Return a buffered byte array of the stdout stream produce by the launched process.
	 * 
	 * @return bytes written to stdout by the launched process.
	 * @see #setProcessOutput(OutputStream, boolean, boolean)
	 */
	public byte[] getOutputBytes()
	{
		// Returns a copy of all stdout bytes recorded since the last setProcessOutput call that
		// enabled recording. Each such call starts a new empty buffer. If recording is off the
		// field is null, and this throws NullPointerException.
		return m_outputBytes.toByteArray();
	}

	/**
	 * Return a buffered byte array of the stderr stream produce by the launched process.
	 * 
	 * @return bytes written to stderr by the launched process.
	 * @see #setProcessError(OutputStream, boolean, boolean)
	 */
	public byte[] getErrorBytes()
	{
		// Same contract as getOutputBytes, but for stderr and setProcessError.
		return m_errorBytes.toByteArray();
	}

	/**
	 * Create logic to handle the I/O streams to and from the external process.
	 * Redirects stdout and stderr to our log stream and optional additional streams.
	 * 
	 * @return a stream handler to use in the execute operation.
	 * @throws BuildException if an error occurs setting up the stream handlers.
	 */
	@Override
	protected ExecuteStreamHandler createHandler() throws BuildException
	{
		//Will prepare input output streams for the process.
		redirector.createStreams();
		
		//Here we use a handler with dedicated output and input plumbing.
		OutputStream processOutputStream = createProcessOutputStream();
		// Both replicators are rebuilt from the current settings every time a handler is created.
		// setProcess* calls therefore take effect on the next run.
		OutputStream processErrorStream = createProcessErrorStream();
		// The base redirector's streams are not used. All stdout and stderr routing goes through
		// the two replicators. With a null input stream, nothing is pumped to the process's stdin.
		return new PumpStreamHandler(processOutputStream, processErrorStream, m_inputStream);
	}

	/**
	 * Create a data replicator that wires the output (stdout) of the newly
	 * launched process into the various configured streams.
	 * 
	 * @return replicator that has been configured according to our settings.
	 */
	private ReplicatingOutputStream createProcessOutputStream()
	{
		//Create the replicator
		ReplicatingOutputStream processOutputStream = new ReplicatingOutputStream();
		
		//Start with adding the optional byte array.
		if (m_outputBytes != null)
		{
			// The recorder gets the raw bytes, line terminators included. The log replica below
			// logs line by line, without terminators.
			processOutputStream.addReplica(m_outputBytes);
		}

		//Next we'll add logging if enabled
		if (m_logOutput)
		{
			//Create an identifyable tag.
			String executableName = cmdl.getExecutable() != null ? new File(cmdl.getExecutable()).getName() : "?";
			// The tag is the executable's file name without directories: "/usr/bin/git" gives "git
			// stdout: ". It is "?" when no executable is set.
			m_outputLogStream = new LogOutputStream(Project.MSG_INFO, executableName + " stdout: ");
			processOutputStream.addReplica(m_outputLogStream);
		}

		//Now stream client can be added.
		if (m_outputStream != null)
		{
			processOutputStream.addReplica(m_outputStream);
		}

		//As the client pleases.
		return processOutputStream;
	}

	/**
	 * Create a data replicator that wires the error (stderr) of the newly
	 * launched process into the various configured streams.
	 * 
	 * @return replicator that has been configured according to our settings.
	 */
	private ReplicatingOutputStream createProcessErrorStream()
	{
		//Create the replicator
		ReplicatingOutputStream processErrorStream = new ReplicatingOutputStream();
		
		//Start with adding the optional byte array.
		if (m_errorBytes != null)
		{
			processErrorStream.addReplica(m_errorBytes);
		}

		//Next we'll add logging if enabled
		if (m_logError)
		{
			//Create an identifyable tag.
			String executableName = cmdl.getExecutable() != null ? new File(cmdl.getExecutable()).getName() : "?";
			// stderr is logged at MSG_WARN and stdout at MSG_INFO, so both pass an INFO output
			// threshold.
			m_errorLogStream = new LogOutputStream(Project.MSG_WARN, executableName + " stderr: ");
			processErrorStream.addReplica(m_errorLogStream);
		}

		//Now stream client can be added.
		if (m_errorStream != null)
		{
			processErrorStream.addReplica(m_errorStream);
		}

		//As the client pleases.
		return processErrorStream;
	}



	//********************************************************************************
	//* Group: Outdated fields
	//*********************************************************************************

	@Deprecated
	public void setOutput(File out)
	{
		// The base class would route this through its redirector, whose streams createHandler
		// never uses. Accepting the value would silently have no effect, so it throws instead.
		throw new UnsupportedOperationException("use setProcessOutput");
	}

	@Deprecated
	public void setOutputproperty(String outputProp)
	{
		throw new UnsupportedOperationException("use setProcessOutput");
	}

	@Deprecated
	public void setError(File error)
	{
		throw new UnsupportedOperationException("use setProcessError");
	}

	@Deprecated
	public void setErrorProperty(String errorProperty)
	{
		throw new UnsupportedOperationException("use setProcessError");
	}

	@Deprecated
	public void setInput(File input)
	{
		throw new UnsupportedOperationException("use setProcessInput");
	}

	@Deprecated
	public void setInputString(String inputString)
	{
		throw new UnsupportedOperationException("use setProcessInput");
	}

	@Deprecated
	public void setLogError(boolean logError)
	{
		// Logging stderr is controlled by the logError argument of setProcessError instead.
		throw new UnsupportedOperationException("use setProcessError");
	}
	
	@Deprecated
	public void setAppend(boolean append)
	{
		// Appending only concerns the base-class file output, which this class rejects.
		throw new UnsupportedOperationException();
	}



	//********************************************************************************
	//* Group: Inner classes
	//********************************************************************************

	/**
	 * Logs each written line through this task with a prefix and log level.
	 */
	private class LogOutputStream extends LineOrientedOutputStream
	{
		//Message log level.
		private int m_messageLogLevel;
		
		//Message prefix.
		private String m_messagePrefix;

		public LogOutputStream(int messageLogLevel, String messagePrefix)
		{
			m_messageLogLevel = messageLogLevel;
			m_messagePrefix = messagePrefix;
		}

		@Override
		protected void processLine(String line) throws IOException
		{
			// Logged through this task, so listeners see the task name set by Ant.initTask.
			// LineOrientedOutputStream hands over each line without its terminator.
			GarrimexExec.this.log(m_messagePrefix + line, m_messageLogLevel);
		}
	}
}
