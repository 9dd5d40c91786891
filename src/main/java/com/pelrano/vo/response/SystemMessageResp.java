package com.pelrano.vo.response;

import org.codehaus.jackson.annotate.JsonAutoDetect;

import java.io.Serializable;

/**
 * Answer of the system message call (its handler reads the local table instead).
 * Carries no data: the client reads nothing from it, so the server sends "data":null or {}.
 * The JsonAutoDetect annotation is only there so Jackson can write an instance as {}; without
 * it, a class with no properties fails to serialize by default.
 */
@JsonAutoDetect
public class SystemMessageResp implements Serializable {

	private static final long serialVersionUID = 7007145164057095462L;

}
