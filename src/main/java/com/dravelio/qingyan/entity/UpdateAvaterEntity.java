package com.dravelio.qingyan.entity;

/**
 * The avatar URL after an upload.
 */
public class UpdateAvaterEntity {
    String headimg;

    public String getHeadimg() {
        return headimg;
    }
}
