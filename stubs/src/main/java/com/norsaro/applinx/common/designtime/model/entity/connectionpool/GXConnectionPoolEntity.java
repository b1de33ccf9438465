package com.norsaro.applinx.common.designtime.model.entity.connectionpool;

public class GXConnectionPoolEntity {
}
