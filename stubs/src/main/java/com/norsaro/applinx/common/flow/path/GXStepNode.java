package com.norsaro.applinx.common.flow.path;

public class GXStepNode {
}
