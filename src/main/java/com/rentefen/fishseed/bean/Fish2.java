/*
 * Mutable id-and-name pair with setters for both fields, Serializable so an instance can travel as
 * a serialized object.
 */
package com.rentefen.fishseed.bean;

import java.io.Serializable;

/**
 * 选择列表项：名称和id
 */
public class Fish2 implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
