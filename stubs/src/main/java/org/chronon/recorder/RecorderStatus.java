package org.chronon.recorder;

public class RecorderStatus {
}
