/*
 * Binds the generic TBaseDTO base to QiniuTokenEntity and adds no members of its own.
 */
package com.dravelio.qingyan.dao;

import com.dravelio.qingyan.entity.QiniuTokenEntity;

public class QiniuTokenDto extends TBaseDTO<QiniuTokenEntity> {
}
