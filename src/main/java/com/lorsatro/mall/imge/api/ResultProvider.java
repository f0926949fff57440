/*
 * Callback contract that receives a single result of the type parameter Result.
 */
package com.lorsatro.mall.imge.api;

public interface ResultProvider<Result> {
    public void doStuffWithResult(Result result);
}
