/*
 * Reply shape for calls where only the result code matters. Any other members in the JSON are
 * ignored on deserialization.
 */
package com.rentefen.fishseed.bean;

/**
 * 只看返回码的应答
 */
public class Code {
    private String code;

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "Code{" +
            "code='" + code + '\'' +
            '}';
    }
}
