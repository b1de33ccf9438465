package com.norsaro.applinx.baseobject.table;

public interface GXITable {
}
