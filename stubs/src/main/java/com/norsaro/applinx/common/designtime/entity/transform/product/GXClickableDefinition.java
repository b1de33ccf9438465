package com.norsaro.applinx.common.designtime.entity.transform.product;

public class GXClickableDefinition {
}
