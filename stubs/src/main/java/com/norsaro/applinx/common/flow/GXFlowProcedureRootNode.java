package com.norsaro.applinx.common.flow;

public class GXFlowProcedureRootNode {
}
