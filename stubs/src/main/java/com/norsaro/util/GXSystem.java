package com.norsaro.util;

public class GXSystem {
}
