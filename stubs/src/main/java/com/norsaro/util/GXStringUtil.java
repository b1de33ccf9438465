package com.norsaro.util;

public class GXStringUtil {
}
