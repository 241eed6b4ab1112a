/*
 * Keeps only warnings and errors: v, d and i discard their input, while w and e go to Bugly's log
 * and throwables are posted to Bugly crash reporting.
 */
package com.cn.zalsarex.utils.Logger;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

public class LoggerStrategyRelease implements ILoggerStrategy {
	@Override
	public void v(String tag, String msg) {
	}

	@Override
	public void d(String tag, String msg) {
	}

	@Override
	public void i(String tag, String msg) {
	}

	@Override
	public void w(String tag, String msg) {
		BuglyLog.w(tag,msg);
	}

	@Override
	public void e(String tag, String msg) {
		BuglyLog.e(tag,msg);
	}

	@Override
	public void log(String tag, Throwable e) {
		// A null throwable is skipped; otherwise its message is logged at error level under the
		// tag, then the throwable is posted as a caught exception.
		if (null != e) {//输出后台
			e(tag,e.getMessage());
			CrashReport.postCatchedException(e);
		}
	}

	@Override
	public void log(Throwable e) {
		// The untagged overload posts the crash report only and writes nothing to the log.
		if (null != e) {//输出后台
			CrashReport.postCatchedException(e);
		}
	}

	@Override
	public void write(int priority, String tag, String message) {

	}
}
