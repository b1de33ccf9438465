package com.norsaro.applinx.common.designtime.model.config;

public class GXApplicationConfiguration {
}
