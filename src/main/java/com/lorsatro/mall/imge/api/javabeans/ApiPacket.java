package com.lorsatro.mall.imge.api.javabeans;

import java.io.Serializable;

/**
 * Base of every request and response bean. Serializable, since Session and intent extras keep
 * some of them as objects.
 */
public class ApiPacket implements Serializable {

	private static final long serialVersionUID = 1L;

}
