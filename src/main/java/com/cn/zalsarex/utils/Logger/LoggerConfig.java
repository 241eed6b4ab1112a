/*
 * Each call builds a new LoggerStrategyRelease rather than returning a shared one.
 */
package com.cn.zalsarex.utils.Logger;

public class LoggerConfig {
	public static ILoggerStrategy getLogger() {
		return new LoggerStrategyRelease();
	}
}
