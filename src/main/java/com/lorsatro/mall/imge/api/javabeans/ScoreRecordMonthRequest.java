package com.lorsatro.mall.imge.api.javabeans;

/**
 * Adds no fields of its own beyond ApiRequest.
 */
public class ScoreRecordMonthRequest extends ApiRequest{

}
