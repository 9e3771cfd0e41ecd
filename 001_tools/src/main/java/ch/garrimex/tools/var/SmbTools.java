/*
 * Lists the entries of the temp share on the local host through jcifs and logs them as an array
 * string.
 */
package ch.garrimex.tools.var;

import java.util.Arrays;
import java.util.logging.Logger;

import jcifs.smb.SmbFile;

public class SmbTools {
	
	private static final Logger LOGGER = Logger.getLogger(SmbTools.class.getName());

	public static void main(String[] args) throws Exception {
		SmbFile smbFile = new SmbFile("smb://localhost/temp/");
		LOGGER.info(Arrays.toString(smbFile.listFiles()));
	}
}
