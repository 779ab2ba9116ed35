/*
 * Wraps an InputStream so that, when Decoder.enabled is set, bytes from bulk reads go through
 * Decoder.decodeNative together with their offset in the stream. position tracks that offset
 * across reads, skips and resets, so each buffer is decoded against where it sits in the stream.
 */
package app.io;

import app.tool.decode.Decoder;

import java.io.IOException;
import java.io.InputStream;

public final class DecodingInputStream extends InputStream
	{
		public long position = 0L;

		public volatile InputStream source;

		/**
		 * The decoder gets the position from before this read. If it throws, the error is printed
		 * and the bytes are returned as read.
		 */
		public final int read(byte[] buffer, int offset, int length) throws IOException
		{
			int i = this.source.read(buffer, offset, length);
			long l = this.position;
			try
			{
				if (Decoder.enabled)
				{
					Decoder.decodeNative(buffer, offset, length, l);
				}
			}
			catch (Throwable localThrowable)
			{
				localThrowable.printStackTrace();
			}

			if (i != -1)
				this.position += i;
			return i;
		}

		public DecodingInputStream(InputStream source)
		{
			this.source = source;
		}

		public final int available() throws IOException
		{
			return this.source.available();
		}

		public final void close() throws IOException
		{
			this.source.close();
		}

		public final synchronized void mark(int readLimit)
		{
			this.source.mark(readLimit);
		}

		public final boolean markSupported()
		{
			return this.source.markSupported();
		}

		public final int read() throws IOException
		{
			return this.source.read();
		}

		public final int read(byte[] buffer) throws IOException
		{
			return read(buffer, 0, buffer.length);
		}

		public final synchronized void reset() throws IOException
		{
			this.source.reset();
			this.position = 0L;
		}

		public final long skip(long count) throws IOException
		{
			// The count actually skipped is added, not the count asked for, so later offsets still
			// match the stream.
			count = this.source.skip(count);
			this.position += count;
			return count;
		}

	}
