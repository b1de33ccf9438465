package com.norsaro.util;

public class GXRandom {
}
