package com.norsaro.util;

public class GXFileUtil_1_2 {
}
