package ch.garrimex.tools.ant;

import java.util.logging.Logger;

import org.apache.tools.ant.taskdefs.email.EmailTask;

/**
 * Provides preconfigured {@link EmailTask.Encoding} instances for the
 * mail encodings of the Ant email task.
 */
public class Encoding
{
	/**
	 * Class logger.
	 */
	private static final Logger LOGGER = Logger.getLogger(Encoding.class.getName());
	
	
	/**
	 * Automatically detect the appropriate encoding.
	 */
	public static final EmailTask.Encoding AUTO;
	
	/**
	 * Generate a plain text mail.
	 */
	public static final EmailTask.Encoding PLAIN;
	
	/**
	 * Use mime (RFC1521) encoding for the mail body.
	 */
	public static final EmailTask.Encoding MIME;
	
	/**
	 * uuencode the file(s) as body of the mail.
	 */
	public static final EmailTask.Encoding UU;


	//********************************************************************************
	//* Group: Static ctor
	//********************************************************************************

	/**
	 * Initialize static class fields
	 */
	static {
		//As default value
		AUTO = new EmailTask.Encoding();
		// These encodings are shared static instances. Calling setValue on one later changes it
		// for every email task that uses it.
		AUTO.setValue("auto");
		
		//As plain text encoded mail
		PLAIN = new EmailTask.Encoding();
		PLAIN.setValue("plain");
		
		//As MIME (RFC1521) encoded mail
		MIME = new EmailTask.Encoding();
		MIME.setValue("mime");
		
		//As uuencoded mail
		UU = new EmailTask.Encoding();
		// Only Ant's accepted names are valid. An unknown one makes setValue throw while the class
		// is initialized.
		UU.setValue("uu");
	}
}
