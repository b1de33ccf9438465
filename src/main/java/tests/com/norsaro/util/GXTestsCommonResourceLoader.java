/*
 * Sets up the test server once by walking the host-applications folder under the working
 * directory: each .gxar archive is imported as an application unless one of that name is already
 * loaded, and every other regular file outside .svn paths is copied into the server home
 * directory. A static flag records a finished walk so later calls return at once; exceptions are
 * logged rather than thrown, so a failed walk leaves the flag false and the next call tries again.
 */
package tests.com.norsaro.util;

import com.norsaro.applinx.common.designtime.message.GXFileMessage;
import com.norsaro.applinx.common.designtime.message.GXImportRequest;
import com.norsaro.util.GXFileAction;
import com.norsaro.util.GXFileUtil;
import com.norsaro.util.GXLog;
import com.norsaro.util.GXLog4J;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

import junit.framework.Assert;

import org.apache.log4j.Level;

import tests.com.norsaro.GXBasicTestCase;
import tests.com.norsaro.applinx.server.messages.GXTestServerContext;

public class GXTestsCommonResourceLoader {
	/**
	 * Set only after the whole directory walk returns without throwing.
	 */
	private static boolean m_resourcesLoaded = false;

	public static void loadResources() {
		if(m_resourcesLoaded)
			return;

		//configure logger
		GXLog4J.create(Level.WARN, "%d{ISO8601} [%t]%m%n");
		GXLog4J.instance().setPackageLogLevel(GXBasicTestCase.class,Level.INFO);

		final File hostApplications = new File(".", "host-applications");

		GXLog.info(GXTestsCommonResourceLoader.class, "host-applications location: " + hostApplications.getAbsolutePath());

		// A missing folder returns without setting the flag, so every later call checks for it
		// again.
		if(hostApplications.exists() == false){
			GXLog.info(GXTestsCommonResourceLoader.class, "Folder does not exist, not copying application resources!");
			return;
		}

	    try {
			GXFileUtil.recursiveActionOnDirectoryContent(hostApplications, new GXFileAction(){
				public boolean perform(File file) throws IOException {
					// Both handlers see every file; their extension checks decide which one acts
					// on it.
					handleGxars(file);
					handleFiles(file);
			    	return true;
			    }
			});

			m_resourcesLoaded = true;
		}catch (Exception e) {
			GXLog.exception(GXTestsCommonResourceLoader.class, e, e.getMessage());
		}
	}

	private static void handleGxars(File file) {
		try {
			if(file.isFile() && file.getName().endsWith("gxar")){
				// The file name without its extension is used both for the already-loaded lookup
				// and as the imported application's name.
				String applicationName = GXFileUtil.getFileNameNoExtenstion(file.getAbsolutePath());

				//import only if the application is not loaded yet.
				if(GXTestServerContext.instance().getApplicationByName(applicationName) == null) {
					byte[] applicationContents = null;
					try {
						applicationContents = GXFileUtil.readEntireStream(new FileInputStream(file));
					} catch (IOException ex) {
						// The assertion error is not an Exception, so it escapes both catch blocks
						// and ends the walk without setting the flag.
						Assert.fail("Failed to import application");
					}

					// Send import request with application.
					GXImportRequest req = new GXImportRequest();
					req.setApplicationName(applicationName);
					req.setFileContent(applicationContents);
					GXTestServerContext.instance().importApplication(req);
				}
			}
		} catch (Exception e) {
			GXLog.exception(GXTestsCommonResourceLoader.class, e, e.getMessage());
		}
	}

	private static void handleFiles(File file) {
		try {
			// The canonical path is tested, so any file under a .svn directory at any depth is
			// skipped.
			if(file.isFile() && !file.getName().endsWith("gxar") && !file.getCanonicalPath().contains(".svn")){
				// The file's path as produced by the walk, rather than its absolute path, is
				// appended to the server home directory.
				final String fileName = GXTestServerContext.instance().getServerHomeDirectory() + File.separator + new File(file.getParent(), file.getName());
				final byte[] content = GXFileUtil.readEntireStream(new FileInputStream(file));

				GXFileMessage fileMessage = new GXFileMessage();
				fileMessage.setFileName(fileName);
				fileMessage.setFileContent(content);
				GXTestServerContext.instance().createServerFiles(Arrays.asList(new GXFileMessage[]{fileMessage}));
			}
		} catch (Exception e) {
			GXLog.exception(GXTestsCommonResourceLoader.class, e, e.getMessage());
		}
	}
}
