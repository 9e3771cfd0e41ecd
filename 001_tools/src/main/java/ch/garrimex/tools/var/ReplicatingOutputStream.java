/*
 * Fans every write, flush and close out to the replica streams registered with addReplica, in the
 * order they were added; with no replicas, written data is discarded.
 */
package ch.garrimex.tools.var;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/*
 * An output stream that replicates what is written to it
 * to between zero, one or more other replica output streams.
 */
public class ReplicatingOutputStream extends OutputStream {
	
	private static final Logger LOGGER = Logger.getLogger(ReplicatingOutputStream.class.getName());

	private List<OutputStream> m_replicas = new ArrayList<OutputStream>();
	
	public void addReplica(OutputStream replica) {
		m_replicas.add(replica);
	}
	
	@Override
	public void write(int b) throws IOException {
		// An exception from one replica ends the loop, so replicas after it miss this write.
		for (OutputStream replica : m_replicas) {
			replica.write(b);
		}
	}

	@Override
	public void write(byte[] b) throws IOException {
		for (OutputStream replica : m_replicas) {
			replica.write(b);
		}
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		for (OutputStream replica : m_replicas) {
			replica.write(b, off, len);
		}
	}

	@Override
	public void flush() throws IOException {
		for (OutputStream replica : m_replicas) {
			replica.flush();
		}
	}

	@Override
	public void close() throws IOException {
		// tryClose logs a failing close, so the remaining replicas are still closed and close
		// itself throws nothing.
		for (OutputStream replica : m_replicas) {
			IoTools.tryClose(replica);
		}
	}
}
