/*
 * Binds the generic TBaseDTO base to UpdateBirthdayEntity and adds no members of its own.
 */
package com.dravelio.qingyan.dao;

import com.dravelio.qingyan.entity.UpdateBirthdayEntity;

public class UpdateBirthdayDto extends TBaseDTO<UpdateBirthdayEntity> {
}
