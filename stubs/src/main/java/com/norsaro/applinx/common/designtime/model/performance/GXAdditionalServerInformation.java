package com.norsaro.applinx.common.designtime.model.performance;

public class GXAdditionalServerInformation {
}
