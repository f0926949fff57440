/*
 * Adds no fields or methods; instances carry only what ApiRequest defines.
 */
package com.lorsatro.mall.imge.api.javabeans;

public class PersonalDataRequest extends ApiRequest{

}
