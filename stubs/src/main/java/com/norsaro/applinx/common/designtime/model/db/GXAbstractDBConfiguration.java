package com.norsaro.applinx.common.designtime.model.db;

public class GXAbstractDBConfiguration {
}
