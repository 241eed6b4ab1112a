package com.cn.zalsarex.entities;

import java.io.Serializable;

/**
 * A created transfer, handed back to the chat screen.
 */
public class TransfreCreateEntivity implements Serializable {
}
