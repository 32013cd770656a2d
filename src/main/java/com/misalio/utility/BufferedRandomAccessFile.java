package com.misalio.utility;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A RandomAccessFile that reads through a buffer of bufferSize bytes, so
 * reading a file byte by byte does not make one system call per byte.
 * seek and getFilePointer work on the position of the next byte read.
 */
public class BufferedRandomAccessFile extends RandomAccessFile {

	private byte[] buffer = null;
	// file offset of buffer[0], bytes held and index of the next byte to read
	private long bufferStart = 0;
	private int bufferCount = 0;
	private int bufferPos = 0;

	public BufferedRandomAccessFile(String name, String mode, int bufferSize) throws IOException {
		super(new File(name), mode);
		buffer = new byte[bufferSize];
	}

	/**
	 * @return the next byte, or -1 at the end of the file
	 */
	public int read() throws IOException {
		if (bufferPos >= bufferCount) {
			bufferStart = super.getFilePointer();
			bufferPos = 0;
			bufferCount = Math.max(super.read(buffer, 0, buffer.length), 0);
			if (bufferCount == 0)
				{ return -1; }
		}
		return buffer[bufferPos++] & 0xff;
	}

	public long getFilePointer() throws IOException {
		return bufferStart + bufferPos;
	}

	public void seek(long pos) throws IOException {
		if (pos >= bufferStart && pos < bufferStart + bufferCount) {
			bufferPos = (int)(pos - bufferStart);
		} else {
			super.seek(pos);
			bufferStart = pos;
			bufferCount = 0;
			bufferPos = 0;
		}
	}
}
