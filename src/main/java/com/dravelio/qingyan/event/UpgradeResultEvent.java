/*
 * Typed event whose inherited data field carries an UpgradeEntity.
 */
package com.dravelio.qingyan.event;

import com.dravelio.qingyan.entity.UpgradeEntity;

public class UpgradeResultEvent extends TDataEvent<UpgradeEntity> {
}
