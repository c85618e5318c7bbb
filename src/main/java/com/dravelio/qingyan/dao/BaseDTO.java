/*
 * Holds a StatusEntity head for subclasses to share, read and written through a plain getter and
 * setter.
 */
package com.dravelio.qingyan.dao;

public class BaseDTO {
    StatusEntity head;
    public StatusEntity getHead() {
        return head;
    }
    public void setHead(StatusEntity head) {
        this.head = head;
    }
}
