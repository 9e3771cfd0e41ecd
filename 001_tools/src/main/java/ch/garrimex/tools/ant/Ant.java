package ch.garrimex.tools.ant;

import java.io.File;
import java.util.logging.Logger;

import org.apache.tools.ant.BuildListener;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.taskdefs.Copy;
import org.apache.tools.ant.taskdefs.Delete;
import org.apache.tools.ant.taskdefs.ExecTask;
import org.apache.tools.ant.taskdefs.Expand;
import org.apache.tools.ant.taskdefs.Jar;
import org.apache.tools.ant.taskdefs.Java;
import org.apache.tools.ant.taskdefs.Mkdir;
import org.apache.tools.ant.taskdefs.Move;
import org.apache.tools.ant.taskdefs.SignJar;
import org.apache.tools.ant.taskdefs.Zip;
import org.apache.tools.ant.types.FileSet;
import org.apache.tools.ant.types.ZipFileSet;

/**
 * Offers access to various Ant functions. Implemented to allow customization of
 * the Ant task instances we need.
 * 
 * <p>
 * There are <code>initXXX</code> methods to access the most commonly required Ant
 * action instances. Each call creates a new task instance bound to the
 * {@link Project} of this helper.
 */
public final class Ant
{
	//********************************************************************************
	//* Group: Static variables
	//********************************************************************************
	
	/** Our tracing / logger. */
	private static final Logger LOGGER = Logger.getLogger(Ant.class.getName());



	//********************************************************************************
	//* Group: State variables
	//********************************************************************************

	/**
	 * True if we output in verbose mode.
	 */
	private boolean m_verbose = false;
	
	/**
	 * {@link Project} instance of this Ant helper instance.
	 */
	private Project m_project;

	/**
	 * Threshold that AntBuildLogger reads on every message. Ant priorities run from MSG_ERR (0,
	 * most severe) to MSG_DEBUG (4). Messages with a value above this threshold are dropped.
	 */
	private int m_messageOutputLevel;

	/**
	 * If installed, reference to the logger.
	 */
	private BuildListener m_buildListener;

	
	
	//********************************************************************************
	//* Group: Constructors
	//********************************************************************************

	/**
	 * Construct a non-verbose Ant factory instance.
	 */
	public Ant()
	{
		this(false);			
	}
	
	/**
	 * Contruct a new Ant factory instance, with verbose parameter.
	 * 
	 * @param verbose true if methods should be verbose.
	 */
	public Ant(boolean verbose)
	{
		//Create class instance reference.
		m_project = new Project();
		// Must come before the level is set and the listener is installed.
		m_project.setName("ant-project-name"); // required
		
		//Set verbose flag.
		setVerbose(verbose);
		
		//Always properly configure the message output level of Ant.
		setMessageOutputLevel(verbose ? Project.MSG_VERBOSE : Project.MSG_INFO);

		//And always hook up a listener that redirects all output to java.util.logging
		setLoggingEnabled(true);
	}
	
	/**
	 * Get the verbose flag.
	 * @return true if we output in verbose mode.
	 */
	private boolean isVerbose()
	{
		return m_verbose;
	}
	
	/**
	 * Enable or disable verbose output in the Ant task instances created.
	 * @param value the value for the verbose flag in created Ant task instances.
	 */
	public void setVerbose(boolean value)
	{
		m_verbose = value;		
	}
	/**
	 * Returns the value of the message ouput log Level for this instance.
	 * Mostly used only for adjusting the output of the ant-logger().
	 * A switch statement is used, so the Project 'XXX'.MSG_'YYY' values
	 * should not change, else this class needs to be adjusted.
	 * 
	 * @return The message oiutput log level value, as an int
	 * @see org.apache.tools.ant.Project
	 */
	public int getMessageOutputLevel()
	{
		return m_messageOutputLevel;
	}

	/**
	 * Set the message output loglevel value for this instance.
	 * 
	 * @param level The log level value to use, as an int.
	 * 
	 * @see org.apache.tools.ant.Project
	 */
	public void setMessageOutputLevel(int level)
	{
		m_messageOutputLevel = level;
	}
	
	/**
	 * Enable or disable real-time logging hook from ant to our logging system.
	 * 
	 * @param loggingEnabled
	 *          true if you want the full show, false to disable logging output.
	 * @see AntBuildLogger
	 */
	public void setLoggingEnabled(boolean loggingEnabled)
	{
		//Disable prior listener setup.
		if (m_buildListener != null)
		{
			// Removing the earlier listener first means at most one AntBuildLogger of this
			// instance is attached. Without it, repeated calls would log every message twice.
			getProject().removeBuildListener(m_buildListener);
		}
		
		//Create and install new listener if we shall enable logging.
		if (loggingEnabled)
		{
			// The logger reads the level from this Ant instance on every message, so later
			// setMessageOutputLevel calls take effect at once.
			m_buildListener = new AntBuildLogger(this);
			getProject().addBuildListener(m_buildListener);
		}
	}



	//********************************************************************************
	//* Group: Public methods
	//********************************************************************************

	/**
	 * Returns the Ant project instance, to provide subclass access.
	 * @return {@link Project} instance used by this helper class.
	 */
	public Project getProject()
	{
		return m_project;
	}

	/**
	 * Initialize an Ant task, bind it with the AntHelper project instance.
	 * @return task with project instance.
	 */
	private <T extends Task> T initTask(T task)
	{	
		//Bind the task to our project and name it after its class.
		task.setProject(m_project);
		// Uses the simple class name, e.g. "Copy" or "GarrimexExec", which AntBuildLogger prints as
		// "[Copy:INFO] ...".
		task.setTaskName(task.getClass().getSimpleName());
		task.setTaskType(task.getClass().getSimpleName());
		return task;
	}

	/**
	 * Call the Ant make-directory action.
	 * 
	 * @param dir directory to create.
	 */	
	public void mkdir(File dir)
	{
		// Unlike the init* methods, this runs the task immediately.
		Mkdir mkdir = initTask(new Mkdir());
		mkdir.setDir(dir);
		mkdir.execute();
	}
	
	/**
	 * Make an Ant Copy instance, and return it for further initialization.
	 * @return copy instance.
	 */
	public Copy initCopy()
	{
		Copy copy = initTask(new Copy());
		copy.setVerbose(isVerbose());
		copy.setFiltering(false); // don't do any filtering
		copy.setPreserveLastModified(true);
		// Overwrites targets even when they are newer than the source.
		copy.setOverwrite(true);
		copy.setIncludeEmptyDirs(true);
		copy.setFailOnError(true);
		return copy;
	}

	/**
	 * Rename a single file quick method.
	 * 
	 * @param fromFile file to rename
	 * @param toFile renamed file
	 */
	public void rename(File fromFile, File toFile)
	{
		// Inherits the initMove settings, so an existing toFile is overwritten and failures throw.
		Move move = initMove();
		move.setFile(fromFile);
		move.setTofile(toFile);
		move.execute();
	}
	
	/**
	 * Make an Ant Move instance, and return it for further initialization.
	 * @return move instance.
	 */
	public Move initMove()
	{
		Move move = initTask(new Move());
		move.setVerbose(isVerbose());
		move.setFiltering(false);
		move.setPreserveLastModified(true);
		move.setOverwrite(true);
		move.setIncludeEmptyDirs(true);
		move.setFailOnError(true);
		return move;
	}


	public Delete initDelete()
	{
		Delete delete = initTask(new Delete());
		delete.setVerbose(isVerbose());
		delete.setFailOnError(true);
		delete.setIncludeEmptyDirs(true);
		return delete;
	}

	
	public Jar initJar(File destFile)
	{
		Jar jar = initTask(new Jar());
		jar.setDestFile(destFile);
		// PRESERVE is one shared static instance, so every jar built here keeps the first of any
		// duplicate entries.
		jar.setDuplicate(Duplicate.PRESERVE);
		return jar;
	}
	
	public SignJar initSignJar(File unsignedJar)
	{
		SignJar signJar = initTask(new SignJar());
		signJar.setJar(unsignedJar);
		return signJar;
	}
	
	public Zip initZip(File destFile)
	{
		Zip zip = initTask(new Zip());
		zip.setDestFile(destFile);
		// A separate instance with the same "preserve" mode, not the shared Duplicate.PRESERVE.
		Zip.Duplicate duplicate = new Zip.Duplicate();
		duplicate.setValue("preserve");
		zip.setDuplicate(duplicate);
		return zip;
	}
	
	public Expand initExpand(File src)
	{
		Expand expand = initTask(new Expand());
		expand.setSrc(src);
		// An archive with no entries makes execute fail instead of silently extracting nothing.
		expand.setFailOnEmptyArchive(true);
		expand.setOverwrite(true);
		return expand;
	}
	
	public Java initJava(File workDir)
	{
		Java java = initTask(new Java());
		java.setDir(workDir);
		java.setFailonerror(true);
		// Ant applies the working directory and maxmemory only to a forked JVM, so fork must stay
		// on for them to work.
		java.setFork(true);
		// Heap limit of the forked JVM.
		java.setMaxmemory("256m");
		return java;
	}
	
	/**
	 * Initialize an Ant Exec task instance. Ant Exec is the task of executing
	 * processes and waiting for them. This will serve most of our needs. If
	 * we need to spawn processes, we can use another instance.
	 * 
	 * @param workDir working directory.
	 * @param timeout process execution timeout.
	 * @return exec instance.
	 */
	public GarrimexExec initExec(File workDir, Long timeout)
	{
		//Create and initialize operation instance.
		GarrimexExec execTask = new GarrimexExec();
		// The caller still sets the executable and arguments, then calls execute.
		initTask(execTask);

		//Substitute modes of operation less suited for the Garrimex project.
		execTask.setProcessOutput(null, true, false);
		execTask.setProcessError(null, true, false);

		//Set the working directory for the new process.
		execTask.setDir(workDir);
		//Set execution timeout.
		execTask.setTimeout(timeout);
		//Only allow non spawning operation instances.
		execTask.setSpawn(false);
		//Fail if the process cannot be launched
		execTask.setFailIfExecutionFails(true);
		//Fail if the exit code is nonzero
		execTask.setFailonerror(true);
		
		//Done.
		return execTask;
	}
	
	/**
	 * Initialize an Ant Exec instance configured for process spawning.
	 * The launched process is not waited for.
	 * 
	 * @param workDir the working directory
	 * @return exec instance.
	 */
	public ExecTask initExecWithSpawn(File workDir)
	{
		//Create and initialize operation instance.
		ExecTask execTask = new ExecTask();
		// This is a plain ExecTask, so the spawned process gets none of the GarrimexExec output
		// routing, recording or tagging.
		initTask(execTask);
		
		//Set the working directory for the new process.
		execTask.setDir(workDir);
		//Do not wait for the process.
		execTask.setSpawn(true);
		
		//Done.
		return execTask;
	}
	
	/**
	 * Initialize an Ant {@link FileSet} task instance.
	 * @param dir root directory of the fileSet
	 * @return fileSet instance.
	 */
	public FileSet initFileSet(File dir)
	{
		//Create and intialize a FileSet instance.
		FileSet fileSet = new FileSet();
		fileSet.setProject(m_project);
		fileSet.setDir(dir);
		return fileSet;
	}

	/**
	 * Initialize an Ant {@link FileSet} task instance for single file usage.
	 * @param file the single file of the fileSet
	 * @return fileSet instance.
	 */
	public FileSet initSingleFileSet(File file)
	{
		//Create and intialize a FileSet instance.
		FileSet fileSet = new FileSet();
		fileSet.setProject(m_project);
		// Ant turns a single file into the parent directory plus an include of just that file
		// name.
		fileSet.setFile(file);
		return fileSet;
	}

	/**
	 * Initialize an Ant {@link ZipFileSet} task instance.
	 * @param dir root directory of the fileSet
	 * @return fileSet instance.
	 */
	public ZipFileSet initDirZipFileSet(File dir)
	{
		//Create and intialize a FileSet instance.
		ZipFileSet zipFileSet = new ZipFileSet();
		zipFileSet.setProject(m_project);
		zipFileSet.setDir(dir);
		return zipFileSet;
	}
	
	/**
	 * Initialize an Ant {@link ZipFileSet} task instance for a single source file.
	 * @param srcZipFile source archive of the fileSet
	 * @param excludeJarSigningEntries true to exclude jar signing entries
	 * @return fileSet instance.
	 */
	public ZipFileSet initSrcZipFileSet(File srcZipFile, boolean excludeJarSigningEntries)
	{
		//Create and intialize a FileSet instance.
		ZipFileSet zipFileSet = new ZipFileSet();
		zipFileSet.setProject(m_project);
		zipFileSet.setSrc(srcZipFile);
		
		//Duplicate Jar signing entries may occur when signed jars participate
		//in the creation work of a new jar. Thereby, the authenticty of the
		//signed jars is corrupted, hence the whole merged jar is considered
		//corrupt.
		//
		//For updating jars, the signing needs to be reperformed in order to 
		//allow the final result to be trusted.
		if (excludeJarSigningEntries)
		{
			// The patterns match only files directly inside META-INF, e.g. "META-INF/MYKEY.SF".
			// The manifest itself is kept.
			zipFileSet.createExclude().setName("META-INF/*.SF");
			zipFileSet.createExclude().setName("META-INF/*.RSA");
			zipFileSet.createExclude().setName("META-INF/*.DSA");
		}

		//Done
		return zipFileSet;
	}

}
