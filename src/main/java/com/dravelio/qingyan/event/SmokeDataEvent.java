/*
 * Typed event carrying a SmokeDataEntity; SmokeDataPresenter posts it after each smoke-data
 * request.
 */
package com.dravelio.qingyan.event;

import com.dravelio.qingyan.entity.SmokeDataEntity;

public class SmokeDataEvent extends TDataEvent<SmokeDataEntity> {
}
