/*
 * Annotation type with a single boolean element and no declared target or retention.
 */
package com.lorsatro.mall.imge.util;

/**
 * 不参与序列化的字段
 *
 */
public @interface Exclude {
	boolean value() default true;// 默认为true
}
