package com.norsaro.applinx.common.designtime.entity.transform;

public class GXTransformDefinition {
}
