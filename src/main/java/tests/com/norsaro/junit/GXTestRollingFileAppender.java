/*
 * Log4j rolling file appender that can switch its output to a per-test log file in the test's
 * screenshot directory. setFile(Description) records the new file name and drops the open writer.
 * The next append then opens that file, so the switch takes effect with the first event logged for
 * the test.
 */
package tests.com.norsaro.junit;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.helpers.CountingQuietWriter;
import org.apache.log4j.spi.ErrorCode;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.runner.Description;

import tests.com.norsaro.util.GXFileTestUtil;

public class GXTestRollingFileAppender extends RollingFileAppender {

	private String m_screenshotDir;

	public void setFile(Description testDescription) {

		String currentScreenshotDir = GXFileTestUtil.computeCurrentScreenshotDir(
				testDescription, getScreenshotDir());

		try {
			String newFileName = GXFileTestUtil.createDestinatonFileWithExtension(
					testDescription, currentScreenshotDir, "log").getCanonicalPath();

			setFile(newFileName);
			if (qw != null) {
				qw.close();
			}
			qw = null;

		} catch (IOException e) {
			errorHandler.error("Cannot switch the log file of " + testDescription, e, ErrorCode.FILE_OPEN_FAILURE);
		}
	}

	public String getScreenshotDir() {
		return m_screenshotDir;
	}

	public void setScreenshotDir(String screenshotDir) {
		m_screenshotDir = screenshotDir;
	}

	@Override
	public void append(LoggingEvent event) {

		if (qw == null) {
			try {
				FileOutputStream outputStream;
				// The file is opened without append mode, so an existing file of that name is
				// overwritten. The CountingQuietWriter lets the rolling base class track the file
				// size. If opening fails, the error is reported and super.append runs with no
				// writer.
				outputStream = new FileOutputStream(getFile());
				OutputStreamWriter writer = new OutputStreamWriter(
						outputStream);
				qw = new CountingQuietWriter(writer, errorHandler);
			} catch (FileNotFoundException e) {
				errorHandler.error("Cannot open the log file " + getFile(), e, ErrorCode.FILE_OPEN_FAILURE);
			}
		}

		super.append(event);
	}

}
