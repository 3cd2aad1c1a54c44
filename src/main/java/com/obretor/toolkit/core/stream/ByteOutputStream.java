/*
 * Writes raw bytes and little-endian integers to a wrapped DataOutputStream while counting every
 * byte written, so size() gives the current offset in the output. clearOffset() restarts the count
 * without touching the stream.
 */
package com.obretor.toolkit.core.stream;

import java.io.DataOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class ByteOutputStream extends FilterOutputStream {
	
	public ByteOutputStream(DataOutputStream out)  {
		super(out);
	}

	/**
	 * Length is checked in characters; characters outside ASCII encode as '?', so exactly 4 bytes
	 * are still written and counted.
	 */
	public void writeFourCC(String fourcc) throws IOException, IllegalArgumentException {
		if (fourcc.length() != 4)
			throw new IllegalArgumentException("FourCC parameter must be 4 bytes long");
		
		try {
			out.write(fourcc.getBytes("ASCII"));
			this.grow(4);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		out.write(b, off, len);
		this.grow(len);
	}

	@Override
	public void write(int b) throws IOException {
		out.write(b);
		this.grow(1);
	}
	
	/**
	 * Least significant byte first, e.g. 0x01020304 is written as 04 03 02 01.
	 */
	public void writeInt(int v) throws IOException {
		out.write((v >>> 0) & 0xFF);
		out.write((v >>> 8) & 0xFF);
		out.write((v >>> 16) & 0xFF);
		out.write((v >>> 24) & 0xFF);
		this.grow(4);
	}

	/**
	 * Only the low 32 bits of v are written, so values up to 0xFFFFFFFF fit.
	 */
	public void writeUInt(long v) throws IOException {
		out.write((int) ((v >>> 0) & 0xFF));
		out.write((int) ((v >>> 8) & 0xFF));
		out.write((int) ((v >>> 16) & 0xFF));
		out.write((int) ((v >>> 24) & 0xFF));
		this.grow(4);
	}

	/**
	 * Writes the low 16 bits, low byte first; the 0xFF mask makes the signed shift give the same
	 * byte as an unsigned one.
	 */
	public void writeShort(int v) throws IOException {
		out.write((v >>> 0) & 0xFF);
		out.write((v >> 8) & 0xFF);
		this.grow(2);
	}
	
	public void writeLong(long v) throws IOException {
		out.write((int)(v >>> 0) & 0xFF);
		out.write((int)(v >>> 8) & 0xFF);
		out.write((int)(v >>> 16) & 0xFF);
		out.write((int)(v >>> 24) & 0xFF);
		
		out.write((int)(v >>> 32) & 0xFF);
		out.write((int)(v >>> 40) & 0xFF);
		out.write((int)(v >>> 48) & 0xFF);
		out.write((int)(v >>> 56) & 0xFF);
		
		this.grow(8);
	}
	
	public void writeUShort(int v) throws IOException {
		out.write((v >>> 0) & 0xFF);
		out.write((v >> 8) & 0xFF);
		this.grow(2);
	}
	
	protected void grow(int len) {
		this.__offset += len;
	}
	
	final public long size() {
		return this.__offset;
	}
	
	public void clearOffset() {
		this.__offset = 0;
	}
	
	@Override
	public void close() throws IOException {
		out.flush();
		out.close();
	}

	private long __offset;

	@Override
	public void write(byte[] b) throws IOException {
		this.out.write(b);
		this.grow(b.length);
	}
}
