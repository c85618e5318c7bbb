/*
 * Enumerates four age ranges, each carrying a label string that toString returns and fromString
 * maps back to its constant.
 */
package com.dravelio.qingyan.entity;

import java.util.HashMap;
import java.util.Map;

public enum AGE {
    AGE1822("18-22"), AGE2335("23-35"), AGE3655("36-55"), AGEOTHER("other");

    String age;
    private static final Map<String, AGE> stringToEnum = new HashMap<String, AGE>();
    static {
        for(AGE age: values()) {
            stringToEnum.put(age.toString(),age);
        }
    }
    AGE(String string){
        age = string;
    }
    public String getAge() {
        return age;
    }
    /**
     * Looks up by label, not by constant name: fromString("23-35") gives AGE2335, while
     * fromString("AGE2335"), an unknown label or null gives null.
     */
    public static AGE fromString(String symbol) {
        return stringToEnum.get(symbol);
    }
    @Override
    public String toString(){
        return age;
    }
}
