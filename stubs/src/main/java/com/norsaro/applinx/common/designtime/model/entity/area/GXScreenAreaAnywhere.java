package com.norsaro.applinx.common.designtime.model.entity.area;

public class GXScreenAreaAnywhere {
}
