package com.norsaro.applinx.common.designtime.entity.transform.pattern;

public class GXTextualPattern {
}
