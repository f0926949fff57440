package com.lorsatro.diy.utils;

/**
 * Provide Do-Nothing implement for DataHandle interface
 * 
 * Extend me for obtaining true md5/progress information
 */
public class Md5Progress implements DataHandle {
    /**
     * Subclasses override only the callbacks they need.
     */
    @Override
    public void setProgress(int n) {
        // Do-Nothing
    }

    @Override
    public void setException(String ex) {
        // Do-Nothing
    }
}
