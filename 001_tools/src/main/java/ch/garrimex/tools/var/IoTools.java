package ch.garrimex.tools.var;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.util.logging.Level;
import java.util.logging.Logger;

/*
 * Provides IO tools.
 * 
 */
public class IoTools {
	
	private static final Logger LOGGER = Logger.getLogger(IoTools.class.getName());
	
	/**
	 * Default copy buffer of 65536 bytes, used when no size is given or the given size is out of
	 * range.
	 */
	private static final int DEFAULT_BUFFER_SIZE = 64 * 1024;
	/**
	 * Upper bound of 1048576 bytes. A larger request falls back to the 64 KiB default, not to this
	 * maximum.
	 */
	private static final int MAX_BUFFER_SIZE = 1024 * 1024;

	private IoTools() {
	}

	/*
	 * File names.
	 */  
	
	/*
	 * Gets the java.io.tmpdir directory.
	 */
	public static File getJavaIoTmpDir() {
		// The property value is wrapped as it is. The directory is neither created nor checked for
		// existence.
		String javaIoTmpProperty = System.getProperty("java.io.tmpdir");
		File tmpDir = new File(javaIoTmpProperty);
		return tmpDir;
	}
	
	/*
	 * Returns the lower case file extension for the given file name.
	 * Example: "whatever.Jpeg" -> ".jpeg"
	 */
	public static String getLowerCaseExtension(String filename) {
		// Only the last dot counts and the dot is kept, so "a.tar.GZ" gives ".gz" and "name."
		// gives ".". A null name throws NullPointerException.
		int lastIndexOfDot = filename.lastIndexOf('.');
		if (lastIndexOfDot == -1) {
			return ""; // no extension
		}
		return filename.substring(lastIndexOfDot).toLowerCase();
	}
	
	/*
	 * Streams.
	 */
	
	/*
	 * Connects a source (incoming) stream, with a destination (outgoing) stream,
	 * so that one writes to the other. Closes both streams when done.
	 */
	public static void streamToStream(InputStream srcInputStream, OutputStream dstOutputStream) {
		streamToStream(srcInputStream, dstOutputStream, DEFAULT_BUFFER_SIZE);
	}

	/*
	 * Connects a source (incoming) stream, with a destination (outgoing) stream,
	 * so that one writes to the other with the given buffer size. Closes both
	 * streams when done. Falls back to the default buffer size if the given
	 * size is not positive or larger than the maximum buffer size.
	 */
	public static void streamToStream(InputStream srcInputStream, OutputStream dstOutputStream, int bufferSize) {
		try {
			// Both bad cases end up at the default rather than the nearest bound. For example, 0
			// and 2097152 both become 65536.
			if (bufferSize <= 0) {
				LOGGER.log(Level.WARNING, "bufferSize " + bufferSize + " <= 0. using default buffer size (" + DEFAULT_BUFFER_SIZE + ")");
				bufferSize = DEFAULT_BUFFER_SIZE;
			}
			if (bufferSize > MAX_BUFFER_SIZE) {
				LOGGER.log(Level.WARNING, "bufferSize " + bufferSize + " > max buffer size (" + MAX_BUFFER_SIZE + "). using default buffer size (" + DEFAULT_BUFFER_SIZE + ")");
				bufferSize = DEFAULT_BUFFER_SIZE;
			}
			byte[] buffer = new byte[bufferSize];
			int numberOfBytesRead;
			// read returns -1 only at end of stream. A read of 0 bytes just loops again and writes
			// nothing.
			while ((numberOfBytesRead = srcInputStream.read(buffer)) >= 0) {
				dstOutputStream.write(buffer, 0, numberOfBytesRead);
			}
			// Flushed inside the try, so a flush failure is wrapped like a read or write failure
			// instead of being lost in close.
			dstOutputStream.flush();
		} catch (IOException e) {
			throw new RuntimeException("streamToStream failed", e);
		} finally {
			// Both streams are closed on success and on failure, and close errors are only logged.
			// Callers must not use either stream after this call.
			tryClose(srcInputStream);
			tryClose(dstOutputStream);
		}
	}
	
	public static byte[] streamToBytes(InputStream srcInputStream) {
		// Holds the whole stream in memory. The source is closed by streamToStream.
		ByteArrayOutputStream tmpByteArrayOutputStream = new ByteArrayOutputStream();
		streamToStream(srcInputStream, tmpByteArrayOutputStream);
		byte[] dstBytes = tmpByteArrayOutputStream.toByteArray();
		return dstBytes;
	}
	
	public static String streamToString(InputStream srcInputStream, Charset charset) {
		byte[] tmpBytes = streamToBytes(srcInputStream);
		// A null charset decodes with the platform default.
		String dstString = bytesToString(tmpBytes, charset);
		return dstString;
	}

	/*
	 * Copies the given input stream to the given output file.
	 * Closes the input stream when done.
	 */
	public static void streamToFile(InputStream srcInputStream, File dstFile) {
		try {
			// The new stream is handed to streamToStream, which closes it. An existing file is
			// overwritten.
			FileOutputStream dstFileOutputStream = new FileOutputStream(dstFile);
			streamToStream(srcInputStream, dstFileOutputStream);
		} catch (IOException e) {
			// also closes the input when the file could not be opened
			tryClose(srcInputStream);
			throw new RuntimeException("streamToFile failed", e);
		}
	}

	/*
	 * Bytes.
	 */
	
	/*
	 * Copies the given source bytes to the given destination output stream.
	 * Closes the output stream when done.
	 */
	public static void bytesToStream(byte[] srcBytes, OutputStream dstOutputStream) {
		try {
			// The whole array goes out in one call. The stream is closed even when writing fails.
			dstOutputStream.write(srcBytes);
			dstOutputStream.flush();
		} catch (IOException e) {
			throw new RuntimeException("bytesToStream failed", e);
		} finally {
			tryClose(dstOutputStream);
		}
	}

	/*
	 * Converts the given bytes to a string.
	 */
	public static String bytesToString(byte[] srcBytes, Charset charset) {
		String dstString;
		// Without a charset the platform default is used, so the result can differ between
		// machines.
		if (charset == null) {
			dstString = new String(srcBytes);
		} else {
			dstString = new String(srcBytes, charset);
		}
		return dstString;
	}

	/*
	 * Copies the given source bytes to the given destination file.
	 */
	public static void bytesToFile(byte[] srcBytes, File dstFile) throws IOException {
		// Creates or truncates the file. bytesToStream owns the stream from here and closes it.
		FileOutputStream dstFileOutputStream = new FileOutputStream(dstFile);
		bytesToStream(srcBytes, dstFileOutputStream);
	}

	/*
	 * Strings.
	 */

	/*
	 * Writes the given string to the given stream.
	 */
	public static void stringToStream(String srcString, OutputStream dstOutputStream, Charset charset) throws IOException {
		byte[] tmpBytes = stringToBytes(srcString, charset);
		bytesToStream(tmpBytes, dstOutputStream);
	}

	/*
	 * Converts the given string to bytes.
	 */
	public static byte[] stringToBytes(String srcString, Charset charset) throws UnsupportedEncodingException {
		byte[] dstBytes;
		if (charset == null) {
			// getBytes() without an argument encodes with the platform default charset.
			dstBytes = srcString.getBytes();
		} else {
			dstBytes = srcString.getBytes(charset);
		}
		return dstBytes;
	}

	/*
	 * Writes the given string to the given file.
	 */
	public static void stringToFile(String srcString, File dstFile, Charset charset) throws IOException {
		byte[] tmpBytes = stringToBytes(srcString, charset);
		bytesToFile(tmpBytes, dstFile);
	}

	/*
	 * Files.
	 */
	
	/*
	 * Reads the given file into bytes.
	 */
	public static byte[] fileToBytes(File srcFile) throws IOException {
		FileInputStream srcFileInputStream = null;
		try {
			// The length is cast to int, so the file must be smaller than 2^31 bytes to fit the
			// array.
			int fileSize = (int) srcFile.length();
			byte[] dstBytes = new byte[fileSize];
			srcFileInputStream = new FileInputStream(srcFile);
			// Loops because a single read may deliver fewer bytes than requested; a file that
			// shrank meanwhile ends early.
			for (int read = 0, count = 0; read < fileSize; read += count)
				if ((count = srcFileInputStream.read(dstBytes, read, fileSize - read)) < 0)
					throw new EOFException("file shrank while reading: " + srcFile);
			return dstBytes;
		} finally {
			// Closed whether reading succeeded or threw.
			tryClose(srcFileInputStream);
		}
	}

	/*
	 * Converts the given file to a string.
	 */
	public static String fileToString(File srcFile, Charset charset) throws IOException {
		byte[] tmpBytes = fileToBytes(srcFile);
		String dstString = bytesToString(tmpBytes, charset);
		return dstString;
	}

	public static void fileToStream(File srcFile, OutputStream dstOutputStream) throws IOException {
		FileInputStream srcFileInputStream = null;
		try {
			srcFileInputStream = new FileInputStream(srcFile);
			// streamToStream closes both streams itself. The finally block also closes
			// dstOutputStream when the file cannot be opened.
			streamToStream(srcFileInputStream, dstOutputStream, DEFAULT_BUFFER_SIZE);
		} finally {
			tryClose(srcFileInputStream);
			tryClose(dstOutputStream);
		}
	}
	
	public static void fileToFile(File srcFile, File dstFile) throws IOException {
		FileInputStream srcFileInputStream = null;
		FileOutputStream dstFileOutputStream = null;
		try {
			srcFileInputStream = new FileInputStream(srcFile);
			// If this open fails, the finally block still closes the input stream opened above.
			dstFileOutputStream = new FileOutputStream(dstFile);
			streamToStream(srcFileInputStream, dstFileOutputStream, DEFAULT_BUFFER_SIZE);
		} finally {
			tryClose(srcFileInputStream);
			tryClose(dstFileOutputStream);
		}		
	}

	/*
	 * Close methods.
	 */
	
	public static void tryClose(InputStream inputStream) {
		// Null is accepted so this can be called from finally blocks whose streams were never
		// opened.
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (Throwable t) {
				LOGGER.log(Level.WARNING, "failed to close input stream. " + t);
			}
		}
	}

	public static void tryClose(OutputStream outputStream) {
		if (outputStream != null) {
			try {
				outputStream.close();
			} catch (Throwable t) {
				LOGGER.log(Level.WARNING, "failed to close output stream. " + t);
			}
		}
	}

	public static void tryClose(Connection sqlConnection) {
		try {
			// Already closed connections are skipped. An exception from isClosed is logged the
			// same way.
			if (sqlConnection != null && !sqlConnection.isClosed()) {
				sqlConnection.close();
			}
		} catch (Throwable t) {
			LOGGER.log(Level.WARNING, "failed to close sql connection. " + t);
		}
	}

	public static void tryClose(HttpURLConnection httpUrlConnection) {
		if (httpUrlConnection != null) {
			try {
				// HttpURLConnection has no close, so disconnect is its release call.
				httpUrlConnection.disconnect();
			} catch (Throwable t) {
				LOGGER.log(Level.WARNING, "failed to disconnect http url connection. " + t);
			}
		}
	}

	/*
	 * Delete methods.
	 */
	
	/*
	 * Deletes the given file. If the delete failed, throws
	 * an exception.
	 */
	@Deprecated // use tryDeleteFile instead
	public static void deleteFile(File file) throws Exception {
		if (file.exists()) {
			boolean deleteSuccessful = file.delete();
			if (!deleteSuccessful) {
				throw new Exception("delete method returned false (unknown reason), file: '" + file.getAbsolutePath() + "'");
			}
		}
	}
	
	/*
	 * Deletes the given file, useful for finally blocks to delete
	 * temporary files. Does not throw an exception if things go wrong,
	 * only logs the problem.
	 */
	public static void tryDeleteFile(File file) {
		try {
			// A null or missing file is a no-op. A false result from delete is logged, not thrown.
			if (file != null && file.exists()) {
				boolean successful = file.delete();
				if (!successful) {
					LOGGER.log(Level.WARNING, "failed to delete file '" + file + "' (delete method returned false)");
				}
			}			
		} catch (Throwable t) {
			LOGGER.log(Level.WARNING, "failed to delete file '" + file + "'", t);
		}
	}

	/*
	 * Throwables.
	 */
	
	/*
	 * Re-throws the given throwable.
	 * If it is a runtime exception, throws it as is.
	 * If it is not a runtime exception, wraps it and throws it.
	 */
	public static void rethrowAsRuntimeException(Throwable t) {
		// Runtime exceptions keep their identity. Checked exceptions and Errors are wrapped with
		// the original as cause. The method never returns normally.
		if (t instanceof RuntimeException) {
			throw (RuntimeException) t;
		}
		throw new RuntimeException(t);
	}
}
