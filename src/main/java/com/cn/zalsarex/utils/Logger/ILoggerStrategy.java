/*
 * Declares the logging operations that Logger forwards to: five levels taking a tag and message,
 * two throwable overloads, and a priority-based write.
 */
package com.cn.zalsarex.utils.Logger;

public interface ILoggerStrategy {

    void v(String tag, String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);

    void log(String tag,Throwable e);

    void log(Throwable e);

    void write(int priority, String tag, String message);
}
