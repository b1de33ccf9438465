package com.norsaro.applinx.common.designtime.model.entity.interfaces;

public interface GXIEntity {
}
