package com.norsaro.applinx.common.designtime.model.config.hosts;

public interface GXIDisplayHostConfiguration {
}
