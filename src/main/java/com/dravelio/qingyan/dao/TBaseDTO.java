package com.dravelio.qingyan.dao;

/**
 * A reply with a head and a body of type T; subclasses bind T so Gson knows the body's type.
 */
public class TBaseDTO<T> extends BaseDTO {
    T body;

    public T getBody() {
        return body;
    }

    public void setBody(T body) {
        this.body = body;
    }
}
