package com.norsaro.applinx.common.waitcon;

public class GXWaitForNextSendKeys {
}
