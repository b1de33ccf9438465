package com.norsaro.util.version;

public class GXVersion {
}
