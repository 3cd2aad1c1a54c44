/*
 * Reads single bytes, byte counts, lines or a whole stream from a wrapped DataInputStream one byte
 * at a time, collecting results in an internal buffer that write() grows as needed. An input
 * stream must be set by the constructor or setInputStream before any read. Every read method
 * except read() marks the reader as reading; close() clears that flag and drops the buffer.
 */
package com.obretor.toolkit.core.stream;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class BasicStreamReader {
	public BasicStreamReader () {
		buffer = new byte[BUFFER_SIZE];
	}
	
	public BasicStreamReader (InputStream in) {
		buffer = new byte[BUFFER_SIZE];
		inputStream = new DataInputStream(in);
	}
	
	public void setInputStream(InputStream in) {
		inputStream = new DataInputStream(in);		
	}

	public int read() throws IOException {
		return this.inputStream.read();
	}
	
	public byte[] readBytes(int count) throws IOException {
		int b, i = 0;
		
		// Fewer than count bytes come back if the stream ends first; a count of 0 returns an empty
		// array.
		this.buffer = new byte[1];
		isReading = true;
		
		for (; i < count; i++) {
			b = this.inputStream.read();
			if (b == -1)
				return Arrays.copyOf(this.buffer, i);
			this.write(i, b);
		}
		
		return Arrays.copyOf(this.buffer, i);
	}
	
	public int readBytes(byte []buffer) throws IOException {
		int b, i = 0;
		int bufferlen = buffer.length;
		
		isReading = true;
		
		// Stops at EOF or once the caller's array is full and returns the byte count, which is 0
		// at immediate EOF.
		while (true) {
			b = this.inputStream.read();
			if (b == -1) {
				break;
			}
			
			buffer[i++] = (byte)b;
			
			if (i == bufferlen) {
				break;
			}
		}
		
		return i;
	}
	
	public byte[] readAll() throws IOException {
		int b, i = 0;
		
		this.buffer = new byte[BUFFER_SIZE];
		isReading = true;
		
		while(true) {
			b = this.inputStream.read();
			if (b == -1)
				break;
			
			this.write(i, b);
			i++;
		}
		
		return Arrays.copyOf(this.buffer, i);
	}
	
	/**
	 * The returned line keeps its trailing '\n' and is decoded as UTF-8; null means EOF before any
	 * byte, while a final unterminated line is returned as it is.
	 */
	public String readLine() throws IOException {
		int i = 0, b;
		
		this.buffer = new byte[BUFFER_SIZE];
		isReading = true;
		
		while(true) {
			b = this.inputStream.read();
			if (b == -1)
				break;
			
			if (b == '\n') {
				this.write(i, b);
				return new String(this.buffer, 0, i+1, "UTF-8");
			}
			
			this.write(i, b);
			i++;
		}
		
		if (i == 0) {
			return null;
		}
		
		return new String(this.buffer, 0, i, "UTF-8");
	}
	
	/**
	 * A line longer than the array is split and its rest stays in the stream for the next call;
	 * the returned count includes the '\n' when one was read.
	 */
	public int readLineBytes(byte []buffer) throws IOException {
		int i = 0, b;
		int bufferlen = buffer.length;
		
		isReading = true;
		
		while(true) {
			b = this.inputStream.read();
			if (b == -1)
				break;
			
			if (b == '\n') {
				buffer[i++] = (byte)b;
				break;
			}
			
			buffer[i++] = (byte)b;
			
			if (i == bufferlen) {
				break;
			}
		}
		
		return i;
	}
	
	protected void write(int pos, int val) {
		int len = buffer.length;
		int target_len = pos + 1;
		
		if (target_len > len) {
			
			// grow to the exact length needed, so readBytes() returns a buffer of the read size
			int add_len = len << 1;
			if (add_len > target_len) {
				add_len = target_len;
			}
			
			this.buffer = Arrays.copyOf(this.buffer, add_len);
		}
		this.buffer[pos] = (byte)val;
	}
	
	public void close() {
		try {
			this.inputStream.close();
		} catch (Exception e) {
		} finally {
			isReading = false;
			this.buffer = null;
		}
	}
	
	public boolean isReading() {
		return isReading;
	}
	
	public void setReading(boolean isReading) {
		this.isReading = isReading;
	}
	
	private boolean isReading;
	
	final protected int BUFFER_SIZE = 1024;
	protected byte []buffer;
	
	protected DataInputStream inputStream;
}
