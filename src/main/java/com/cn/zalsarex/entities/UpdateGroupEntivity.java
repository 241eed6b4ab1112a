/*
 * Mutable event holding a code, a group id and a new name; all three are set through setters on a
 * no-argument instance.
 */
package com.cn.zalsarex.entities;

/**
 * Event posted after a group rename; code 2001 marks it.
 */
public class UpdateGroupEntivity {
    /**
     * 0 on a new instance, so a sender that skips setCode posts 0, not 2001, and listeners
     * checking for 2001 ignore it.
     */
    private int code;
    private String id;
    private String name;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
