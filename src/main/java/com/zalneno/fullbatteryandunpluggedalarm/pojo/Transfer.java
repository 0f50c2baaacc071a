/*
 * Carries four text values: an enable flag kept as a String, a title, a body text and a link. It
 * has no constructor, so every field is null until its setter runs.
 */
package com.zalneno.fullbatteryandunpluggedalarm.pojo;

public class Transfer {

    String enable;
    String transfer_title;
    String transfer_text;
    String link;

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }


    public String getTransfer_title() {
        return transfer_title;
    }

    public void setTransfer_title(String transfer_title) {
        this.transfer_title = transfer_title;
    }


    public String getTransfer_text() {
        return transfer_text;
    }

    public void setTransfer_text(String transfer_text) {
        this.transfer_text = transfer_text;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
