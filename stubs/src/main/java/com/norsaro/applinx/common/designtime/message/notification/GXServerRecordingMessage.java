package com.norsaro.applinx.common.designtime.message.notification;

public class GXServerRecordingMessage {
}
