/*
 * Declares no members, so it carries only what ApiRequest holds.
 */
package com.lorsatro.mall.imge.api.javabeans;

public class TypeRequest extends ApiRequest{
}
