/*
 * Typed event whose inherited data field carries a LoginResultEntity.
 */
package com.dravelio.qingyan.event;

import com.dravelio.qingyan.entity.LoginResultEntity;

public class LoginResultEvent extends TDataEvent<LoginResultEntity> {
}
