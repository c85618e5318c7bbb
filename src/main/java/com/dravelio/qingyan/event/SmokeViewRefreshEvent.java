package com.dravelio.qingyan.event;

/**
 * 烟症的刷新
 */
public class SmokeViewRefreshEvent {
}
