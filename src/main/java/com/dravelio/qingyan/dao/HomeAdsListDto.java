/*
 * Binds the generic TBaseDTO base to a List of AdImages rather than a single entity.
 */
package com.dravelio.qingyan.dao;

import com.dravelio.qingyan.entity.AdImages;

import java.util.List;

public class HomeAdsListDto extends TBaseDTO<List<AdImages>>{

}
