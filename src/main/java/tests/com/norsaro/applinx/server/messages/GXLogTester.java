/*
 * Checks whether a given text was written to the server log after a starting point. The
 * constructor records the current length of gxlog.txt, fetched through GXTestServerContext, as a
 * marker. Each assertion refetches the log and searches only the text past the marker. A log
 * shorter than the marker is treated as a rollover. The whole current log is then searched, and
 * after that the previous log file from the same offset. Every failure is raised through
 * Assert.fail, which throws, so no code after a failed check runs.
 */
package tests.com.norsaro.applinx.server.messages;

import com.norsaro.applinx.common.designtime.exceptions.GXDesignTimeException;
import com.norsaro.applinx.common.designtime.message.GXFileMessage;
import com.norsaro.util.GXLog;

import java.io.File;
import java.util.Comparator;
import java.util.List;

import org.junit.Assert;

/*
	Utility class for validating text in the server log.
	Can handle log rollover - by trying the previous file.
*/

public class GXLogTester
{
	/**
	 * Character offset into gxlog.txt at construction; text before it is ignored by every check.
	 */
	private int m_marker = 0;
	/**
	 * Set once the previous log was consulted, so the failure message can name that file.
	 */
	private boolean m_wasRollover = false;
	private String m_logFileName = null;

	GXLogTester()
	{
		m_marker = getInitialLogLength();
	}

	private int getInitialLogLength()
	{
		int originalLogLength = -1;
		int tryNumber = 0;

		do
		{
			originalLogLength = getServerLog().length();
			if (originalLogLength < 0)
			{
				try{
					Thread.sleep(100L);
				}
				catch(InterruptedException ex){
					GXLog.exception(this, ex);
				}
			}
			tryNumber++;
		}
		while (originalLogLength < 0 && tryNumber < 5);

		return originalLogLength;
	}

	private static String getServerLogDir() {
		return GXTestServerContext.instance().getServerHomeDirectory() + File.separator + "log";
	}

	/**
	 * Lists the log directory and sorts the entries by name ascending. The last entry must start
	 * with "gxlog.txt"; of "gxlog.txt" and "gxlog.txt.1", the longer name sorts last.
	 */
	private String getPreviousServerLog()
	{
		String path = getServerLogDir();
		List<GXFileMessage> serverFiles = null;

		try
		{
			serverFiles = GXTestServerContext.instance().getServerFiles(path);
		} 
		catch (GXDesignTimeException ex)
		{
			GXLog.exception(this, ex, ex.getMessage());
			Assert.fail("Could not get server log file: " + ex.getMessage());
		}

		if (serverFiles == null || serverFiles.size() == 0)
		{
			Assert.fail("Could not get server log file. Server files are null or empty.");
		}

		// At least two files are needed, since one of them is the current log.
		if(serverFiles.size() < 2){
			Assert.fail("Could not get previous server log file.");
		}
		
		serverFiles.sort(new Comparator<GXFileMessage>() {
			public int compare(GXFileMessage o1, GXFileMessage o2) {
				return o1.getFileName().compareTo(o2.getFileName());
			}
		});

		GXFileMessage file = serverFiles.get(serverFiles.size() - 1);
		
		if(!file.getFileName().startsWith("gxlog.txt")){
			Assert.fail("Could not find previous server log file - expected file name starting with \"gxlog.txt\", got: " + file.getFileName());
		}

		m_logFileName = file.getFileName();
		return new String(file.getFileContent());
	}

	private String getServerLog()
	{
		// The request names a single file, so only the first returned entry is used.
		String path = getServerLogDir() + File.separator + "gxlog.txt";

		List<GXFileMessage> serverFiles = null;

		try
		{
			serverFiles = GXTestServerContext.instance().getServerFiles(path);
		} 
		catch (GXDesignTimeException ex)
		{
			GXLog.exception(this, ex, ex.getMessage());
			Assert.fail("Could not get server log file: " + ex.getMessage());
		}

		if (serverFiles == null || serverFiles.size() == 0)
		{
			Assert.fail("Could not get server log file. Server files are null or empty.");
		}

		GXFileMessage file = serverFiles.get(0);
		return new String(file.getFileContent());
	}

	public void assertLogMessageNotExist(String messageLog)
	{
		assertLogMessageNotExist(m_marker,messageLog);
	}

	public void assertLogMessageExist(String messageLog)
	{
		assertLogMessageExist(m_marker, messageLog);
	}

	private void assertLogMessageExist(int originalLogLength, String messageLog)
	{
		if(!isLogMessageExist(originalLogLength, messageLog))
			failMessageNotInLog(messageLog);
	}

	private void assertLogMessageNotExist(int originalLogLength, String expectedLogMessage)
	{
		if (isLogMessageExist(originalLogLength,expectedLogMessage))
		{
			failMessageInLog(expectedLogMessage);
		}
	}

	private boolean isLogMessageExist(int originalLogLength, String messageLog)
	{
		String serverLog = getServerLog();

		// With a marker of 5000, a log of 7000 characters is searched from 5000 on, while a log of
		// 300 characters counts as a rollover.
		if (serverLog.length() < originalLogLength)
		{
			// Rollover occured
			return handleRollover(serverLog, originalLogLength, messageLog);
		}

		String newServerLog = serverLog.substring(originalLogLength);
		return newServerLog.contains(messageLog);
	}

	private boolean handleRollover(String currentLog, int originalLogLength, String messageLog)
	{
		// Log rollover occurred. Make sure the message appears in the new log, or in the previous log.
		if(currentLog.contains(messageLog))
			return true;

		return isLogMessageExistInPreviousLog(originalLogLength, messageLog);
	}

	private boolean isLogMessageExistInPreviousLog(int originalLogLength, String messageLog)
	{
		// The search starts at the marker because the previous file held the pre-marker text
		// before it rolled over.
		m_wasRollover = true;
		String logContent = getPreviousServerLog();

		if (logContent.length() < originalLogLength)
		{
			Assert.fail("Log rollover lookup failure - Server log [" + m_logFileName + "] is shorter than expected. Length: " + logContent.length() + ", expected at least " + originalLogLength );
		}
		String newServerLog = logContent.substring(originalLogLength);
		return newServerLog.contains(messageLog);
	}


	private void failMessageInLog(String expectedLogMessage) {
		Assert.fail("Server log should not contain the msg: " + expectedLogMessage);
	}

	private void failMessageNotInLog(String messageLog) {
		StringBuilder sb = new StringBuilder();
		sb.append("Server log should contain the msg: ").append(messageLog);
		if(m_wasRollover){
			sb.append(". Note that there was a Log Rollover! Tried looking in " + m_logFileName);
		}
		Assert.fail(sb.toString());
	}
}
