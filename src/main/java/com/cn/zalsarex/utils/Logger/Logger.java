/*
 * Static facade that forwards every logging call unchanged to one shared ILoggerStrategy held in a
 * static field. setStrategy must run before any other method: until then the field is null and
 * each forwarding call throws NullPointerException. Calling setStrategy again swaps the strategy
 * for all later calls.
 */
package com.cn.zalsarex.utils.Logger;

public class Logger {


	private static ILoggerStrategy logger;

	public static void setStrategy(ILoggerStrategy strategy){
		logger=strategy;
	}

	public static ILoggerStrategy getStrategy(){
		return logger;
	}
	public static void v(String tag, String msg) {
		logger.v(tag,msg);
	}

	public static void d(String tag, String msg) {
         logger.d(tag,msg);
	}

	public static void i(String tag, String msg) {
		logger.i(tag,msg);
	}

	public static void w(String tag, String msg) {
		logger.w(tag,msg);
	}

	public static void e(String tag, String msg) {
		logger.e(tag,msg);
	}

	public static void log(String tag, Throwable e) {
		logger.log(tag,e);
	}

	public static void log(Throwable e) {
		logger.log(e);
	}
	public static void write(int priority, String tag, String message) {
		logger.write(priority,tag,message);
	}
}
