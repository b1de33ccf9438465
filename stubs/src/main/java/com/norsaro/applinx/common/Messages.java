package com.norsaro.applinx.common;

public class Messages {
}
