/*
 * Source that reads ahead in a BufferedSource's buffer without consuming it, copying bytes from a
 * private position onward. The head segment and offset seen at creation are kept so that a later
 * read by upstream invalidates the peek.
 */
package unnamed;

import okio.BufferedSource;
import okio.Segment;
import okio.Source;
import okio.Timeout;

public final class PeekSource implements Source {
	public final BufferedSource upstream;
	public final okio.Buffer buffer;

	public Segment expectedSegment;
	public int expectedOffset;

	public boolean closed;
	public long position;

	public PeekSource(BufferedSource upstream) {
		this.upstream = upstream;
		this.buffer = upstream.getBuffer();
		this.expectedSegment = buffer.head;
		this.expectedOffset = expectedSegment != null ? expectedSegment.pos : -1;
	}

	@Override
	public final long read(okio.Buffer sink, long byteCount) throws java.io.IOException {
		if (byteCount < 0) {
			CoroutinesUtils.logError(ErrorReporter.format(byteCount, "byteCount < 0: "));
			// A negative count is logged and treated as nothing read.
			return 0L;
		}

		if (!closed) {
			Segment currentHead = buffer.head;
			// A different head segment or read position means upstream was read since the
			// snapshot, so the peeked offsets no longer line up and nothing is returned.
			if (expectedSegment != null && (expectedSegment != currentHead || expectedOffset != currentHead.pos)) {
				CoroutinesUtils.log("Peek source is invalid because upstream source was used");
				return 0L;
			}

			if (byteCount == 0L) return 0L;

			long requiredPosition = this.position + 1L;
			// Requests one byte past what was already peeked; -1 means upstream is exhausted.
			if (!upstream.request(requiredPosition)) return -1L;

			// When the buffer was empty at creation, the first head that appears becomes the
			// snapshot for later checks.
			if (expectedSegment == null && (currentHead = buffer.head) != null) {
				this.expectedSegment = currentHead;
				this.expectedOffset = currentHead.pos;
			}

			long availableBytes = byteCount;
			long bufferSize = buffer.size();
			long remaining = bufferSize - this.position;

			// With 10 bytes buffered, position 4 and byteCount 8, only 6 bytes are copied and
			// position becomes 10.
			availableBytes = Math.min(availableBytes, remaining);
			buffer.copyTo(sink, this.position, availableBytes);
			this.position += availableBytes;

			return availableBytes;
		}
		CoroutinesUtils.log("closed");
		return 0L;
	}

	@Override
	public final void close() {
		// Only marks this source closed; upstream is not closed.
		this.closed = true;
	}

	@Override
	public final Timeout timeout() {
		return upstream.timeout();
	}
}
