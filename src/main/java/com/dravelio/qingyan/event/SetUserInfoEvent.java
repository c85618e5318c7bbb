/*
 * Typed event whose inherited data field carries a UserInfoEntity.
 */
package com.dravelio.qingyan.event;

import com.dravelio.qingyan.entity.UserInfoEntity;

public class SetUserInfoEvent extends TDataEvent<UserInfoEntity> {
}
