package com.norsaro.applinx.common.designtime.model.entity.screen;

public class GXTextIdentifier {
}
