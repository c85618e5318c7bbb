/*
 * Extends BaseDTO directly rather than TBaseDTO, and declares its own UpdateAvaterEntity body
 * beside the inherited StatusEntity head.
 */
package com.dravelio.qingyan.dao;

import com.dravelio.qingyan.entity.UpdateAvaterEntity;

public class UpdateAvaterDto extends BaseDTO {
    UpdateAvaterEntity body;
    public UpdateAvaterEntity getBody() {
        return body;
    }

    public void setBody(UpdateAvaterEntity body) {
        this.body = body;
    }
}
