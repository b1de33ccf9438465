package com.norsaro.util.mappings;

public class GXMappingUtils {
}
