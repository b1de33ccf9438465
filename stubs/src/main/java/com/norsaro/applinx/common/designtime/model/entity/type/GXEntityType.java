package com.norsaro.applinx.common.designtime.model.entity.type;

public class GXEntityType {
}
