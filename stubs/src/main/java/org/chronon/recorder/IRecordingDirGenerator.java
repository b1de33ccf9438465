package org.chronon.recorder;

public interface IRecordingDirGenerator {
}
