/*
 * Typed event whose inherited data field carries a QiniuTokenEntity.
 */
package com.dravelio.qingyan.event;

import com.dravelio.qingyan.entity.QiniuTokenEntity;

public class QiniuTokenEvent extends TDataEvent<QiniuTokenEntity> {
}
