package com.norsaro.applinx.common.designtime.model.entity.procedure;

public class GXAbstractAttribute {
}
