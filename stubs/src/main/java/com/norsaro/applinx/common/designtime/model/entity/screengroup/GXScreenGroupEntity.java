package com.norsaro.applinx.common.designtime.model.entity.screengroup;

public class GXScreenGroupEntity {
}
