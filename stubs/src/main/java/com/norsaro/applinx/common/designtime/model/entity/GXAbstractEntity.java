package com.norsaro.applinx.common.designtime.model.entity;

public class GXAbstractEntity {
}
