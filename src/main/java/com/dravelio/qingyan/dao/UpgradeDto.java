/*
 * Binds the generic TBaseDTO base to UpgradeEntity and adds no members of its own.
 */
package com.dravelio.qingyan.dao;

import com.dravelio.qingyan.entity.UpgradeEntity;

public class UpgradeDto extends TBaseDTO<UpgradeEntity> {
}
