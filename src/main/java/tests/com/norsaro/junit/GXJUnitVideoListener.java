/*
 * Records the screen during each test into an AVI file through one static ScreenRecorder, started
 * when a test starts and stopped when it fails or finishes. On failure, the most recent recording
 * is copied into the screenshot directory under a name derived from the test. The recorder and the
 * directory are static, so every instance and the static helpers share them. startRecording must
 * run before the stop, state or copy methods can use the recorder.
 */
package tests.com.norsaro.junit;

import com.norsaro.util.GXFileUtil;
import com.norsaro.util.GXLog;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;

import org.junit.runner.Description;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;
import org.monte.media.Format;
import org.monte.media.FormatKeys;
import org.monte.media.VideoFormatKeys;
import org.monte.media.math.Rational;
import org.monte.screenrecorder.ScreenRecorder;

import tests.com.norsaro.util.GXFileTestUtil;

public class GXJUnitVideoListener extends RunListener {

	private static final String VIDEOS_FOLDER = "videos";

	private static ScreenRecorder screenRecorder;

	/**
	 * Static although it is set by the constructor, so the directory given to the last constructed
	 * listener is the one that every copy uses.
	 */
	private static String m_screenshotDir;	

	@SuppressWarnings("unused")
	private GXJUnitVideoListener() {
	}

	public GXJUnitVideoListener(String screenshotDir) {
		m_screenshotDir = screenshotDir;
	}	

	@Override
	public void testStarted(Description description) throws Exception {
		startRecording(description);
	}

	@Override
	public void testFinished(Description description) throws Exception {
		stopRecording(description, false);
	}

	@Override
	public void testFailure(Failure failure) throws Exception {
		stopRecording(failure.getDescription(), true);
	}

	private void startRecording(Description description) throws Exception {
		super.testStarted(description);
		GXLog.info(this,
				"********************************************************************************************");
		GXLog.info(this, "start recording test " + description.getMethodName());
		GXLog.info(this,
				"********************************************************************************************");
		startRecording();
	}

	public static void startRecording() throws Exception {
		GraphicsConfiguration gc = GraphicsEnvironment
				.getLocalGraphicsEnvironment().getDefaultScreenDevice()
				.getDefaultConfiguration();

		// Create a instance of ScreenRecorder with the required configurations
		if (screenRecorder == null) {
			// Created once and reused for all later tests. The recorder writes an AVI file holding
			// 24-bit tscc video at 15 frames per second, with a key frame every 900 frames (one
			// minute at that rate). It is also given a second video format encoded as black at 30
			// frames per second, and no audio format.
			screenRecorder = new ScreenRecorder(gc, new Format(FormatKeys.MediaTypeKey,
					FormatKeys.MediaType.FILE, FormatKeys.MimeTypeKey, "video/avi"),
					new Format(FormatKeys.MediaTypeKey, FormatKeys.MediaType.VIDEO,
							FormatKeys.EncodingKey, "tscc", VideoFormatKeys.CompressorNameKey,
							"tscc", VideoFormatKeys.DepthKey, 24, FormatKeys.FrameRateKey,
							Rational.valueOf(15.0), VideoFormatKeys.QualityKey, 1.0f,
							FormatKeys.KeyFrameIntervalKey, 15 * 60), new Format(
							FormatKeys.MediaTypeKey, FormatKeys.MediaType.VIDEO,
							FormatKeys.EncodingKey, "black", FormatKeys.FrameRateKey,
							Rational.valueOf(30.0)), null);
		}

		// Call the start method of the ScreenRecorder class
		screenRecorder.start();
	}

	private void stopRecording(Description description, boolean copyTestToJenkins) {
		try {
			GXLog.info(this, "starting stopRecording(), copyTestToJenkins= "
					+ copyTestToJenkins);
			// JUnit fires testFailure before testFinished, so a failing test is stopped and copied
			// there first. This check then keeps the later testFinished call from stopping a
			// recorder that is already idle.
			if (isRecordingState()) {
				GXLog.info(this,
						"********************************************************************************************");
				GXLog.info(this,
						"stop recording test " + description.getMethodName());
				GXLog.info(this,
						"********************************************************************************************");
				stopRecording();
			}
			if (copyTestToJenkins) {
				copyFailingTestToJenkins(description);
			}
		} catch (Exception ex) {
			// Any exception, including one from the copy, is logged instead of thrown, so a
			// recording problem does not propagate out of the listener callback.
			GXLog.error(this, ex.getMessage());
		}
	}

	public static void stopRecording() throws Exception {

		// Call the stop method of the ScreenRecorder class
		screenRecorder.stop();

	}

	public static boolean isRecordingState() {
		return screenRecorder.getState() == ScreenRecorder.State.RECORDING;
	}

	public static void copyFailingTestToJenkins(Description description)
			throws IOException {

		// The recorder lists every movie it has written, and the last entry, at index size minus
		// one, is the recording that just stopped. An empty list makes get throw, which the
		// caller's catch logs.
		int videoNumber = screenRecorder.getCreatedMovieFiles().size();

		File lastVideo = screenRecorder.getCreatedMovieFiles().get(
				videoNumber - 1);

		String videoDir = getScreenShotDir();

		GXLog.info(GXJUnitVideoListener.class, "Screenshot directory located at:" + videoDir);
		
		GXFileUtil.makeDirectory(videoDir);

		File destinationVideo = GXFileTestUtil
				.createDestinatonFileFromExisting(description, videoDir,
						lastVideo.getName());

		GXLog.info(GXJUnitVideoListener.class, "Copying from "
				+ lastVideo.getCanonicalPath() + " to "
				+ destinationVideo.getCanonicalPath());
		GXFileUtil.copyFile(lastVideo, destinationVideo);
	}

	private static String getScreenShotDir() {		

		return m_screenshotDir;
	}

}
