package com.cn.zalsarex.entities;

import java.io.Serializable;

/**
 * A created transfer, handed back to the chat screen.
 */
public class TransfreCreateEntivity implements Serializable {
    private String transferId;
    private String amount;
    private String message;
}
