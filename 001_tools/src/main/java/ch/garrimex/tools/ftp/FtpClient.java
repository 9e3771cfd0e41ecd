/*
 * Runs single FTP operations against one server: uploading or downloading a file, uploading or
 * deleting a directory tree, listing, deleting a file and moving one, with an FTP library's
 * FileTransferClient doing the protocol work. The instance keeps only host, user name and
 * password. Every public operation builds a fresh binary-mode client from them, connects, changes
 * into the remote directory with a leading slash added, does its work and disconnects in finally.
 * The recursive tree helpers share the connection's current remote directory: they step into each
 * subdirectory and back to its parent, so each step relies on the previous one leaving the
 * directory where it found it.
 */
package ch.garrimex.tools.ftp;

import ch.garrimex.tools.var.StringTools;

import com.enterprisedt.net.ftp.EventListener;
import com.enterprisedt.net.ftp.FTPException;
import com.enterprisedt.net.ftp.FTPFile;
import com.enterprisedt.net.ftp.FTPTransferType;
import com.enterprisedt.net.ftp.FileTransferClient;
import com.enterprisedt.net.ftp.WriteMode;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FtpClient {
    private static final Logger LOGGER = Logger.getLogger(FtpClient.class.getName());
    
    private String m_host;
    private String m_username;
    private String m_password;
    
    /**
     * The fields are set before the check, but a failed check throws, so no instance exists with
     * any of the three empty as StringTools.isEmpty judges it.
     */
    public FtpClient(String host, String username, String password) throws Exception {
        m_host = host;
        m_username = username;
        m_password = password;
        if (StringTools.isEmpty(host) || StringTools.isEmpty(username) || StringTools.isEmpty(password)) {
            throw new Exception("host, username and/or password are empty");
        }
    }
    
	public String getHost() {
		return m_host;
	}
	
	public String getUsername() {
		return m_username;
	}
	
	public String getPassword() {
		return m_password;
	}
	
	/**
	 * Only configures the client; the caller connects it. Binary type sends file bytes unchanged.
	 */
	private FileTransferClient initFileTransferClient() throws Exception {
		FileTransferClient fileTransferClient = new FileTransferClient();        		
		fileTransferClient.setRemoteHost(getHost());
		fileTransferClient.setUserName(getUsername());
		fileTransferClient.setPassword(getPassword());
		fileTransferClient.setContentType(FTPTransferType.BINARY);
        return fileTransferClient;
	}

    /**
     * An existing remote file with that name is overwritten.
     */
    public void uploadFile(File localFile, String remoteDirectory, String remoteFileName, EventListener eventListener) throws Exception {
    	LOGGER.info("uploading '" + getFullPath(remoteDirectory, remoteFileName) + "'..."); 
    	FileTransferClient fileTransferClient = null;
    	try {
    		fileTransferClient = initFileTransferClient();
    		fileTransferClient.setEventListener(eventListener);
			fileTransferClient.connect();
    		fileTransferClient.changeDirectory(ensureBeginningForwardSlash(remoteDirectory));
    		fileTransferClient.uploadFile(localFile.getAbsolutePath(), remoteFileName, WriteMode.OVERWRITE);
		} finally {
			disconnectSafely(fileTransferClient);
		}
    }
    
    public void uploadDirectory(File localDirectory, String remoteDirectory, boolean includeRoot, EventListener eventListener) throws Exception {
     	FileTransferClient fileTransferClient = null;
    	try {
    		fileTransferClient = initFileTransferClient();
    		fileTransferClient.setEventListener(eventListener);
			fileTransferClient.connect();
    		fileTransferClient.changeDirectory(ensureBeginningForwardSlash(remoteDirectory));
    		if (includeRoot) {
    			createDirectoryIfMissing(fileTransferClient, localDirectory.getName());
    			fileTransferClient.changeDirectory(localDirectory.getName());
    		}
    		uploadDirectory0(fileTransferClient, localDirectory);
		} finally {
			disconnectSafely(fileTransferClient);
		}
    }
    
    /**
     * Goes depth first, returning to the parent after each subdirectory so that the next sibling
     * is uploaded into the right remote folder.
     */
    private void uploadDirectory0(FileTransferClient fileTransferClient, File localDirectory) throws Exception {
    	LOGGER.info("uploading '" + localDirectory + "'..."); 
    	for (File child : localDirectory.listFiles()) {
    		if (child.isDirectory()) {
    			createDirectoryIfMissing(fileTransferClient, child.getName());
    			fileTransferClient.changeDirectory(child.getName());
    			uploadDirectory0(fileTransferClient, child);
    			fileTransferClient.changeToParentDirectory();
    		} else {
    	    	LOGGER.info("uploading '" + child + "'..."); 
        		// No write mode is passed here, so the library's default applies to files inside
        		// the tree.
        		fileTransferClient.uploadFile(child.getAbsolutePath(), child.getName());
    		}
    	}
    }
    
    /**
     * An existing remote folder is used as it is, so a directory can be uploaded again; if the
     * folder cannot be made, the change into it that follows fails.
     */
    private void createDirectoryIfMissing(FileTransferClient fileTransferClient, String directory) throws Exception {
    	try {
    		fileTransferClient.createDirectory(directory);
    	} catch (FTPException e) {
    		// the folder exists, or changeDirectory reports why it cannot be used
    	}
    }

    /**
     * The local file is overwritten if it exists.
     */
    public void downloadFile(String remoteDirectory, String remoteFileName, File localFile, EventListener eventListener) throws Exception {
    	LOGGER.info("downloading '" + getFullPath(remoteDirectory, remoteFileName) + "' to '" + localFile.getAbsolutePath() + "'..."); 
    	FileTransferClient fileTransferClient = null;
    	try {
    		fileTransferClient = initFileTransferClient();
    		fileTransferClient.setEventListener(eventListener);
			fileTransferClient.connect();
    		fileTransferClient.changeDirectory(ensureBeginningForwardSlash(remoteDirectory));
    		fileTransferClient.downloadFile(localFile.getAbsolutePath(), remoteFileName, WriteMode.OVERWRITE);
		} finally {
			disconnectSafely(fileTransferClient);
		}
    }
    
    /**
     * The array is read while connected; the finally block then closes the connection before the
     * caller receives it.
     */
    public FTPFile[] directoryList(String remoteDirectory) throws Exception {
    	LOGGER.info("directory list for 'ftp://" + getHost() + ensureBeginningForwardSlash(remoteDirectory) + "'");
    	FileTransferClient fileTransferClient = null;
    	try {
    		fileTransferClient = initFileTransferClient();
			fileTransferClient.connect();
			fileTransferClient.changeDirectory(ensureBeginningForwardSlash(remoteDirectory));
			FTPFile[] files = fileTransferClient.directoryList();
			return files;
		} finally {
			disconnectSafely(fileTransferClient);
		}
    }
    
    public void deleteFile(String remoteDirectory, String remoteFileName) throws Exception {
    	LOGGER.info("deleting '" + getFullPath(remoteDirectory, remoteFileName) + "'");
    	FileTransferClient fileTransferClient = null;
    	try {
    		fileTransferClient = initFileTransferClient();
    		fileTransferClient.connect();
    		fileTransferClient.changeDirectory(ensureBeginningForwardSlash(remoteDirectory));
    		fileTransferClient.deleteFile(remoteFileName);
    	} finally {
    		disconnectSafely(fileTransferClient);
    	}
    }

    /**
     * Empties the root directory of the configured account and keeps the root itself, since
     * includeRoot is false.
     */
    public static void main(String[] args) throws Exception {
    	FtpClient ftpClient = new FtpClient("ftp.host.example", "<USERNAME>", "<PASSWORD>");
    	ftpClient.deleteDirectory("/", false);
    }
    
    /**
     * Contents go first so that the directory is empty when it is removed. With includeRoot false,
     * only what is inside is deleted.
     */
    public void deleteDirectory(String remoteDirectory, boolean includeRoot) throws Exception {
    	LOGGER.info("deleting '" + getFullPath(remoteDirectory, null) + "'");
    	FileTransferClient fileTransferClient = null;
    	try {
    		fileTransferClient = initFileTransferClient();
    		fileTransferClient.connect();
    		remoteDirectory = ensureBeginningForwardSlash(remoteDirectory);
    		fileTransferClient.changeDirectory(remoteDirectory);            
     		deleteDirectory0(fileTransferClient);
    		if (includeRoot) {
    			// A server refuses to remove the directory it stands in, so it is left first.
    			fileTransferClient.changeToParentDirectory();
    			// The absolute path is used because the current directory is now its parent.
    			fileTransferClient.deleteDirectory(remoteDirectory);
    		}
    	} finally {
    		disconnectSafely(fileTransferClient);
    	}
    }
    
    /**
     * Deletes in post-order: a subdirectory is emptied from inside, then left and removed by name
     * from its parent. The listing for a level is read once, before any deletion in it.
     */
    private void deleteDirectory0(FileTransferClient fileTransferClient) throws Exception {
		for (FTPFile file : fileTransferClient.directoryList()) {
			if (file.isDir()) {
				fileTransferClient.changeDirectory(file.getName());
				deleteDirectory0(fileTransferClient);
				fileTransferClient.changeToParentDirectory();
				fileTransferClient.deleteDirectory(file.getName());
			} else {
				fileTransferClient.deleteFile(file.getName());
			}
		}
    }

    /**
     * Uses raw RNFR and RNTO with absolute paths, so no directory change is needed. A trailing
     * slash is cut before joining: directory "docs/" and name "a.txt" give "/docs/a.txt", and an
     * empty directory gives "/a.txt". RNFR must answer 350, meaning the request waits for its
     * target, and RNTO must answer 250, meaning it is done.
     */
    public void moveFile(String remoteFromDirectory, String remoteFromFileName, String remoteToDirectory, String remoteToFileName) throws Exception {
    	LOGGER.info("Moving '" + getFullPath(remoteFromDirectory, remoteFromFileName) + "' to '" + getFullPath(remoteToDirectory, remoteToFileName) + "'...");
    	FileTransferClient fileTransferClient = null;
    	try {
    		fileTransferClient = initFileTransferClient();
    		fileTransferClient.connect();
    		String renameFromCommand = "RNFR " + ensureBeginningForwardSlash(remoteFromDirectory).replaceAll("/$", "") + "/" + remoteFromFileName;
            executeCommand(fileTransferClient, renameFromCommand, "350");
    		String renameToCommand = "RNTO " + ensureBeginningForwardSlash(remoteToDirectory).replaceAll("/$", "") + "/" + remoteToFileName;
            executeCommand(fileTransferClient, renameToCommand, "250");

    	} finally {
    		disconnectSafely(fileTransferClient);
    	}
    }
    
    /**
     * Matches the reply only by prefix, so "350 Ready" passes for "350". On a mismatch the full
     * reply becomes the FTPException message, and the connection stays open for the caller to
     * close.
     */
    public String executeCommand(FileTransferClient fileTransferClient, String command, String expectedReplyCode) throws Exception {
        /* execute command */
		String rawReply = fileTransferClient.executeCommand(command);
		/* throw exception if expected reply code does not match */
		if (!rawReply.startsWith(expectedReplyCode)) {
			throw new FTPException(rawReply);
		}
		return rawReply;
    }
    
    /**
     * Null stands for a client that was never created. Errors are only logged so that a failing
     * disconnect in a finally block does not replace the exception the operation threw.
     */
    public void disconnectSafely(FileTransferClient fileTransferClient) {
		if (fileTransferClient != null) {
			try {
				fileTransferClient.disconnect();
			} catch (Throwable t) {
				LOGGER.log(Level.WARNING, "failed to close FTP connection: " + t);
			}
		}
    }
    
    /**
     * A path that StringTools.isEmpty flags becomes "/", and "data" becomes "/data"; a trailing
     * slash is kept.
     */
    private String ensureBeginningForwardSlash(String path) {
		if (StringTools.isEmpty(path)) {
			path = "/";
		}
		if (!path.startsWith("/")) {
			path = "/" + path;
		}
		return path;
    }
    
    private String getFullPath(String remoteDirectory, String remoteFileName) {
    	String dir = ensureBeginningForwardSlash(remoteDirectory);
    	String fullPath = "ftp://" + getHost() + dir;
    	if (remoteFileName != null) {
    		if (!dir.equals("/")) {
    			fullPath += "/";
    		}
    		fullPath += remoteFileName;
    	}
    	return fullPath;
    }
}
