package com.yuyh.library.nets.entities;

/**
 * Reply data that only carries a message, {"info":"..."}.
 */
public class ResultEntity {

    private String info;

    public String getInfo() {
        return info;
    }

    @Override
    public String toString() {
        return "ResultEntity{info='" + info + "'}";
    }
}
