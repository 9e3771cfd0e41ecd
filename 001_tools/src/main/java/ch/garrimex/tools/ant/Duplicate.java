package ch.garrimex.tools.ant;

import java.util.logging.Logger;

import org.apache.tools.ant.taskdefs.Zip;

/**
 * Provides preconfigured {@link Zip.Duplicate} instances for the duplicate
 * handling modes of the Ant archive tasks.
 */
public class Duplicate
{
	
	//********************************************************************************
	//* Group: Static variables
	//********************************************************************************
	
	//Our local logger instance
	private static final Logger LOGGER = Logger.getLogger(Duplicate.class.getName());

	/**
	 * Duplicate mode "add".
	 */
	public static final Zip.Duplicate ADD;
	
	/**
	 * Duplicate mode "preserve".
	 */
	public static final Zip.Duplicate PRESERVE;
	
	/**
	 * Duplicate mode "fail".
	 */
	public static final Zip.Duplicate FAIL;
	
	
	
	//********************************************************************************
	//* Group: Static ctor
	//********************************************************************************

	/**
	 * Initializes static variables
	 */
	static {
		//Init add mode object
		ADD = new Zip.Duplicate();
		// These instances are shared by all users. Calling setValue on them later would change the
		// mode for every archive task using them.
		ADD.setValue("add");
		
		//Init preserve mode object
		PRESERVE = new Zip.Duplicate();
		// Ant's "preserve" keeps the first entry of a duplicate path and drops later ones.
		PRESERVE.setValue("preserve");
		
		//Init fail mode object
		FAIL = new Zip.Duplicate();
		// An unknown value would make setValue throw during class initialization, so only Ant's
		// own mode names may be used here.
		FAIL.setValue("fail");
	}

}
