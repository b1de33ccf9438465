package com.norsaro.applinx.common.designtime.model.config.server;

public class GXWsStackConfiguration {
}
