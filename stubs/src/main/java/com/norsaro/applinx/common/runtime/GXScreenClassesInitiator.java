package com.norsaro.applinx.common.runtime;

public class GXScreenClassesInitiator {
}
