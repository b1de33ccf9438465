package com.norsaro.applinx.common.util;

public class GXWebServicesUtils {
}
