package com.norsaro.util.net.http;

public class GXUrlUtil {
}
