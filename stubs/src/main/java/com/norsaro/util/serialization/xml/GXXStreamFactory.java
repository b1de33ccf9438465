package com.norsaro.util.serialization.xml;

public class GXXStreamFactory {
}
