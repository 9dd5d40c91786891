// Stand-in for the JCE runtime's JceInputStream (com.qq.taf.jce): reads tagged binary fields.
package com.qq.taf.jce;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads what JceOutputStream wrote. Fields must be read in ascending tag order: a read skips
 * fields with a lower tag, and stops without consuming anything at a higher tag or at the end of
 * the enclosing struct. The first argument of read is a prototype that says what type to read
 * (a map or list prototype holds one sample entry / element); a missing optional field gives back
 * the prototype for numbers and strings, and null for everything else. A missing required field
 * throws IllegalStateException.
 */
public class JceInputStream {

	private final byte[] buf;
	private int pos;

	/** Type and length of the head found by the last successful skipToTag. */
	private int headType;

	public JceInputStream(byte[] bs) {
		this.buf = bs;
		this.pos = 0;
	}

	/** Returns the head at p as {type, tag, head length}. */
	private int[] peekHead(int p) {
		int b = buf[p] & 0xFF;
		int type = b & 0x0F;
		int tag = b >> 4;
		if (tag == 15) {
			return new int[] { type, buf[p + 1] & 0xFF, 2 };
		}
		return new int[] { type, tag, 1 };
	}

	private boolean skipToTag(int tag) {
		while (pos < buf.length) {
			int[] h = peekHead(pos);
			if (h[0] == JceStruct.STRUCT_END || h[1] > tag) {
				return false;
			}
			pos += h[2];
			if (h[1] == tag) {
				headType = h[0];
				return true;
			}
			skipField(h[0]);
		}
		return false;
	}

	private void skipField(int type) {
		switch (type) {
		case JceStruct.ZERO:
		case JceStruct.STRUCT_END:
			break;
		case JceStruct.BYTE:
			pos += 1;
			break;
		case JceStruct.SHORT:
			pos += 2;
			break;
		case JceStruct.INT:
			pos += 4;
			break;
		case JceStruct.LONG:
			pos += 8;
			break;
		case JceStruct.STRING1:
			pos += 1 + (buf[pos] & 0xFF);
			break;
		case JceStruct.STRING4:
			pos += 4 + (int) readValue(JceStruct.INT);
			break;
		case JceStruct.MAP: {
			int n = read(0, 0, true);
			for (int i = 0; i < n * 2; i++) {
				skipAny();
			}
			break;
		}
		case JceStruct.LIST: {
			int n = read(0, 0, true);
			for (int i = 0; i < n; i++) {
				skipAny();
			}
			break;
		}
		case JceStruct.SIMPLE_LIST: {
			pos += peekHead(pos)[2];
			int n = read(0, 0, true);
			pos += n;
			break;
		}
		case JceStruct.STRUCT_BEGIN:
			skipToStructEnd();
			break;
		default:
			throw new IllegalStateException("jce: unknown type " + type);
		}
	}

	private void skipAny() {
		int[] h = peekHead(pos);
		pos += h[2];
		skipField(h[0]);
	}

	private void skipToStructEnd() {
		while (true) {
			int[] h = peekHead(pos);
			pos += h[2];
			if (h[0] == JceStruct.STRUCT_END) {
				return;
			}
			skipField(h[0]);
		}
	}

	/** Reads a number of the given type; the value (if any) ends the position. */
	private long readValue(int type) {
		int count;
		switch (type) {
		case JceStruct.ZERO:
			return 0;
		case JceStruct.BYTE:
			count = 1;
			break;
		case JceStruct.SHORT:
			count = 2;
			break;
		case JceStruct.INT:
			count = 4;
			break;
		case JceStruct.LONG:
			count = 8;
			break;
		default:
			throw new IllegalStateException("jce: type " + type + " is not a number");
		}
		long v = buf[pos];
		for (int i = 1; i < count; i++) {
			v = (v << 8) | (buf[pos + i] & 0xFF);
		}
		pos += count;
		return v;
	}

	private IllegalStateException missing(int tag) {
		return new IllegalStateException("jce: required field " + tag + " missing");
	}

	public long read(long n, int tag, boolean isRequire) {
		if (skipToTag(tag)) {
			return readValue(headType);
		}
		if (isRequire) {
			throw missing(tag);
		}
		return n;
	}

	public int read(int n, int tag, boolean isRequire) {
		if (skipToTag(tag)) {
			if (headType == JceStruct.LONG) {
				throw new IllegalStateException("jce: field " + tag + " is a long, not an int");
			}
			return (int) readValue(headType);
		}
		if (isRequire) {
			throw missing(tag);
		}
		return n;
	}

	public String read(String s, int tag, boolean isRequire) {
		if (skipToTag(tag)) {
			int len;
			if (headType == JceStruct.STRING1) {
				len = buf[pos] & 0xFF;
				pos += 1;
			} else if (headType == JceStruct.STRING4) {
				len = (int) readValue(JceStruct.INT);
			} else {
				throw new IllegalStateException("jce: field " + tag + " is not a string");
			}
			try {
				String r = new String(buf, pos, len, "UTF-8");
				pos += len;
				return r;
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		if (isRequire) {
			throw missing(tag);
		}
		return s;
	}

	public byte[] read(byte[] proto, int tag, boolean isRequire) {
		if (skipToTag(tag)) {
			if (headType != JceStruct.SIMPLE_LIST) {
				throw new IllegalStateException("jce: field " + tag + " is not a byte array");
			}
			pos += peekHead(pos)[2];
			int n = read(0, 0, true);
			byte[] r = new byte[n];
			System.arraycopy(buf, pos, r, 0, n);
			pos += n;
			return r;
		}
		if (isRequire) {
			throw missing(tag);
		}
		return null;
	}

	/**
	 * Reads a struct into a new instance of the prototype's class; the prototype itself (a static
	 * shared by the generated structs) is left alone.
	 */
	public JceStruct read(JceStruct proto, int tag, boolean isRequire) {
		if (skipToTag(tag)) {
			if (headType != JceStruct.STRUCT_BEGIN) {
				throw new IllegalStateException("jce: field " + tag + " is not a struct");
			}
			JceStruct s;
			try {
				s = proto.getClass().newInstance();
			} catch (Exception e) {
				throw new IllegalStateException("jce: cannot create " + proto.getClass().getName(), e);
			}
			s.readFrom(this);
			skipToStructEnd();
			return s;
		}
		if (isRequire) {
			throw missing(tag);
		}
		return null;
	}

	/**
	 * Maps (read into a HashMap) and lists (read into an ArrayList), typed by their sample entry,
	 * and boxed numbers/strings inside them.
	 */
	public <T> Object read(T proto, int tag, boolean isRequire) {
		if (proto instanceof Integer) {
			return Integer.valueOf(read(((Integer) proto).intValue(), tag, isRequire));
		} else if (proto instanceof Long) {
			return Long.valueOf(read(((Long) proto).longValue(), tag, isRequire));
		} else if (proto instanceof String) {
			return read((String) proto, tag, isRequire);
		} else if (proto instanceof byte[]) {
			return read((byte[]) proto, tag, isRequire);
		} else if (proto instanceof JceStruct) {
			return read((JceStruct) proto, tag, isRequire);
		} else if (proto instanceof Map) {
			return readMap((Map<?, ?>) proto, tag, isRequire);
		} else if (proto instanceof List) {
			return readList((List<?>) proto, tag, isRequire);
		}
		throw new IllegalArgumentException("jce: cannot read " + (proto == null ? "null" : proto.getClass().getName()));
	}

	private HashMap<Object, Object> readMap(Map<?, ?> proto, int tag, boolean isRequire) {
		if (skipToTag(tag)) {
			if (headType != JceStruct.MAP) {
				throw new IllegalStateException("jce: field " + tag + " is not a map");
			}
			Iterator<? extends Map.Entry<?, ?>> it = proto.entrySet().iterator();
			Map.Entry<?, ?> sample = it.next();
			int n = read(0, 0, true);
			HashMap<Object, Object> m = new HashMap<Object, Object>();
			for (int i = 0; i < n; i++) {
				Object k = read(sample.getKey(), 0, true);
				Object v = read(sample.getValue(), 1, true);
				m.put(k, v);
			}
			return m;
		}
		if (isRequire) {
			throw missing(tag);
		}
		return null;
	}

	private ArrayList<Object> readList(List<?> proto, int tag, boolean isRequire) {
		if (skipToTag(tag)) {
			if (headType != JceStruct.LIST) {
				throw new IllegalStateException("jce: field " + tag + " is not a list");
			}
			Object sample = proto.get(0);
			int n = read(0, 0, true);
			ArrayList<Object> l = new ArrayList<Object>();
			for (int i = 0; i < n; i++) {
				l.add(read(sample, 0, true));
			}
			return l;
		}
		if (isRequire) {
			throw missing(tag);
		}
		return null;
	}
}
