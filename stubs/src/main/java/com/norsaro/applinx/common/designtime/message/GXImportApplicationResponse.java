package com.norsaro.applinx.common.designtime.message;

public class GXImportApplicationResponse {
}
