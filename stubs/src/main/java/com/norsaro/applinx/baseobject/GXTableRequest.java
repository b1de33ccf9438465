package com.norsaro.applinx.baseobject;

public class GXTableRequest {
}
