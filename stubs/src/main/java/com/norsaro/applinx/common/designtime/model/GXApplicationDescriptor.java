package com.norsaro.applinx.common.designtime.model;

public class GXApplicationDescriptor {
}
