package com.norsaro.applinx.baseobject;

public class GXPathException extends Exception {
}
