package com.norsaro.util;

public class GXObjectUtils {
}
