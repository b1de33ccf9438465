package com.norsaro.util;

public class GXSerializationUtils {
}
