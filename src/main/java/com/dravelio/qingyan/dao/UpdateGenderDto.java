/*
 * Binds the generic TBaseDTO base to UpdateGenderEntity and adds no members of its own.
 */
package com.dravelio.qingyan.dao;

import com.dravelio.qingyan.entity.UpdateGenderEntity;

public class UpdateGenderDto extends TBaseDTO<UpdateGenderEntity> {
}
