/*
 * Binds the generic TBaseDTO base to LoginResultEntity and adds no members of its own.
 */
package com.dravelio.qingyan.dao;

import com.dravelio.qingyan.entity.LoginResultEntity;

public class LoginResultDto extends TBaseDTO<LoginResultEntity> {
}
