package com.norsaro.util;

public class GXLog4J {
}
