package com.norsaro.applinx.baseobject;

public class GXEndSessionRequest {
}
