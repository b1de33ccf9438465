package com.norsaro.applinx.common.designtime.model.entity.transformation;

public class GXTransformationEntity {
}
