package com.cn.zalsarex.entities;

import com.orm.SugarRecord;

/**
 * Unsent text of a chat, keyed by its uniqueness.
 */
public class DraftBean extends SugarRecord {
    private String uniqueness;
    private String drafttxt;

    public void setUniqueness(String uniqueness) {
        this.uniqueness = uniqueness;
    }

    public String getDrafttxt() {
        return drafttxt;
    }

    public void setDrafttxt(String drafttxt) {
        this.drafttxt = drafttxt;
    }
}
