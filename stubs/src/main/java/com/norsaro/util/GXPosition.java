package com.norsaro.util;

public class GXPosition {
}
