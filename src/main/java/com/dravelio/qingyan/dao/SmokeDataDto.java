/*
 * Binds the generic TBaseDTO base to SmokeDataEntity, whose day totals, steps and settings form
 * the typed payload.
 */
package com.dravelio.qingyan.dao;

import com.dravelio.qingyan.entity.SmokeDataEntity;

public class SmokeDataDto extends TBaseDTO<SmokeDataEntity> {
}
