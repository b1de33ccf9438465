package com.norsaro.applinx.common.runtime.screen;

public class GXRuntimeScreen {
}
