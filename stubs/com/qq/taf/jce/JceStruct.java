// Stand-in for the JCE runtime's JceStruct (com.qq.taf.jce): the base of every tagged-binary struct.
package com.qq.taf.jce;

/**
 * A struct writes its fields with JceOutputStream.write(value, tag) and reads them back, in
 * ascending tag order, with JceInputStream.read(prototype, tag, isRequire).
 *
 * Every field is a one-byte head (tag in the high four bits, type in the low four; tags from 15
 * up put 15 there and the tag in the next byte) followed by the value. The type codes below are
 * shared by both streams.
 */
public abstract class JceStruct {

	static final int BYTE = 0;
	static final int SHORT = 1;
	static final int INT = 2;
	static final int LONG = 3;
	static final int STRING1 = 6;
	static final int STRING4 = 7;
	static final int MAP = 8;
	static final int LIST = 9;
	static final int STRUCT_BEGIN = 10;
	static final int STRUCT_END = 11;
	static final int ZERO = 12;
	static final int SIMPLE_LIST = 13;

	public JceStruct() {
	}

	public abstract void writeTo(JceOutputStream _os);

	public abstract void readFrom(JceInputStream _is);
}
