/*
 * Binds the generic TBaseDTO base to UpdateUserInfoEntity and adds no members of its own.
 */
package com.dravelio.qingyan.dao;

import com.dravelio.qingyan.entity.UpdateUserInfoEntity;

public class SetUserInfoDto extends TBaseDTO<UpdateUserInfoEntity> {
}
