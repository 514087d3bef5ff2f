/*
 * Records crashes to a log file: when installed as an uncaught-exception handler, it writes the
 * time and stack trace, then hands the exception to the default handler that was in place when it
 * was constructed.
 */
package com.talvolin.commonlibs.exception;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * Exception이 발생된 시점의 시간과 Stack Trace 정보를 지정한 로그 파일에 저장한 뒤
 * 기존 기본 핸들러로 넘긴다.
 */
public class DHUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler
{
	private Context m_context = null;
	private Thread.UncaughtExceptionHandler m_defUCEH = null;
	
	private String m_strLogFilePath;
	
	public DHUncaughtExceptionHandler(Context _context, String strLogFilePath) 
	{
		this.m_context = _context;
		// The previous default handler is captured here, so this object must be constructed before
		// being installed with Thread.setDefaultUncaughtExceptionHandler; built afterwards, it
		// would capture itself and keep calling itself.
		this.m_defUCEH = Thread.getDefaultUncaughtExceptionHandler();
		this.m_strLogFilePath = strLogFilePath;
	}
	
	public static SimpleDateFormat GetDateFormat() { return new SimpleDateFormat("yyyy-MM-dd, HH:mm:ss"); }
	
	@Override
	public void uncaughtException(Thread t, Throwable e) 
	{
		String strDate = GetDateFormat().format(new Date());
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		pw.write(strDate+":\r\n");
		e.printStackTrace(pw);
		String strSW = sw.toString();
		pw.close();
		
		try 
		{
			// FileWriter without the append flag replaces the file, so it holds only the latest
			// crash; a failed write is printed, and the exception still reaches the previous
			// handler.
			BufferedWriter bufWritter = new BufferedWriter(new FileWriter(m_strLogFilePath));
			bufWritter.write(strSW);
			bufWritter.flush();
			bufWritter.close();
		} 
		catch (Exception exx) { exx.printStackTrace(); }
		
		m_defUCEH.uncaughtException(t, e);
	}
}
