package com.lorsatro.diy.api;

/**
 * The loopj parameters with their URL-encoded form made public, for building query strings by
 * hand.
 */
public class RequestParams extends com.loopj.android.http.RequestParams {

    /**
     * "k1=v1&k2=v2", URL-encoded, with no leading "?".
     */
    public String getParamsString() {
        return getParamString();
    }
}
