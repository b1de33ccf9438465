package com.norsaro.applinx.baseobject;

public class GXGeneralException extends Exception {
}
