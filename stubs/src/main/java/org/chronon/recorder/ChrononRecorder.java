// Stand-in for Chronon's recorder (not the maker's code): no licence is ever valid here, so start always refuses and no recording runs.
package org.chronon.recorder;

public final class ChrononRecorder {

	public static final ChrononRecorder INSTANCE = new ChrononRecorder();

	/** The recorder's state: its status stays STOPPED, because no licence is accepted. */
	public static final class State {
		public final RecorderStatus status;

		State(RecorderStatus status) {
			this.status = status;
		}
	}

	private ChrononRecorder() {
	}

	public synchronized State getState() {
		return new State(RecorderStatus.STOPPED);
	}

	public synchronized void start(RecorderSettings settings, IRecordingDirGenerator dirGenerator, byte[] license) {
		String folder = dirGenerator instanceof DefaultRecordingDirGenerator
				? String.valueOf(((DefaultRecordingDirGenerator) dirGenerator).parent()) : "?";
		throw new IllegalStateException("Chronon licence refused: this stand-in accepts no licence, nothing is recorded ("
				+ settings.describe() + ", folder " + folder + ")");
	}

	public void split() {
		throw new IllegalStateException("Chronon is not recording");
	}

	public void stop() {
		throw new IllegalStateException("Chronon is not recording");
	}
}
