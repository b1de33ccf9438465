/*
 * Builds unused file paths for test artifacts named after the running JUnit test. The name is the
 * display name cut at the first "[", plus an optional browser tag, then an underscore and a
 * time-and-extension suffix. createDestinatonFileFromExisting takes the suffix from a source file
 * name and saves into a per-class subdirectory. createDestinatonFileWithExtension uses the current
 * HH.mm.ss time and the directory as given. Both end in createDestinatonFile, which also logs the
 * current call stack.
 */
package tests.com.norsaro.util;

import com.norsaro.util.GXFileUtil;
import com.norsaro.util.GXLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.runner.Description;

public class GXFileTestUtil {

	private static final String URL = "URL=";
	private static final String BROWSER = "Browser=";

	public static File createDestinatonFileFromExisting(Description description, String saveDirectory, String sourceFileName) {
		// Takes the text after the last space, so "clip 10.15.30.avi" gives "10.15.30.avi"; a name
		// without spaces is used whole.
		String timeAndExtension = getCreateTimeAndExtension(sourceFileName);
		String dirToSaveInto = computeCurrentScreenshotDir(description,
				saveDirectory);
		return createDestinatonFile(description, dirToSaveInto, timeAndExtension);
	}

	public static File createDestinatonFileWithExtension(Description description, String saveDirectory, String extension) {
		String timeAndExtension = new SimpleDateFormat("HH.mm.ss").format(new Date()) + "." + extension;
		return createDestinatonFile(description, saveDirectory, timeAndExtension);
	}

	public static String computeCurrentScreenshotDir(Description description,
			String saveDirectory) {
		String dirToSaveInto = saveDirectory + File.separator
				+ description.getClassName();
		// Creates saveDirectory/<test class name> and returns it with a trailing separator.
		GXFileUtil.makeDirectory(dirToSaveInto);
		return dirToSaveInto + File.separator;
	}

	private static File createDestinatonFile(Description description, String dirToSaveInto, String timeAndExtension) {
		String fileName = extractSimpleTestName(description);
		StackTraceElement[] trace = Thread.currentThread().getStackTrace();
		StringBuffer buf = new StringBuffer();
		for (StackTraceElement element : trace) {
			buf.append("\nat " + element);
		}
		GXLog.info(GXFileTestUtil.class, "createDestinatonFile : " + buf);
		File destinationVideo = new File(dirToSaveInto + File.separator + fileName
				+ "_" + timeAndExtension);
		// If name_suffix exists, name2_suffix, name3_suffix and so on are tried until one is free.
		// The number goes before the underscore, and the path is only checked, not created.
		int index = 2;
		while (destinationVideo.exists()) {
			destinationVideo = new File(dirToSaveInto + File.separator
					+ fileName + index + "_" + timeAndExtension);
			index++;
		}
		return destinationVideo;
	}

	private static String extractSimpleTestName(Description description) {
		String fileName = description.getDisplayName();
		String result = fileName;
		// A "[" at position 0 is not cut. For "login[0] Browser=chrome URL=..." the result is
		// "login_chrome": the trimmed text between "Browser=" and "URL=" is added only when both
		// appear in that order.
		if(fileName.indexOf("[") > 0 ){
		 result = fileName.substring(0,fileName.indexOf("["));
		}
		
		int indexOfBrowser = fileName.indexOf(BROWSER);
		int indexOfURL = fileName.indexOf(URL);
		if(indexOfBrowser > 0  && indexOfURL > indexOfBrowser){
			result += "_" + fileName.substring(indexOfBrowser + BROWSER.length(), indexOfURL).trim();
		}
		return result;
	}

	private static String getCreateTimeAndExtension(String sourceFileName) {
		int lastSpace = sourceFileName.lastIndexOf(" ") + 1;
		return sourceFileName.substring(lastSpace);
	}
}
