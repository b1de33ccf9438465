package com.norsaro.applinx.baseobject;

public class GXConnectionException extends Exception {
}
