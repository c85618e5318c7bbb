/*
 * Typed event whose data field holds a list of AdImages.
 */
package com.dravelio.qingyan.event;

import com.dravelio.qingyan.entity.AdImages;

import java.util.List;

public class HomeAdsListEvent extends TDataEvent<List<AdImages>> {
}
