package com.norsaro.applinx.baseobject;

public interface GXIReadOnlyBaseObject {
}
