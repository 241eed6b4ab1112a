/*
 * Checked exception type with an optional detail message; it adds no fields or behavior of its
 * own.
 */
package com.cn.zalsarex.utils.Logger;

public class CustomerReportException extends Exception {

	private static final long serialVersionUID = 1L;

	public CustomerReportException(){
		super();
	}
    public CustomerReportException(String detailMessage) {
        super(detailMessage);
    }
}
