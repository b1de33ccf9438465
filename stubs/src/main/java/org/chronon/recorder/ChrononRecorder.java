package org.chronon.recorder;

public class ChrononRecorder {
}
