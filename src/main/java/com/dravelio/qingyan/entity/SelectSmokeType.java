package com.dravelio.qingyan.entity;

import java.io.Serializable;

/**
 * A cigarette of the picker's catalogue (assets/smoke_json): id, name n and tar t in mg. An index
 * row of the picker carries only its letter as the name.
 */
public class SelectSmokeType implements Serializable {
    private int id;
    private String n;
    private Float t;

    public int getId() {
        return id;
    }

    public String getN() {
        return n;
    }

    public void setN(String n) {
        this.n = n;
    }

    public Float getT() {
        return t;
    }

    public boolean isSmoke() {
        return id > 0;
    }
}
