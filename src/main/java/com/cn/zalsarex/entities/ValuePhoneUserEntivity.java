/*
 * Wraps a list of PhoneUserEntivity2 entries under info, a package-private field that classes in
 * this package can reach directly.
 */
package com.cn.zalsarex.entities;

import java.util.List;

public class ValuePhoneUserEntivity {
    List<PhoneUserEntivity2> info;

    public List<PhoneUserEntivity2> getInfo() {
        return info;
    }

    public void setInfo(List<PhoneUserEntivity2> info) {
        this.info = info;
    }
}
