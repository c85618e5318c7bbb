/*
 * Generic event whose data field holds a CommonListEntity of the chosen element type.
 */
package com.dravelio.qingyan.event;

import com.dravelio.qingyan.entity.CommonListEntity;

public class CommonListEvent<T> extends TDataEvent<CommonListEntity<T>> {
}
