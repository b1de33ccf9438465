package com.norsaro.util;

public class GXPropertyLoader {
}
