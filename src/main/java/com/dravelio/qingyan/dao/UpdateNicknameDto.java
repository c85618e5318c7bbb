/*
 * Extends BaseDTO directly rather than TBaseDTO, and declares its own UpdateNicknameEntity body
 * beside the inherited StatusEntity head.
 */
package com.dravelio.qingyan.dao;

import com.dravelio.qingyan.entity.UpdateNicknameEntity;

public class UpdateNicknameDto extends BaseDTO {
    UpdateNicknameEntity body;
    public UpdateNicknameEntity getBody() {
        return body;
    }

    public void setBody(UpdateNicknameEntity body) {
        this.body = body;
    }
}
