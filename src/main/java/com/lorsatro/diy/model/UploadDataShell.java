package com.lorsatro.diy.model;

import com.google.gson.annotations.Expose;

/**
 * Payload that AbsUploadData.fromJson builds for the category "PhoneShell": the phone model's
 * server name, the template and the style of the case.
 */
public class UploadDataShell extends AbsUploadData {

    @Expose
    private String machine;

    @Expose
    private String template;

    @Expose
    private String style;

    public void setMachine(String machine) {
        this.machine = machine;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public void setStyle(String style) {
        this.style = style;
    }
}
