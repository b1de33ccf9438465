package com.norsaro.util.wait;

public class GXWaitUtil {
}
