package com.norsaro.applinx.common.runtime.message;

public class GXReplayerSendData {
}
