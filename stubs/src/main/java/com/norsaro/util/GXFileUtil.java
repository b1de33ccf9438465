package com.norsaro.util;

public class GXFileUtil {
}
