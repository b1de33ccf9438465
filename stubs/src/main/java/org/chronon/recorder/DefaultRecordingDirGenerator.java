package org.chronon.recorder;

public class DefaultRecordingDirGenerator {
}
