package org.chronon.recorder;

public class RecorderSettings {
}
