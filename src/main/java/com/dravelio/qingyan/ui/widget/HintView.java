/*
 * Contract for a position indicator: set item count and selection, then update.
 */
package com.dravelio.qingyan.ui.widget;

public interface HintView {
    void initView(int count, int initialSelection);

    void setCurrent(int current);

}
