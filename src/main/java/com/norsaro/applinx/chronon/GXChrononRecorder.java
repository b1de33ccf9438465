/*
 * Static helpers that turn recording messages (START, SPLIT, DELETE_RECORDING, STOP) into calls on
 * the Chronon recorder singleton and manage the folders it writes under a directory named by a
 * system property. Messages arrive either through notifyChangeInServerRecoding, which acts only
 * when the license property is set, or directly through handleRecordingMessage, as the listener's
 * CLIENT target does. For split, delete and stop the newest subdirectory is captured before the
 * recorder acts and is then renamed to the test name or deleted. The license file is read once and
 * cached in a static field.
 */
package com.norsaro.applinx.chronon;

import com.norsaro.applinx.common.designtime.message.GXWorkbenchRequestMessage;
import com.norsaro.applinx.common.designtime.message.notification.GXServerRecordingMessage;
import com.norsaro.applinx.common.designtime.message.notification.GXServerRecordingMessage.GXServerRecordingState;
import com.norsaro.applinx.common.runtime.message.GXCommonResponseMessage;
import com.norsaro.util.GXFileUtil;
import com.norsaro.util.GXFileUtil_1_2;
import com.norsaro.util.GXLog;
import com.norsaro.util.GXLog4J;
import com.norsaro.util.GXSystem;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Level;
import org.chronon.recorder.ChrononRecorder;
import org.chronon.recorder.DefaultRecordingDirGenerator;
import org.chronon.recorder.IRecordingDirGenerator;
import org.chronon.recorder.RecorderSettings;
import org.chronon.recorder.RecorderStatus;

/**
 * Starts, splits, stops and deletes Chronon recordings. 
 * The license location and the recording folder are read from system properties.
 */
public class GXChrononRecorder {
	
	/**
	 * Cached license bytes, filled on the first start and reused for later starts.
	 */
	private static byte[] m_licenseData;
	private static final String CHRONON_LICENSE_LOCATION = "com.norsaro.applinx.gxchrononrecorder.license";
	private static final String CHRONON_RECORDING_LOCATION = "com.norsaro.applinx.gxchrononrecorder.recordingLocation";
	
	static {
		// Runs once when the class loads, so the info messages below are logged at this level.
		GXLog4J.instance().setClassLogLevel(GXChrononRecorder.class, Level.INFO);
	}


	/**
	 * Handles a server recording notification when Chronon is enabled
	 * 
	 * @param request
	 * @param response
	 * @return always true
	 */
	public static boolean notifyChangeInServerRecoding(GXWorkbenchRequestMessage request, GXCommonResponseMessage response) 
	{
		// Chronon counts as enabled only when the license location property is set; otherwise the
		// message is ignored, and the response is never touched.
		if (!isChrononEnabled()){
			return true;
		}
		
	    GXServerRecordingMessage recordingMessage = (GXServerRecordingMessage) request.getRequestData();
	    	    
	    handleRecordingMessage(recordingMessage);
		
		return true;
	}
	
	public static void handleRecordingMessage(GXServerRecordingMessage recordingMessage) 
	{
		// first start new recording 
		if (recordingMessage.getRecordingState().equals(GXServerRecordingState.START)){
			startRecording(recordingMessage.getTestName(), recordingMessage.getIncludePatterns());	
		} else if (recordingMessage.getRecordingState().equals(GXServerRecordingState.SPLIT)){
			// if recorder was stopped and test failed, recorder Status is not started so no need to split
			if  (ChrononRecorder.INSTANCE.getState().status.equals(RecorderStatus.STARTED)){
				// Captured before the split so the rename targets the folder that held the
				// recording so far rather than any folder the split may create.
				File lastDirectoryModified = lastDirectoryModified(getTestRecordingFolder());
				splitRecording();
				// Example: for test "a.B.c" the captured folder becomes "a.B.c" under the same
				// parent.
				renameRecordingDirectory(recordingMessage.getTestName(), lastDirectoryModified);				
			}
		} else if (recordingMessage.getRecordingState().equals(GXServerRecordingState.DELETE_RECORDING)){
			// The part recorded since the last split belongs to a passing test and is discarded.
			// Without a running recorder the newest folder is an earlier test's kept recording.
			if  (ChrononRecorder.INSTANCE.getState().status.equals(RecorderStatus.STARTED)){
				File lastDirectoryModified = lastDirectoryModified(getTestRecordingFolder());
				splitRecording();
				deleteRecording(recordingMessage, lastDirectoryModified);
			}
		} 
 
		// stop an active recording and delete its last directory
		if (recordingMessage.getRecordingState().equals(GXServerRecordingState.STOP) && 
				ChrononRecorder.INSTANCE.getState().status.equals(RecorderStatus.STARTED)){
			// A STOP is handled only while recording; the recorder is stopped and its newest
			// folder deleted, so nothing from an unfinished test is kept.
			File lastDirectoryModified = lastDirectoryModified(getTestRecordingFolder());
			stopRecording();				
			deleteRecording(recordingMessage, lastDirectoryModified);				
		} 
	}

	/**
	 * When renameTo returns false the folder keeps its generated name and only a warning is
	 * logged.
	 */
	private static void renameRecordingDirectory(String testName, File lastDirectoryModified) {
		File recordingDirBasedOnTestName = new File(lastDirectoryModified.getParentFile(), testName); 
		if (lastDirectoryModified.renameTo(recordingDirBasedOnTestName)) {
			GXLog.info(GXChrononRecorder.class, "last recording directory is renamed to " + recordingDirBasedOnTestName.getAbsolutePath());
		} else {
			GXLog.warning(GXChrononRecorder.class, "last recording directory " + lastDirectoryModified.getAbsolutePath() + " could not be renamed to " + recordingDirBasedOnTestName.getAbsolutePath());
		}
	}

	private static void deleteRecording(GXServerRecordingMessage recordingMessage, File directoryToDelete) {
		try {
			// Null comes from lastDirectoryModified when the recording folder has no
			// subdirectories; nothing is deleted then.
			if (directoryToDelete == null){
				return;
			}
			GXFileUtil.recursiveActionOnDirectory(directoryToDelete, GXFileUtil_1_2.DELETE_ACTION);
			GXLog.info(GXChrononRecorder.class, "deleting recordings under " + directoryToDelete);
		} catch (IOException ex) {
			GXLog.exception(GXChrononRecorder.class, ex);
		}
	}

	private static boolean isChrononEnabled(){
		return (GXSystem.getProperty(CHRONON_LICENSE_LOCATION) != null);
	}
			
	private static void splitRecording() {
		try {
			ChrononRecorder.INSTANCE.split();
			GXLog.info(GXChrononRecorder.class, "Chronon has splitted the current recording");
		} catch(Throwable ex){
			GXLog.exception(GXChrononRecorder.class, ex);
		}
	}

	private static void stopRecording() {
		try {
			ChrononRecorder.INSTANCE.stop();			
			GXLog.info(GXChrononRecorder.class, "Chronon has stopped the recording");
		} catch(Throwable ex){
			GXLog.exception(GXChrononRecorder.class, ex);
		}
	}

	private static void startRecording(String testName, List<String> patternsToInclude) {
		// An already running recorder is kept as is and the new include patterns are ignored,
		// which lets one recording span tests with the same settings.
		if (ChrononRecorder.INSTANCE.getState().status.equals(RecorderStatus.STARTED)){
			GXLog.info(GXChrononRecorder.class, "ChrononRecorder is already started");
			return;
		}
		
		// Setting the patterns to be excluded from the recording
		List<String> patternsToExclude = new ArrayList<String>();
		patternsToExclude.add("com.norsaro.util.thread.**");
		patternsToExclude.add("com.norsaro.util.recycle.pool.**");
		patternsToExclude.add("com.norsaro.applinx.server.core.GXChrononRecorder");
		RecorderSettings settings = new RecorderSettings(patternsToInclude, patternsToExclude, 1);
		
		// recording folder is taken from a system property
		String recordingsDirectory = getTestRecordingFolder();
		// The output folder is created before the recorder is started so the directory generator
		// has a place to write.
		GXFileUtil.makeDirectory(recordingsDirectory);
		File recordingOutputPath = new File(recordingsDirectory);
		IRecordingDirGenerator recorderDirGenerator = new DefaultRecordingDirGenerator(recordingOutputPath);
		
				
		// Launch recording using the Chronon Recorder
		try {
			// Every Throwable is only logged; the recorder then stays not started, so later split,
			// delete and stop requests skip their work.
			ChrononRecorder.INSTANCE.start(settings, recorderDirGenerator, getChrononLicense());
			GXLog.info(GXChrononRecorder.class, "Chronon started recording to " + recordingOutputPath.getAbsolutePath());
		} catch(Throwable th) {
			GXLog.exception("Chronon is not recording", th);
		}
	}

	/**
	 * Read once and cached; String.getBytes uses the platform default charset.
	 */
	private static byte[] getChrononLicense() throws IOException {
		if (m_licenseData == null){
			String licenseLocation = GXSystem.getProperty(CHRONON_LICENSE_LOCATION);
			m_licenseData = GXFileUtil.readEntireFile(licenseLocation).getBytes();
		}
		
		return m_licenseData;
	}

	private static String getTestRecordingFolder() {
		return GXSystem.getProperty(CHRONON_RECORDING_LOCATION);
	}
	
	/**
	 * Returns the immediate subdirectory with the greatest lastModified, or null when there is
	 * none; on ties the first one listed wins.
	 */
	private static File lastDirectoryModified(String dir) {
		//TODO: take care of issues such as file may have been deleted/removed etc 
	    File fl = new File(dir);
	    File[] filesInDirectory = fl.listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {
				return file.isDirectory();
			}
	    });
	    // Starting at Long.MIN_VALUE lets even a folder whose lastModified is 0 be chosen.
	    long lastMod = Long.MIN_VALUE;
	    File lastModifiedFile = null;
	    
	    for (int i = 0; i < filesInDirectory.length; i++) {
	    	File file = filesInDirectory[i];
	        if (file.lastModified() > lastMod) {
		    	lastModifiedFile = file;
		    	lastMod = file.lastModified();
		    }
	    }
	    
	    return lastModifiedFile;
	}
}
