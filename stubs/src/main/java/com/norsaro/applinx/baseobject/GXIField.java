package com.norsaro.applinx.baseobject;

public interface GXIField {
}
