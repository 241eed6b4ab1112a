package com.cn.zalsarex.entities;

import java.util.List;

/**
 * A page of wallet records and the total count.
 */
public class WalletHistoryEntiity {
    private int total;
    private List<WalletDetailsEntity> list;

    public int getTotal() {
        return total;
    }

    public List<WalletDetailsEntity> getList() {
        return list;
    }
}
