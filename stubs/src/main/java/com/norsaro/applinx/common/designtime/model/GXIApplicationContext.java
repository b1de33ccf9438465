package com.norsaro.applinx.common.designtime.model;

public interface GXIApplicationContext {
}
