package com.norsaro.applinx.common.designtime.model.config.hosts;

public class GXAbstractHostConfiguration {
}
