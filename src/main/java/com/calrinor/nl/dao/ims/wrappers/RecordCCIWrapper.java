/*
 * Wraps a named byte payload as a CCI Record that can also be streamed. write sends the bytes, and
 * for record type "IBM" it first writes a 4-byte header made of a 2-byte total length and 2 zero
 * flag bytes. read does the reverse: for "IBM" it skips those 4 bytes, then gathers everything
 * left on the stream into recordBytes. The record type has no setter, so it can only be set
 * through the constructor or carried over by clone.
 */
package com.calrinor.nl.dao.ims.wrappers;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.resource.cci.Record;
import javax.resource.cci.Streamable;

public class RecordCCIWrapper implements Record, Streamable {

	private String recordName;
	private String recordShortDescription;
	private byte[] recordBytes;
	// "IBM" records carry a 4-byte header (length and flags) on the stream
	private String recordType;

	public RecordCCIWrapper() {
		super();
	}
	
	public RecordCCIWrapper(String recordName, String recordShortDescription, byte[] recordBytes, String recType) {
		super();
		this.recordName = recordName;
		this.recordShortDescription = recordShortDescription;
		this.recordBytes = recordBytes;
		this.recordType = recType;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		
		RecordCCIWrapper recordCCIWrapper = new RecordCCIWrapper();
		recordCCIWrapper.setRecordName(getRecordName());
		recordCCIWrapper.setRecordShortDescription(getRecordShortDescription());
		recordCCIWrapper.setRecordBytes(getRecordBytes());
		// recordType is copied straight from the field because it has no setter; the copy and the
		// original share the same recordBytes array.
		recordCCIWrapper.recordType = recordType;
		
		return recordCCIWrapper;
	}

	@Override
	public void read(InputStream inputStream) throws IOException {
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		DataInputStream dis = new DataInputStream(inputStream);
		
		// Each readShort throws EOFException if the stream ends before its two bytes arrive.
		if("IBM".equals(this.recordType)) {
			dis.readShort(); //We read the two Length bytes that represent the message length
			dis.readShort(); //User Flags
		}

		byte[] buffer = new byte[1024];
		int length;
		// This loop reads to end of stream, so the stream must hold only this record; a stream
		// that stays open blocks here.
		while ((length = dis.read(buffer)) != -1) {
		    result.write(buffer, 0, length);
		}

		recordBytes = result.toByteArray();
	}

	@Override
	public void write(OutputStream outputStream) throws IOException {

		if("IBM".equals(this.recordType)) {
			DataOutputStream dos = new DataOutputStream(outputStream);
			// The length counts the 4 header bytes, so a 10-byte payload is sent with a length of
			// 14. recordBytes must be set before write is called.
			dos.writeShort(4 + this.recordBytes.length); //Length of the whole message, header included
			dos.writeShort(0);
		}
		
		outputStream.write(recordBytes);
	}

	public byte[] getRecordBytes() {
		return recordBytes;
	}

	public void setRecordBytes(byte[] recordBytes) {
		this.recordBytes = recordBytes;
	}

	@Override
	public String getRecordName() {
		return recordName;
	}

	public void setRecordName(String recordName) {
		this.recordName = recordName;
	}

	public void setRecordShortDescription(String recordShortDescription) {
		this.recordShortDescription = recordShortDescription;
	}

	public String getRecordShortDescription() {
		return recordShortDescription;
	}
}
